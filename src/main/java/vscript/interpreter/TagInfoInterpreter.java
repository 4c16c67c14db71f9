package vscript.interpreter;

import app.core.ComponentScope;
import app.runtime.InterpreterRegistry;
import app.runtime.ParsedElement;

// registers the body's class as interpreter of the tag that the element names
public class TagInfoInterpreter implements Interpreter {

	public Object interpret(ParsedElement element, ComponentScope scope, int level) {
		InterpreterRegistry.getInstance().register(element.getName(), element.getBody().trim(), element.getArgs());
		return null;
	}
}
