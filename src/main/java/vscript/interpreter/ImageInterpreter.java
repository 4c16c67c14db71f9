package vscript.interpreter;

import app.core.ComponentScope;
import app.runtime.AppSettings;
import app.runtime.ParsedElement;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

// the picture whose URI is the body, loaded against the server setting
public class ImageInterpreter extends JLabel implements Interpreter {

	public Object interpret(ParsedElement element, ComponentScope scope, int level) {
		element.bind(scope, this);
		AppSettings settings = AppSettings.getInstance();
		setIcon( new ImageIcon( settings.loadImage( (String) settings.settings.get("server"), element.getBody().trim() ) ) );
		return this;
	}
}
