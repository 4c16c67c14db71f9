package vscript.interpreter;

import static org.junit.Assert.*;

import app.runtime.Probe;

import org.junit.Test;

public class ElementsTest {

	@Test
	public void dataVariablesChangedByEventLines() throws Exception {
		Probe.show("el1.vsr", "<document el1>\n<data var>a=2,b=3,c=</data>\n<event init>\nvar.add(a,b,c)\nprobe.got(#var.c#)\n</event>\n</document>");
		assertEquals("got[5.0]", Probe.next());
	}

	@Test
	public void dataListWalkedWithNextAndPrevAndMapValues() throws Exception {
		Probe.show("el2.vsr", "<document el2><data var>items=(a,b,c),ages=(tom=3,ann=5)</data>"
			+ "<event init>probe.got(#var.items.next##var.items.next##var.items.prev#,#var.ages.val.ann#)</event></document>");
		assertEquals("got[aba, 5]", Probe.next());
	}

	@Test
	public void branchActivatesItsOkOrNotOkEvent() throws Exception {
		Probe.show("el3.vsr", "<document el3>\n<event init>\nif.equals(x,x,ok)\nif.lt(5,4,ok)\n</event>\n"
			+ "<branch if>\n<event ok>\nprobe.got(yes)\n</event>\n<event !ok>\nprobe.got(no)\n</event>\n</branch>\n</document>");
		assertEquals("got[yes]", Probe.next());
		assertEquals("got[no]", Probe.next());
	}

	@Test
	public void switchFallsBackToItsSecondPart() throws Exception {
		Probe.show("el4.vsr", "<document el4><event init>sel.switch(missing,two)</event>"
			+ "<branch sel><event two>probe.got(two)</event></branch></document>");
		assertEquals("got[two]", Probe.next());
	}

	@Test
	public void attrValueResolvedByDollarKey() throws Exception {
		Probe.show("el5.vsr", "<document el5><attr style>color=red,size=12</attr><event init>probe.got(#style.$color#)</event></document>");
		assertEquals("got[red]", Probe.next());
	}

	@Test
	public void declaredClassReceivesCommands() throws Exception {
		Probe.show("el6.vsr", "<document el6><declare counter>app.runtime.Probe</declare><event init>counter.hit(1)</event></document>");
		assertEquals("hit[1]", Probe.next());
	}

	@Test
	public void taginfoTagUsedByLaterElement() throws Exception {
		Probe.show("el7.vsr", "<document el7><taginfo values>vscript.interpreter.VDataInterpreter</taginfo>"
			+ "<VALUES v>k=7</VALUES><event init>probe.got(#v.k#)</event></document>");
		assertEquals("got[7]", Probe.next());
	}
}
