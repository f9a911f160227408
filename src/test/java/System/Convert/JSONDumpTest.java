/*
 * Checks that decoding JSON writes the matching expression on the link, and writes $Failed for
 * text that does not parse.
 */
package System.Convert;

import static org.junit.Assert.assertEquals;

import com.wolfram.jlink.StdLink;

import kernel.Kernel;

import org.junit.Test;

public class JSONDumpTest {

	private static String decode(String text) {
		Kernel kernel = new Kernel();
		// Decoding writes its result on the link held by StdLink, so that link is set before the
		// call.
		StdLink.setLink(kernel);
		return kernel.call("json", text).toString();
	}

	@Test public void writesDecodedJSONOnTheLink() {
		// The text lists b before a, yet a comes first; an empty object gives None[].
		assertEquals("Sort[None[Rule[\"a\", None[]], Rule[\"b\", List[1, 2.5, True, False, Null, \"x\", 12345678901, Sort[None[Rule[\"k\", \"v\"]]]]]]]",
			decode("{\"b\":[1,2.5,true,false,null,\"x\",12345678901,{\"k\":\"v\"}],\"a\":{}}"));
	}

	@Test public void textThatDoesNotParseWritesFailed() {
		assertEquals("$Failed", decode("{\"a\":"));
	}
}
