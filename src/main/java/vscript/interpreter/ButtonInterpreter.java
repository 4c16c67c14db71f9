package vscript.interpreter;

import app.core.ComponentScope;
import app.runtime.MessageHub;
import app.runtime.ParsedElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;

// a button captioned with the body's plain text, a click activates its click part
public class ButtonInterpreter extends JButton implements Interpreter, ActionListener {

	// context of the button's own scope
	private ExecutionContext context;

	public Object interpret(ParsedElement element, ComponentScope scope, int level) throws ParseException {
		ComponentScope own = element.bind(scope, this);
		context = new ExecutionContext(MessageHub.getInstance(), own);
		setText( element.interpretBody(own, level).trim() );
		addActionListener(this);
		return this;
	}

	public void actionPerformed(ActionEvent e) {
		context.activate("click");
	}
}
