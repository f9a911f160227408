/*
 * Stand-in for KernelLink of the host kernel's link library: the link on which a call writes its
 * result and sends messages. Only the members that the project calls.
 */
package com.wolfram.jlink;

public interface KernelLink {

	void putFunction(String f, int argCount) throws MathLinkException;

	void putSymbol(String s) throws MathLinkException;

	void put(String s) throws MathLinkException;

	void put(long i) throws MathLinkException;

	void put(double d) throws MathLinkException;

	/* The call writes its result on the link itself. */
	void beginManual();

	boolean wasInterrupted();

	void message(String symtag, String arg);
}
