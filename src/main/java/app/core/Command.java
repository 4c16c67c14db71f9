package app.core;

import text.parse.TextParser;

import java.util.List;

// a parsed command line: qualifiers.name(args)
public class Command {

	// lower case scope names before the name
	private List quals;

	private String name;

	private String[] args;

	// scope the command is sent from
	private ComponentScope scope;

	public Command(List quals, String name, String[] args) {
		this.quals = quals;
		this.name = name;
		this.args = args;
	}

	public final String getName() {
		return name;
	}

	public final String[] getArgs() {
		return args;
	}

	public final List getQualifiers() {
		return quals;
	}

	public final ComponentScope getScope() {
		return scope;
	}

	public final void setScope(ComponentScope scope) {
		this.scope = scope;
	}

	// fills the #placeholders# of the args from the given scope
	public final void execute(ComponentScope s) {
		for (int i = 0; i < args.length; i++)
			if (args[i].indexOf('#') != -1)
				args[i] = TextParser.parsePlaceholders(args[i]).fill(s);
	}
}
