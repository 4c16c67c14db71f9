/*
 * Parses the body as comma separated key=value tokens and turns parenthesised values into lists or
 * nested maps. It then binds the resulting map, wrapped in a VariableHandler, in a new scope named
 * after the element.
 */
package vscript.interpreter;

import app.core.ComponentScope;
import app.runtime.ParsedElement;
import app.runtime.VariableHandler;
import text.parse.TextParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// variables from the body's key=value list; (a,b) gives a list, (k=v,l=w) a map
public class VDataInterpreter implements Interpreter {

	public Object interpret(ParsedElement element, ComponentScope scope, int level) {
		HashMap values = TextParser.parseProperties( (String[]) TextParser.splitTokens(element.getBody(), ',').toArray(new String[0]) );
		Iterator i = values.entrySet().iterator();
		while ( i.hasNext() ) {
			Map.Entry e = (Map.Entry) i.next();
			String v = (String) e.getValue();
			// A value such as (a,b) becomes the list of a and b. When an = appears anywhere in it,
			// as in (k=v,l=w), the inner tokens are parsed as properties into a map instead.
			if (v.startsWith("(") && v.endsWith(")")) {
				List items = TextParser.splitTokens(v.substring(1, v.length() - 1), ',');
				if (v.indexOf('=') != -1)
					e.setValue( TextParser.parseProperties( (String[]) items.toArray(new String[0]) ) );
				else
					e.setValue(items);
			}
		}
		VariableHandler handler = new VariableHandler(values);
		element.bind(scope, handler);
		return handler;
	}
}
