/*
 * Shows the body as read-only text with its #placeholders# resolved from the element's own scope.
 * The parsed template is kept so that a show() command refills the text with current values.
 */
package vscript.interpreter;

import app.core.Command;
import app.core.ComponentScope;
import app.core.MessageListener;
import app.runtime.ParsedElement;
import script.Template;
import text.parse.TextParser;

import javax.swing.JTextArea;

// read-only text of the body with its #placeholders# filled, again on show()
public class VInfoInterpreter extends JTextArea implements Interpreter, MessageListener {

	private Template template;

	private ComponentScope scope;

	public Object interpret(ParsedElement element, ComponentScope scope, int level) {
		// Keeps the element's own scope, since placeholder names are looked up from there, then
		// through enclosing scopes.
		this.scope = element.bind(scope, this);
		template = TextParser.parsePlaceholders( element.getBody().trim() );
		setEditable(false);
		setText( template.fill(this.scope) );
		return this;
	}

	public void handle(Command cmd) {
		if ( "show".equals(cmd.getName()) )
			setText( template.fill(scope) );
	}

	public void setTarget(ExecutionContext target) {
	}

	public String resolve(String name) {
		return null;
	}
}
