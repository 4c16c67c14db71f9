package vscript.interpreter;

// the document panel, used inside a document or as the root of a dialog resource
public class FormInterpreter extends DocumentInterpreter {
}
