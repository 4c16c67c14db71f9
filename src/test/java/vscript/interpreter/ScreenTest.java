package vscript.interpreter;

import static org.junit.Assert.*;

import app.runtime.Probe;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class ScreenTest {

	@Test
	public void buttonClickRunsEventAndInfoFillsAgainOnShow() throws Exception {
		JComponent doc = Probe.show("sc1.vsr", "<document sc1><data var>n=0</data>"
			+ "<button go 0,0,500,100>Go <event click>\nvar.inc(n)\nmsg.show()\nprobe.got(done)\n</event></button>"
			+ "<info msg 0,100,500,100>n is #var.n#</info></document>");
		JButton button = (JButton) doc.getComponent(0);
		JTextArea info = (JTextArea) doc.getComponent(1);
		assertEquals("Go", button.getText());
		assertEquals("n is 0", info.getText());
		assertFalse(info.isEditable());
		button.doClick();
		assertEquals("got[done]", Probe.next());
		assertEquals("n is 1.0", info.getText());
	}

	@Test
	public void typedTextAndSelectedItemReachCommands() throws Exception {
		JComponent doc = Probe.show("sc2.vsr", "<document sc2><textf name>Tom</textf><list pick>red,green,blue</list>"
			+ "<button go><event click>probe.got(#name#,#pick#)</event></button></document>");
		((JTextField) doc.getComponent(0)).setText("Ann");
		JList list = (JList) doc.getComponent(1);
		assertEquals(3, list.getModel().getSize());
		list.setSelectedIndex(1);
		((JButton) doc.getComponent(2)).doClick();
		assertEquals("got[Ann, green]", Probe.next());
	}

	@Test
	public void labelAndImagePlacedAtTheirBoundsInForm() throws Exception {
		Probe.write("dot.png", "");
		File png = new File(new java.net.URI((String) app.runtime.AppSettings.getInstance().settings.get("server") + "dot.png"));
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		JComponent doc = Probe.show("sc3.vsr", "<document sc3><form f 0,500,1000,500>"
			+ "<label title 0,0,1000,100>Title</label><image pic 500,200,500,800>dot.png</image></form></document>");
		JComponent form = (JComponent) doc.getComponent(0);
		doc.setSize(1000, 1000);
		doc.doLayout();
		form.doLayout();
		JLabel label = (JLabel) form.getComponent(0);
		assertEquals("Title", label.getText());
		assertEquals(new Rectangle(0, 0, 1000, 50), label.getBounds());
		JLabel image = (JLabel) form.getComponent(1);
		assertEquals(new Rectangle(500, 100, 500, 400), image.getBounds());
		assertEquals(7, image.getIcon().getIconWidth());
	}
}
