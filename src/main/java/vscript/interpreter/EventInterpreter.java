package vscript.interpreter;

import app.core.Command;
import app.core.ComponentScope;
import app.core.MessageListener;
import app.runtime.MessageHub;
import app.runtime.ParsedElement;

// a named part of command lines, sent in order on show()
public class EventInterpreter implements Interpreter, MessageListener {

	private String[] lines;

	// context of the scope that holds the event
	private ExecutionContext context;

	public Object interpret(ParsedElement element, ComponentScope scope, int level) {
		lines = element.getBody().split("\n");
		context = new ExecutionContext(MessageHub.getInstance(), scope);
		element.bind(scope, this);
		return this;
	}

	// show(): sends each non-blank line
	public void handle(Command cmd) {
		if ( "show".equals(cmd.getName()) )
			for (int i = 0; i < lines.length; i++)
				if (lines[i].trim().length() > 0)
					context.send(lines[i].trim());
	}

	public void setTarget(ExecutionContext target) {
	}

	public String resolve(String name) {
		return null;
	}
}
