package app.core;

import vscript.interpreter.ExecutionContext;

// a bean that receives the commands sent to its scope
public interface MessageListener {

	// runs a command addressed to this bean
	void handle(Command cmd);

	// context for the commands this bean sends
	void setTarget(ExecutionContext target);

	// value of a name for #placeholders#, null if none
	String resolve(String name);
}
