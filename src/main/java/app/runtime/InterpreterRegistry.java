package app.runtime;

import vscript.interpreter.Interpreter;

import java.util.HashMap;

/* A registry of interpreter classes by element name.
  name:        element name (stored in lower case)
  interpreter: class name of the interpreter
*/
public class InterpreterRegistry {

	// the single factory instance, denoted Singleton
	private static InterpreterRegistry instance;

	// name of element as key (lower case),
	// ClassRef entries as values
	private HashMap interpreters = new HashMap(8);

	// Singleton: private constructor
	private InterpreterRegistry() {
		// register the built-in interpreters
		register( "document", "vscript.interpreter.DocumentInterpreter", null);
		// Keys are lower-cased by register, so these names match elements of any case.
		register("event", "vscript.interpreter.EventInterpreter", null);
		register("form", "vscript.interpreter.FormInterpreter", null);
		register("taginfo", "vscript.interpreter.TagInfoInterpreter", null);
		register("attr", "vscript.interpreter.AttrInterpreter", null);
		register("declare", "vscript.interpreter.DeclareInterpreter", null);
		register("button", "vscript.interpreter.ButtonInterpreter", null);
		register("image", "vscript.interpreter.ImageInterpreter", null);
		register("list", "vscript.interpreter.VListInterpreter", null);
		register("info", "vscript.interpreter.VInfoInterpreter", null);
		register("label", "vscript.interpreter.VLabelInterpreter", null);
		register("textf", "vscript.interpreter.VTFInterpreter", null);
		register("data", "vscript.interpreter.VDataInterpreter", null);
		register("branch", "vscript.interpreter.VBranchInterpreter", null);
	}

	// lazily creates the singleton
	public final static InterpreterRegistry getInstance() {
		// Not synchronized; concurrent first calls may build two registries.
		if (instance == null)
			instance = new InterpreterRegistry();
		return instance;
	}

	// add / replace interpreter registration
	public final void register(String name, String className, String extra) {
		// Lower-casing here and in create makes lookups case-insensitive; a later registration
		// replaces an earlier one of the same name.
		name = name.toLowerCase();
		// create class ref from its defining properties
		ClassRef classRef = new ClassRef(name, className, extra);
		interpreters.put(name, classRef);
	}

	// factory method, creates new instance on each call
	public final Interpreter create(String name) {
		try {
			name = name.toLowerCase();
			// Unknown names, failed instantiation, and a class that could not be loaded all give
			// null to the caller.
			if ( interpreters.containsKey(name) && ((ClassRef) interpreters.get(name)).loadedClass != null )
				return (Interpreter)((ClassRef) interpreters.get(name)).loadedClass.newInstance();
		}
		catch (InstantiationException e) {
			System.out.println( e.toString() );
		}
		catch (IllegalAccessException e) {
			System.out.println( e.toString() );
		}
		return null;
	}
}
