package app.ui;

import vscript.interpreter.ExecutionContext;

import java.awt.CardLayout;

import javax.swing.JPanel;

// the window's panel, showing one resource root at a time as a card
public class RootContainer extends JPanel {

	// context of the local scope
	private ExecutionContext handler;

	public RootContainer() {
		super(new CardLayout());
	}

	// shows the card added under that name
	public final void select(String name) {
		((CardLayout) getLayout()).show(this, name);
	}

	public final void setHandler(ExecutionContext handler) {
		this.handler = handler;
	}
}
