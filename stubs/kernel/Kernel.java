/*
 * Stand-in for the host kernel, and the start: it holds the kernel's end of the link, assembles
 * what a call puts on it into one Expr, makes one call by the command given and prints the result.
 *
 *   json TEXT | names FILE | read FILE [formulas] [style] | sheet FILE NAME|INDEX [formulas]
 *   | images FILE | format FILE        (FILE - reads the workbook from standard input)
 */
package kernel;

import com.wolfram.jlink.Expr;
import com.wolfram.jlink.KernelLink;
import com.wolfram.jlink.StdLink;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import System.Convert.ExcelDump;
import System.Convert.ExcelReaderInterface;
import System.Convert.JSONDump;
import System.Convert.LegacyExcelReader;

public class Kernel implements KernelLink {

	/* A compound still being filled by what is put on the link. */
	private static class Open {
		final Expr head;
		final Expr[] args;
		int filled = 0;

		Open(String head, int argCount) {
			this.head = new Expr(Expr.SYMBOL, head);
			this.args = new Expr[argCount];
		}
	}

	private final Deque<Open> open = new ArrayDeque<>();
	private Expr written = null;

	public static void main(String[] args) {
		Kernel kernel = new Kernel();
		StdLink.setLink(kernel);
		Expr out;
		try {
			out = kernel.call(args);
		} catch (Exception e) {
			e.printStackTrace();
			out = ExcelDump.FAILED;
		}
		System.out.println(out);
	}

	public Expr call(String... args) {
		if (args[0].equals("json")) {
			JSONDump.jDecodeJSONString(args[1]);
			return written;
		}
		ExcelReaderInterface reader = args[1].equals("-") ? new LegacyExcelReader(System.in) : new LegacyExcelReader(args[1]);
		List<String> flags = Arrays.asList(args).subList(2, args.length);
		try {
			switch (args[0]) {
			case "names":
				return reader.getNames();
			case "read":
				return reader.read(flags.contains("formulas"), false, flags.contains("style"));
			case "sheet":
				if (args[2].matches("\\d+"))
					return reader.read(Integer.parseInt(args[2]), flags.contains("formulas"), false);
				return reader.read(args[2], flags.contains("formulas"), false);
			case "images":
				return reader.readImages();
			case "format":
				return new Expr(Expr.SYMBOL, reader.getExcelFormat().name());
			default:
				throw new IllegalArgumentException("unknown command " + args[0]);
			}
		} finally {
			reader.dispose();
		}
	}

	/* Each expression put fills the next argument of the innermost open compound. */
	private void add(Expr e) {
		Open o = open.peek();
		if (o == null) {
			written = e;
			return;
		}
		o.args[o.filled++] = e;
		if (o.filled == o.args.length) {
			open.pop();
			add(new Expr(o.head, o.args));
		}
	}

	public void putFunction(String f, int argCount) {
		Open o = new Open(f, argCount);
		if (argCount == 0)
			add(new Expr(o.head, o.args));
		else
			open.push(o);
	}

	public void putSymbol(String s) {
		add(new Expr(Expr.SYMBOL, s));
	}

	public void put(String s) {
		add(new Expr(s));
	}

	public void put(long i) {
		add(new Expr(i));
	}

	public void put(double d) {
		add(new Expr(d));
	}

	public void beginManual() {
	}

	public boolean wasInterrupted() {
		return false;
	}

	public void message(String symtag, String arg) {
		System.err.println(symtag + ": " + arg);
	}
}
