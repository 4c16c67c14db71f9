/*
 * Binds a text field, prefilled with the trimmed body, in the element's scope. Placeholders naming
 * that scope resolve to its current text.
 */
package vscript.interpreter;

import app.core.Command;
import app.core.ComponentScope;
import app.core.MessageListener;
import app.runtime.ParsedElement;

import javax.swing.JTextField;

// a text field holding the body text, #name# gives what was typed
public class VTFInterpreter extends JTextField implements Interpreter, MessageListener {

	public Object interpret(ParsedElement element, ComponentScope scope, int level) {
		element.bind(scope, this);
		setText( element.getBody().trim() );
		return this;
	}

	public void handle(Command cmd) {
	}

	public void setTarget(ExecutionContext target) {
	}

	/**
	 * Whatever key follows the dot is ignored.
	 */
	public String resolve(String name) {
		return getText();
	}
}
