/*
 * Fills a list with the trimmed body's comma separated tokens and binds it in the element's scope.
 * Placeholders naming that scope then resolve to the current selection.
 */
package vscript.interpreter;

import app.core.Command;
import app.core.ComponentScope;
import app.core.MessageListener;
import app.runtime.ParsedElement;
import text.parse.TextParser;

import javax.swing.JList;

// a list of the body's comma separated items, #name# gives the selected one
public class VListInterpreter extends JList implements Interpreter, MessageListener {

	public Object interpret(ParsedElement element, ComponentScope scope, int level) {
		element.bind(scope, this);
		setListData( TextParser.splitTokens(element.getBody().trim(), ',').toArray() );
		return this;
	}

	public void handle(Command cmd) {
	}

	public void setTarget(ExecutionContext target) {
	}

	/**
	 * Any key after the dot is ignored; gives null when nothing is selected.
	 */
	public String resolve(String name) {
		return (String) getSelectedValue();
	}
}
