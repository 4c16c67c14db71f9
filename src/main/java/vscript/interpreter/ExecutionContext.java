package vscript.interpreter;

import app.core.Command;
import app.core.ComponentScope;
import app.resource.CommandHandler;
import text.parse.TextParser;

import java.util.ArrayList;
import java.util.List;

// sends command lines from one scope to a handler
public class ExecutionContext {

	private CommandHandler handler;

	private ComponentScope scope;

	public ExecutionContext(CommandHandler handler, ComponentScope scope) {
		this.handler = handler;
		this.scope = scope;
	}

	// parses the line and queues it from this scope
	public final void send(String line) {
		Command cmd = TextParser.parseSignature(line);
		cmd.setScope(scope);
		handler.enqueue(cmd);
	}

	// sends name.show() when the name is found from this scope
	public final boolean activate(String name) {
		List names = new ArrayList(1);
		names.add(name.toLowerCase());
		if (scope.find(names) == null)
			return false;
		send(name + ".show()");
		return true;
	}
}
