package app.runtime;

import static org.junit.Assert.*;

import vscript.interpreter.DocumentInterpreter;
import vscript.interpreter.FormInterpreter;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class RuntimeTest {

	@Test
	public void resourceFromServerIsShownInRootPanel() throws Exception {
		JComponent doc = Probe.show("core1.vsr", "<document core1>\n<form area 0,0,1000,500></form>\n</document>\n");
		assertTrue(doc instanceof DocumentInterpreter);
		assertSame(MessageHub.getInstance().getRootPanel(), doc.getParent());
		assertTrue(doc.getComponent(0) instanceof FormInterpreter);
	}

	@Test
	public void sysAddPlacesDialogInAreaAndSysRemoveTakesItOut() throws Exception {
		JComponent doc = Probe.show("core2.vsr", "<document core2><form area 0,500,1000,500></form></document>");
		JPanel area = (JPanel) doc.getComponent(0);
		Probe.write("dlg.vsr", "<form dlg><label hi>Hi</label></form>");
		Probe.context.send("sys.load(dlg.vsr)");
		Probe.context.send("sys.add(dlg.vsr,core2.area,\"100,100,800,800\")");
		Probe.context.send("probe.done()");
		assertEquals("done[]", Probe.next());
		doc.setSize(1000, 1000);
		doc.doLayout();
		area.doLayout();
		assertEquals(1, area.getComponentCount());
		assertEquals(new Rectangle(100, 50, 800, 400), area.getComponent(0).getBounds());
		assertEquals("Hi", ((JLabel) ((JPanel) area.getComponent(0)).getComponent(0)).getText());

		Probe.context.send("sys.remove(dlg.vsr)");
		Probe.context.send("probe.done()");
		assertEquals("done[]", Probe.next());
		assertEquals(0, area.getComponentCount());
	}

	@Test
	public void attachedBeanGetsCommandWithPlaceholdersFilled() throws Exception {
		Probe.show("core3.vsr", "<document core3></document>");
		Probe.context.send("probe.got(a #probe.x# b,#probe.y#)");
		assertEquals("got[a v:x b, v:y]", Probe.next());
	}

	@Test
	public void mainStartsAsWindowAndAsApplet() throws Exception {
		Probe.write("start.vsr", "<document start></document>");
		AppSettings settings = AppSettings.getInstance();
		settings.settings.put("vscript", "start.vsr");
		settings.settings.put("vsrname", "Start test");
		JPanel root = MessageHub.getInstance().getRootPanel();
		try {
			Main.main(new String[] { "2" });
			Frame frame = (Frame) javax.swing.SwingUtilities.getWindowAncestor(root);
			assertEquals("Start test", frame.getTitle());
			assertEquals(1280, frame.getWidth());
			frame.dispose();

			final URL base = Probe.dir.toURI().toURL();
			Probe.write("applet.vsr", "<document applet></document>");
			AppSettings.instance = null;
			Main applet = new Main();
			applet.setStub(new AppletStub() {
				public boolean isActive() { return true; }
				public URL getDocumentBase() { return null; }
				public URL getCodeBase() { return base; }
				public String getParameter(String name) { return name.equals("server") ? null : "applet.vsr"; }
				public AppletContext getAppletContext() { return null; }
				public void appletResize(int width, int height) { }
			});
			applet.init();
			assertSame(applet, root.getParent());
			assertEquals(2, root.getComponentCount());
		}
		finally {
			AppSettings.applet = null;
			AppSettings.instance = settings;
			AppSettings.scale = 1;
		}
	}
}
