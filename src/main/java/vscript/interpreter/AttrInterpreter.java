/*
 * Wraps the element's body in a PropertyMap, binds it in a new child scope named after the
 * element, and returns it.
 */
package vscript.interpreter;

import app.core.ComponentScope;
import app.runtime.ParsedElement;
import app.runtime.PropertyMap;

// properties from the body, #name.$key# gives a value
public class AttrInterpreter implements Interpreter {

	public Object interpret(ParsedElement element, ComponentScope scope, int level) {
		PropertyMap properties = new PropertyMap(element.getBody());
		element.bind(scope, properties);
		return properties;
	}
}
