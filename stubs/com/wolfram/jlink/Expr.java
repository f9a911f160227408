/*
 * Stand-in for Expr of the host kernel's link library, written from its callers in System.Convert:
 * atoms (string, integer, real, symbol) and compounds head[args], compared by value and printed
 * in input form. Only the members that the project calls.
 */
package com.wolfram.jlink;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public final class Expr {

	public static final int SYMBOL = 4;
	public static final Expr SYM_LIST = new Expr(SYMBOL, "List");

	private final Object atom;	// String, Long or Double; null for a compound
	private final boolean symbol;
	private final Expr head;
	private final Expr[] args;

	private Expr(Object atom, boolean symbol, Expr head, Expr[] args) {
		this.atom = atom;
		this.symbol = symbol;
		this.head = head;
		this.args = args;
	}

	public Expr(String s) {
		this(s, false, null, new Expr[0]);
	}

	public Expr(long i) {
		this(i, false, null, new Expr[0]);
	}

	public Expr(double d) {
		this(d, false, null, new Expr[0]);
	}

	public Expr(int type, String name) {
		this(name, type == SYMBOL, null, new Expr[0]);
	}

	public Expr(Expr head, Expr[] args) {
		this(null, false, head, args.clone());
	}

	/* Null for an atom: the project asks only for the head of a compound. */
	public Expr head() {
		return head;
	}

	public int length() {
		return args.length;
	}

	public boolean listQ() {
		return SYM_LIST.equals(head);
	}

	/* Arguments count from 1. */
	public Expr part(int i) {
		return args[i - 1];
	}

	@Override public boolean equals(Object o) {
		if (!(o instanceof Expr))
			return false;
		Expr e = (Expr) o;
		return symbol == e.symbol && Objects.equals(atom, e.atom) && Objects.equals(head, e.head) && Arrays.equals(args, e.args);
	}

	@Override public int hashCode() {
		return Objects.hash(atom, symbol, head) * 31 + Arrays.hashCode(args);
	}

	@Override public String toString() {
		if (head != null)
			return head + Arrays.stream(args).map(Expr::toString).collect(Collectors.joining(", ", "[", "]"));
		if (atom instanceof String && !symbol)
			return '"' + ((String) atom).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
		return atom.toString();
	}
}
