/*
 * Checks the rules of variable and condition commands, placeholder filling across scopes, tag
 * registry lookup and relative URL resolution, building scopes and handlers directly.
 */
package app.runtime;

import static org.junit.Assert.*;

import app.core.Command;
import app.core.ComponentScope;
import app.resource.CommandHandler;
import text.parse.TextParser;
import vscript.interpreter.ExecutionContext;
import vscript.interpreter.VLabelInterpreter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class RulesTest {

	/**
	 * Hands the parsed line straight to the handler, with no context or queue.
	 */
	private static void run(VariableHandler handler, String line) {
		handler.handle(TextParser.parseSignature(line));
	}

	@Test
	public void variablesComputeWalkListsAndAddBounds() {
		HashMap m = new HashMap();
		m.put("x", "4");
		m.put("y", "");
		m.put("pos", "10,10,5,5");
		m.put("q", "a");
		m.put("items", new ArrayList(Arrays.asList(new String[] { "a", "b" })));
		m.put("empty", new HashMap());
		VariableHandler vars = new VariableHandler(m);
		// inc makes x 5, so mul(x,x,y) stores 25, shown as 25.0.
		run(vars, "var.inc(x)");
		run(vars, "var.mul(x,x,y)");
		assertEquals("25.0", vars.resolve("y"));
		run(vars, "var.add(x,x,sum)");
		// add writes 10.0 into sum; inc on an absent name gives 1.0.
		run(vars, "var.inc(fresh)");
		assertEquals("10.0 1.0", vars.resolve("sum") + " " + vars.resolve("fresh"));
		vars.resolve("q.colon");
		assertEquals("\"a\"", vars.resolve("q.colon"));
		// Adds field by field: 10+1, 10+2, 5+0, 5+0.
		run(vars, "var.addpos(pos,\"1,2,0,0\")");
		assertEquals("11,12,5,5", vars.resolve("pos"));
		// next steps a, b, then null past the end; prev steps back to b.
		assertEquals("a", vars.resolve("items.next"));
		assertEquals("b", vars.resolve("items.next"));
		assertEquals("null", vars.resolve("items.next"));
		assertEquals("b", vars.resolve("items.prev"));
		assertEquals("a,b,", vars.resolve("items"));
		assertNull(vars.resolve("empty"));
	}

	@Test
	public void conditionsActivateActionOrItsInversion() {
		final List sent = new ArrayList();
		ComponentScope scope = new ComponentScope(null, "branch");
		new ComponentScope(scope, "ok");
		new ComponentScope(scope, "!ok");
		new ComponentScope(scope, "two");
		ConditionHandler condition = new ConditionHandler();
		// Records the first qualifier of each sent command, the name that was activated.
		condition.setTarget(new ExecutionContext(new CommandHandler() {
			public void enqueue(Command cmd) { sent.add(cmd.getQualifiers().get(0)); }
			public void onLoaded(String name) { }
		}, scope));
		// unknown operators activate !ok, switch(missing,two) activates two, and switch with fewer
		// arguments sends nothing, so ten lines give eight sends.
		String[] lines = { "equals(a,a,ok)", "eq(5,abc,ok)", "eq(abc,0,ok)", "gte(2,2,ok)", "lt(3,2,ok)",
			"startswith(abc,ab,ok)", "unknown(a,a,ok)", "switch(missing,two)", "switch(missing)", "switch()" };
		for (int i = 0; i < lines.length; i++)
			condition.handle(TextParser.parseSignature("if." + lines[i]));
		assertEquals(Arrays.asList(new String[] { "ok", "!ok", "ok", "ok", "!ok", "ok", "!ok", "two" }), sent);
	}

	@Test
	public void placeholdersResolveThroughEnclosingScopesInOrder() {
		HashMap m = new HashMap();
		m.put("u", "ann");
		m.put("l", new ArrayList(Arrays.asList(new String[] { "a", "b" })));
		ComponentScope root = new ComponentScope(null, "root");
		new ComponentScope(root, "var").bind(new VariableHandler(m));
		ComponentScope inner = new ComponentScope(new ComponentScope(root, "doc"), "info");
		// Names are looked up from info through doc to root, and each #var.l.next# advances the
		// list.
		assertEquals("Hi ann: ab.", TextParser.parsePlaceholders("Hi #var.u#: #var.l.next##var.l.next#.").fill(inner));
		// Offsets shift by earlier insertions; the newline comes out as a space.
		assertEquals("Hi there anns, xann.", TextParser.parsePlaceholders("Hi\nthere #var.u#s, x#var.u#.").fill(inner));
		assertNull(inner.find(Arrays.asList(new String[] { "doc", "missing" })));
		assertNull(inner.resolve("missing.x"));
	}

	@Test
	public void registryGivesNullForUnloadableOrUnknownTag() {
		InterpreterRegistry registry = InterpreterRegistry.getInstance();
		// An unloadable class gives null like an unknown tag, while LABEL in capitals still gives
		// the label interpreter.
		registry.register("Ghost", "no.such.Ghost", null);
		assertNull(registry.create("ghost"));
		assertNull(registry.create("nothing"));
		assertTrue(registry.create("LABEL") instanceof VLabelInterpreter);
	}

	@Test
	public void relativeNamesResolveOnClassPathThenInWorkingDirectory() throws Exception {
		AppSettings settings = AppSettings.getInstance();
		// A relative name with no base is found on the class path, then in the working directory.
		assertTrue(new File(settings.resolveUrl(null, "app/runtime/Main.class").toURI()).isFile());
		assertTrue(new File(settings.resolveUrl(null, "pom.xml").toURI()).isFile());
	}
}
