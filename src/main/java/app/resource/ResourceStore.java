package app.resource;

import app.runtime.AppSettings;
import text.parse.TextParser;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

// loaded resources: their bytes and parsed elements by name
public class ResourceStore {

	// element lists by resource name
	private HashMap elements = new HashMap(8);

	// resource bytes by resource name
	private HashMap bytes = new HashMap(8);

	// reads and parses the resource, then tells the handler
	public final void load(String name, CommandHandler h) {
		byte[] b = readBytes(name);
		if (b == null)
			return;
		try {
			elements.put(name, TextParser.parseTemplate(new String(b), null).args);
			h.onLoaded(name);
		}
		catch (Exception e) {
			System.out.println( e.toString() );
		}
	}

	public final void unload(String name, CommandHandler h) {
		elements.remove(name);
		release(name);
	}

	// parsed elements, empty when not loaded
	public final List getElements(String name) {
		List l = (List) elements.get(name);
		return l != null ? l : new LinkedList();
	}

	// bytes of the resource resolved against the server setting, read once
	public final byte[] readBytes(String name) {
		if (bytes.containsKey(name))
			return (byte[]) bytes.get(name);
		AppSettings settings = AppSettings.getInstance();
		URL url = settings.resolveUrl((String) settings.settings.get("server"), name);
		if (url == null)
			return null;
		try {
			InputStream in = url.openStream();
			byte[] b = in.readAllBytes();
			in.close();
			bytes.put(name, b);
			return b;
		}
		catch (Exception e) {
			System.out.println( e.toString() );
		}
		return null;
	}

	public final void release(String name) {
		bytes.remove(name);
	}
}
