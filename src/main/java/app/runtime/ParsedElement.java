package app.runtime;

import app.core.ComponentScope;
import app.ui.Bounds;
import text.parse.TextParser;
import vscript.interpreter.Interpreter;

import java.text.ParseException;
import java.util.Iterator;

import javax.swing.JComponent;

// one element <tag name args>body</tag> of a resource
public class ParsedElement {

	private String tag;

	// lower case name, null when the element has none
	private String name;

	private StringBuffer args;

	private StringBuffer body;

	public ParsedElement(String tag, String name, StringBuffer args, StringBuffer body) {
		this.tag = tag;
		this.name = name;
		this.args = args;
		this.body = body;
	}

	public final String getName() {
		return name;
	}

	public final String getArgs() {
		return args.toString().trim();
	}

	public final String getBody() {
		return body.toString();
	}

	// a new interpreter for the tag, null for an unknown tag
	public final Interpreter getInterpreter() {
		return InterpreterRegistry.getInstance().create(tag);
	}

	// bounds given as args, the whole parent when none
	public final Bounds getBounds() {
		return TextParser.parseBounds(getArgs().length() == 0 ? "0,0,1000,1000" : getArgs());
	}

	// binds the bean in a new scope of the element's name
	public final ComponentScope bind(ComponentScope scope, Object bean) {
		ComponentScope own = new ComponentScope(scope, name);
		own.bind(bean);
		return own;
	}

	// interprets the nested elements into the scope, returns the body's plain text
	public final String interpretBody(ComponentScope scope, int level) throws ParseException {
		ParsedCommand parsed = TextParser.parseTemplate(getBody(), null);
		Iterator i = parsed.args.iterator();
		while ( i.hasNext() ) {
			ParsedElement child = (ParsedElement) i.next();
			Interpreter interpreter = child.getInterpreter();
			if (interpreter == null)
				continue;
			Object component = interpreter.interpret(child, scope, level + 1);
			// components are placed at their bounds in the scope's panel
			if (component instanceof JComponent && scope.getCurrent() != null)
				scope.getCurrent().add( (JComponent) component, child.getBounds() );
		}
		return parsed.name;
	}
}
