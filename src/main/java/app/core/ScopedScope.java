package app.core;

// scope type of script target beans
public class ScopedScope extends ComponentScope {

	public ScopedScope(ComponentScope parent, String name) {
		super(parent, name);
	}
}
