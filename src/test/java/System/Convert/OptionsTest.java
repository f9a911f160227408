package System.Convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wolfram.jlink.Expr;

import org.junit.Test;

public class OptionsTest {

	private static Expr symbol(String name) {
		return new Expr(Expr.SYMBOL, name);
	}

	private static Expr rule(String option, long value) {
		return new Expr(ExcelDump.RULE, new Expr[] { symbol(option), new Expr(value) });
	}

	private static Expr list(Expr... args) {
		return new Expr(Expr.SYM_LIST, args);
	}

	@Test public void rulesGiveOptions() {
		// the first rule for a repeated option wins; nested lists are flattened
		Options options = Options.getInstance(list(rule("A", 1), list(rule("B", 2), rule("A", 3))));
		assertEquals(2, options.size());
		assertEquals(new Expr(1), options.get(symbol("A")));
		assertEquals(new Expr(2), options.get(symbol("B")));
		assertNull(options.get(symbol("C")));
		assertEquals(new Expr(1), Options.getInstance(rule("A", 1)).get(symbol("A")));

		// any element that isn't a two-argument Rule gives no options, as do null and an empty list
		assertEquals(0, Options.getInstance(list(rule("A", 1), new Expr("x"))).size());
		assertEquals(0, Options.getInstance(list(new Expr(symbol("RuleDelayed"), new Expr[] { symbol("A"), new Expr(1) }))).size());
		assertEquals(0, Options.getInstance(null).size());
		assertEquals(0, Options.getInstance(list()).size());
	}
}
