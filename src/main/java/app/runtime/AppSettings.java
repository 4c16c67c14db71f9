package app.runtime;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import text.parse.TextParser;

/**
 * Process-wide settings, loaded either from config.dat in the working directory or from applet
 * parameters.
 */
public class AppSettings {

	// working directory as file url, for an applet its code base
	public String baseDir;

	public static String version = "1";

	public static Color black = Color.black;
	public static Color white = Color.white;
	public static Color gray = Color.lightGray;
	public static Color lightGray = Color.lightGray;

	// optional, use zoom arg
	public static float scale = 1.0f;

	// stream writing into the pipe
	private PrintStream printStream;

	// pipe from which written output can be read back
	private PipedInputStream pipeInput;
	private PipedOutputStream pipeOutput;

	private StringBuffer output = new StringBuffer();

	public HashMap settings = new HashMap();

	// app-agnostic, singleton applet instance
	public static Applet applet = null;

	// singleton instance
	public static AppSettings instance = null;

	// base for relative resources, initially baseDir
	public String fileBase;

	private AppSettings() {
		try {
			// Only standalone mode sets up the output pipe and reads the config file; in applet
			// mode pipeInput stays null and readOutput reports an error instead.
			if (applet == null) {
				pipeOutput = new PipedOutputStream();
				printStream = new PrintStream(pipeOutput, true);
				pipeInput = new PipedInputStream(pipeOutput);

				// get file base as file url root path, using the
				// two paths below, baseDir and fileBase can be used
				// to access resources bundled as package member
				baseDir = System.getProperty("user.dir", ".");
				// The base ends with a slash separator, e.g. "file:/work/".
				baseDir += "/";
				baseDir = "file:" + baseDir;
				fileBase = baseDir;

				// application property settings
				FileReader fr = new FileReader("config.dat");
				StringBuffer sb = new StringBuffer();
				BufferedReader in = new BufferedReader(fr);
				String s = null;

				try {
					// join lines into one comma separated list
					while ( (s = in.readLine()) != null) {
						sb.append(s);
						// Lines are joined with commas unless a line already ends with one; empty
						// lines add nothing.
						if (s.length() > 0 && s.charAt(s.length()-1) != ',')
							sb.append(",");
					}
					String[] pairs = (String[]) TextParser.splitTokens(sb.toString(), ',').toArray(new String[0]);
					settings = TextParser.parseProperties(pairs);
				}
				finally {
					in.close();
					fr.close();
				}
			}
			else {
				// applet mode: the code base is the base, settings come from applet parameters
				baseDir = applet.getCodeBase().toString();
				fileBase = baseDir;
				settings.put("server", applet.getParameter("server") );
				settings.put("vsrname", applet.getParameter("vsrname") );
				settings.put("vscript", applet.getParameter("vscript") );
			}
		}
		// security violation
		catch (SecurityException e) {
		}
		catch (IOException e1) {
			// A missing config.dat leaves settings empty but keeps the base paths already set.
			System.out.println( e1.toString() );
		}
	}

	// lazily creates the singleton
	public final static AppSettings getInstance() {
		// Not synchronized; concurrent first calls may create two instances.
		if (instance == null)
			instance = new AppSettings();
		return instance;
	}

	// loads Image resource using an absolute or base relative URL
	public final Image loadImage(String fileBase, String uri) {
		Image image = null;
		if (uri == null)
			return null;
		URL url = resolveUrl(fileBase, uri);
		if (url != null) {
			if (applet != null)
				image = applet.getImage(url);
			else
				image = Toolkit.getDefaultToolkit().getImage(url);
		}
		return image;
	}

	// can be used for loading URL streams and files
	public final URL resolveUrl(String fileBase, String uri) {
		if (uri == null)
			return null;
		URL url = null;

		// With no base given, uri is tried as an absolute URL first, then as a classpath resource
		// relative to the current file base, then against that file base.
		if (fileBase == null) {
			try {
				url =new URL(uri);
			}
			catch (MalformedURLException e) {
				// relative URL
				// Strips baseDir except its last character, the separator, and anything up to a
				// jar '!' marker, leaving a path that starts with '/'.
				if (this.fileBase.length() >= baseDir.length()) {
					// remove leading static part of fileBase
					String baseEnd = this.fileBase.substring(baseDir.length()-1);
					// remove eventual jar file base part
					int index = baseEnd.indexOf('!');
					if (index != -1)
						baseEnd = baseEnd.substring(index + 1);
					if (baseEnd.charAt(0) != '/')
						baseEnd = "/" + baseEnd;
					url = getClass().getResource(baseEnd + uri);
				}
				fileBase = this.fileBase;
			}
		}

		if (url == null) {
			try {
				// Reached when a base was given, or when the classpath lookup found nothing.
				url = new URL(fileBase + uri);
			}
			catch (MalformedURLException e2) {
				System.out.println( e2.toString() );
			}
		}

		return url;
	}

	// reads what is currently available from the pipe
	public final String readOutput() {
		output = new StringBuffer();
		int n = 0;
		try {
			// Reads only what is already available so the call never blocks; each byte becomes one
			// char.
			n = pipeInput.available();
			for (int i = 0; i < n; i++) {
				char c = (char)pipeInput.read();
				output.append(c);
			}
		}
		catch (Exception e) {
			output.append( e.toString() );
		}
		return output.toString();
	}
}
