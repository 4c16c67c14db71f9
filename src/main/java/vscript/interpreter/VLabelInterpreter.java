/*
 * Binds a label in a scope named after the element and sets its text to the trimmed body, without
 * filling placeholders.
 */
package vscript.interpreter;

import app.core.ComponentScope;
import app.runtime.ParsedElement;

import javax.swing.JLabel;

// a label showing the body text
public class VLabelInterpreter extends JLabel implements Interpreter {

	public Object interpret(ParsedElement element, ComponentScope scope, int level) {
		element.bind(scope, this);
		setText( element.getBody().trim() );
		return this;
	}
}
