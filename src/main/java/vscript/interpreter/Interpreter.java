package vscript.interpreter;

import app.core.ComponentScope;
import app.runtime.ParsedElement;

import java.text.ParseException;

// builds the bean or component of one element, one instance per element
public interface Interpreter {

	Object interpret(ParsedElement element, ComponentScope scope, int level) throws ParseException;
}
