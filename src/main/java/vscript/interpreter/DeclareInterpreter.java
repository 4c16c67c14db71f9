package vscript.interpreter;

import app.core.ComponentScope;
import app.runtime.MessageHub;
import app.runtime.ParsedElement;

// creates the body's class and attaches it to the hub under the element's name
public class DeclareInterpreter implements Interpreter {

	public Object interpret(ParsedElement element, ComponentScope scope, int level) {
		try {
			Object bean = Class.forName(element.getBody().trim()).newInstance();
			MessageHub.getInstance().attach(bean, element.getName());
			return bean;
		}
		catch (Exception e) {
			System.out.println( e.toString() );
		}
		return null;
	}
}
