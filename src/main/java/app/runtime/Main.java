package app.runtime;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.text.ParseException;

import javax.swing.JFrame;
import javax.swing.JPanel;

// the start: a window, or an applet, showing the resource named by the vscript setting
public class Main extends Applet {

	// standalone start, an optional zoom argument scales the window
	public static void main(String[] args) {
		if (args.length > 0)
			AppSettings.scale = Float.parseFloat(args[0]);
		JPanel root = showVscript();
		JFrame frame = new JFrame( (String) AppSettings.getInstance().settings.get("vsrname") );
		frame.getContentPane().add(root);
		frame.setSize( (int) (640 * AppSettings.scale), (int) (480 * AppSettings.scale) );
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	// start in a host that loads this as an applet, settings from its parameters
	public void init() {
		AppSettings.applet = this;
		setLayout(new BorderLayout());
		add(showVscript());
	}

	// loads the vscript resource and adds it to the root panel
	private static JPanel showVscript() {
		String vscript = (String) AppSettings.getInstance().settings.get("vscript");
		MessageHub hub = MessageHub.getInstance();
		hub.load(vscript);
		try {
			hub.addComponent(vscript, null, null, null);
		}
		catch (ParseException e) {
			System.out.println( e.toString() );
		}
		return hub.getRootPanel();
	}
}
