/*
 * Holds the expressions shared by the readers and their callers, such as $Failed for any failure
 * and a List with no arguments, plus a helper that prints an exception's stack trace.
 */
package System.Convert;

import com.wolfram.jlink.Expr;

public class ExcelDump {

	public static final Expr FAILED = new Expr(Expr.SYMBOL, "$Failed");
	public static final Expr NULL = new Expr(Expr.SYMBOL, "Null");
	public static final Expr TRUE = new Expr(Expr.SYMBOL, "True");
	public static final Expr FALSE = new Expr(Expr.SYMBOL, "False");
	public static final Expr DATE_OBJECT = new Expr(Expr.SYMBOL, "DateObject");
	public static final Expr STYLE = new Expr(Expr.SYMBOL, "Style");
	public static final Expr RULE = new Expr(Expr.SYMBOL, "Rule");
	public static final Expr EMPTY_LIST = new Expr(Expr.SYM_LIST, new Expr[0]);

	public static void debugException(Exception e) {
		e.printStackTrace();
	}
}
