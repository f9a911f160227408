/*
 * Stand-in for MathLinkException of the host kernel's link library: a failure on the link.
 */
package com.wolfram.jlink;

public class MathLinkException extends Exception {
}
