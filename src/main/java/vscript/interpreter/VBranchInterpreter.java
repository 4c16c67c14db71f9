package vscript.interpreter;

import app.core.ComponentScope;
import app.runtime.ConditionHandler;
import app.runtime.MessageHub;
import app.runtime.ParsedElement;

import java.text.ParseException;

// a condition activating the parts, normally events in its body, that its outcome names
public class VBranchInterpreter implements Interpreter {

	public Object interpret(ParsedElement element, ComponentScope scope, int level) throws ParseException {
		ConditionHandler handler = new ConditionHandler();
		ComponentScope own = element.bind(scope, handler);
		handler.setTarget( new ExecutionContext(MessageHub.getInstance(), own) );
		element.interpretBody(own, level);
		return handler;
	}
}
