package app.runtime;

import app.core.Command;
import app.core.MessageListener;
import vscript.interpreter.ExecutionContext;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

// test bean: records the commands it gets as name[args]; helpers to show resources through the hub
public class Probe implements MessageListener {

	static LinkedBlockingQueue got = new LinkedBlockingQueue();

	// context of the last probe attached
	public static ExecutionContext context;

	// temporary folder that the server setting points at
	static File dir;

	public void handle(Command cmd) {
		got.add(cmd.getName() + Arrays.asList(cmd.getArgs()));
	}

	public void setTarget(ExecutionContext target) {
		context = target;
	}

	public String resolve(String name) {
		return "v:" + name;
	}

	// next recorded command, null after 5 seconds
	public static String next() throws InterruptedException {
		return (String) got.poll(5, TimeUnit.SECONDS);
	}

	// writes a resource into the server folder
	public static void write(String name, String text) throws Exception {
		if (dir == null)
			dir = Files.createTempDirectory("vsr").toFile();
		AppSettings.getInstance().settings.put("server", dir.toURI().toString());
		Files.write(new File(dir, name).toPath(), text.getBytes());
	}

	// writes, loads and adds a resource, returns the card it shows
	public static JComponent show(String name, String text) throws Exception {
		write(name, text);
		got.clear();
		MessageHub hub = MessageHub.getInstance();
		if (context == null)
			hub.attach(new Probe(), "probe");
		hub.load(name);
		hub.addComponent(name, null, null, null);
		Component[] cards = hub.getRootPanel().getComponents();
		for (int i = 0; i < cards.length; i++)
			if (cards[i].isVisible())
				return (JComponent) cards[i];
		return null;
	}
}
