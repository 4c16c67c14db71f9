package app.core;

import app.ui.RootContainer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

// a named node of the tree of scopes, holding beans and child scopes
public class ComponentScope {

	private ComponentScope parent;

	// child scopes by lower case name
	private HashMap children = new HashMap(8);

	// bound beans, the subscribers of this scope
	private List beans = new ArrayList(2);

	private RootContainer root;

	// panel that elements interpreted in this scope are added to
	private JPanel current;

	// registers itself as the parent's child of that name
	public ComponentScope(ComponentScope parent, String name) {
		this.parent = parent;
		if (parent != null && name != null)
			parent.children.put(name, this);
	}

	public final void bind(Object bean) {
		beans.add(bean);
	}

	public final void remove(String name) {
		children.remove(name);
	}

	// first name from here or an enclosing scope, the others below it
	public final ComponentScope find(List names) {
		if (names.size() == 0)
			return this;
		ComponentScope s = this;
		while (s != null && !s.children.containsKey(names.get(0)))
			s = s.parent;
		for (int i = 0; i < names.size() && s != null; i++)
			s = (ComponentScope) s.children.get(names.get(i));
		return s;
	}

	// delivers the command to the listeners of its target scope
	public final void dispatch(Command cmd) {
		ComponentScope s = find(cmd.getQualifiers());
		if (s != null)
			for (int i = 0; i < s.beans.size(); i++)
				if (s.beans.get(i) instanceof MessageListener)
					((MessageListener) s.beans.get(i)).handle(cmd);
	}

	// calls the command's method on the first bean of its target scope
	public final Object evaluate(Command cmd) {
		ComponentScope s = find(cmd.getQualifiers());
		if (s == null || s.beans.size() == 0)
			return null;
		Class[] types = new Class[cmd.getArgs().length];
		for (int i = 0; i < types.length; i++)
			types[i] = String.class;
		try {
			Method m = s.beans.get(0).getClass().getMethod(cmd.getName(), types);
			return m.invoke(s.beans.get(0), (Object[]) cmd.getArgs());
		}
		catch (Exception e) {
			System.out.println( e.toString() );
		}
		return null;
	}

	// "var.count" gives the resolve("count") of the listener in scope var
	public final String resolve(String expr) {
		int dot = expr.indexOf('.');
		List names = new ArrayList(1);
		names.add((dot == -1 ? expr : expr.substring(0, dot)).toLowerCase());
		ComponentScope s = find(names);
		if (s != null)
			for (int i = 0; i < s.beans.size(); i++)
				if (s.beans.get(i) instanceof MessageListener)
					return ((MessageListener) s.beans.get(i)).resolve(dot == -1 ? null : expr.substring(dot + 1));
		return null;
	}

	public final void setRoot(RootContainer root) {
		this.root = root;
	}

	// the root container, or the parent's when none is set here
	public final RootContainer getRoot() {
		if (root == null && parent != null)
			return parent.getRoot();
		return root;
	}

	public final void setCurrent(JPanel current) {
		this.current = current;
	}

	public final JPanel getCurrent() {
		return current;
	}
}
