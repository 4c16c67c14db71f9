package text.parse;

import static org.junit.Assert.*;

import app.core.Command;
import app.runtime.ParsedCommand;
import app.runtime.ParsedElement;

import java.text.ParseException;
import java.util.Arrays;

import org.junit.Test;

public class TextParserTest {

	@Test
	public void templateSplitsElementsWithNestedSameTags() throws Exception {
		ParsedCommand parsed = TextParser.parseTemplate("text <Form A 1,2,3,4>x<form b>y</form>z</FORM><label c>d\te</label>", null);
		assertEquals("text ", parsed.name);
		assertEquals(2, parsed.args.size());
		ParsedElement a = (ParsedElement) parsed.args.get(0);
		assertEquals("a", a.getName());
		assertEquals("1,2,3,4", a.getArgs());
		assertEquals("x<form b>y</form>z", a.getBody());
		assertEquals("c", ((ParsedElement) parsed.args.get(1)).getName());
		assertEquals("d e", ((ParsedElement) parsed.args.get(1)).getBody());
		try {
			TextParser.parseTemplate("<form a>never closed", null);
			fail();
		}
		catch (ParseException e) {
		}
	}

	@Test
	public void signatureKeepsQuotedBoundsPlaceholdersAndNestedLists() {
		Command cmd = TextParser.parseSignature("A.b.run(x,\"1,2,3,4\",#v.k#,(p,q))");
		assertEquals(Arrays.asList(new String[] { "a", "b" }), cmd.getQualifiers());
		assertEquals("run", cmd.getName());
		assertArrayEquals(new String[] { "x", "\"1,2,3,4\"", "#v.k#", "(p,q)" }, cmd.getArgs());
		assertEquals(Arrays.asList(new String[] { "a", "", "b" }), TextParser.splitTokens("a,,b,", ','));
		assertEquals(Arrays.asList(new String[] { "a b", "c" }), TextParser.splitTokens("a\nb,c", ','));
		assertArrayEquals(new String[] { "a b", "x#v#y" }, TextParser.parseSignature("f(a\tb,x#v#y)").getArgs());
	}

	@Test
	public void boundsParsedFromQuotesAndWrittenWithoutFractions() {
		assertEquals("1.5,2,30,40", TextParser.parseBounds("\"1.5,2,30,40\"").toString());
		assertEquals("-5,2,30,40", TextParser.parseBounds("-5,2,30,40").toString());
	}
}
