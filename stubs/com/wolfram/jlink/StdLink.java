/*
 * Stand-in for StdLink of the host kernel's link library: holds the link of the call under way.
 */
package com.wolfram.jlink;

public class StdLink {

	private static KernelLink link;

	public static KernelLink getLink() {
		return link;
	}

	/* Set by the caller that makes the call. */
	public static void setLink(KernelLink l) {
		link = l;
	}
}
