package app.script;

import app.core.Command;
import app.core.ComponentScope;
import app.core.MessageListener;
import app.core.ScopedScope;
import app.runtime.MessageHub;
import vscript.interpreter.ExecutionContext;

import java.text.ParseException;

// the system commands, bound as sys: load, add, show, remove, unload
public class ScriptTarget implements ScopeTarget, MessageListener {

	private ComponentScope scope;

	public ScriptTarget(ComponentScope scope) {
		this.scope = scope;
	}

	// binds this target in its own sys scope
	public final void start() {
		new ScopedScope(scope, "sys").bind(this);
	}

	public final void handle(Command cmd) {
		String name = cmd.getName();
		String[] args = cmd.getArgs();
		// commands without arguments are ignored
		if (name == null || args.length == 0)
			return;
		// the hub is looked up here, it is still being built when start runs
		MessageHub hub = MessageHub.getInstance();
		if ( name.equals("load") )
			hub.load(args[0]);
		else
		if ( name.equals("add") ) {
			try {
				hub.addComponent(args[0], args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null, null);
			}
			catch (ParseException e) {
				System.out.println( e.toString() );
			}
		}
		else
		if ( name.equals("show") )
			hub.showComponent(args[0]);
		else
		if ( name.equals("remove") )
			hub.removeComponent(args[0]);
		else
		if ( name.equals("unload") )
			hub.unload(args[0]);
	}

	public final void setTarget(ExecutionContext target) {
	}

	public final String resolve(String name) {
		return null;
	}
}
