package app.runtime;

import app.core.Command;
import app.core.ComponentScope;
import app.core.MessageListener;
import app.core.ScopedScope;
import app.resource.CommandHandler;
import app.resource.ResourceStore;
import app.script.ScopeTarget;
import app.script.ScriptTarget;
import app.ui.Bounds;
import app.ui.Disposable;
import app.ui.RootContainer;
import text.parse.TextParser;
import vscript.interpreter.ExecutionContext;
import vscript.interpreter.Interpreter;

import java.awt.Container;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Runs queued commands one at a time on its own thread; enqueue may be called from any thread,
 * while dispatch to subscribers happens only on the processing thread.
 */
public class MessageHub implements Runnable, CommandHandler {

	// initialized controller instance
	public static MessageHub instance;

	// VSR root container
	private RootContainer rootContainer;

	// asynchronous processing thread
	private Thread thread;

	// message queue shared with the processing thread
	private LinkedList queue = new LinkedList();

	// root scope
	private ComponentScope rootScope;

	// VSR local scope
	private ComponentScope scope;

	// resource management
	private ResourceStore resources;

	// bindings to VSR-part
	private HashMap elements = new HashMap(8);

	// bindings to VSR-part
	private HashMap names = new HashMap(8);

	// bindings to VSR-part
	private HashMap panels = new HashMap(8);

	// singleton constructor
	private MessageHub() {
		// instantiate message processing thread
		thread = new Thread(this, "MessageDelivery");

		// create root scope
		rootScope = new ComponentScope(null, "vsr_root");

		// create resource store
		resources = new ResourceStore();

		// create root container which is a panel
		rootContainer = new RootContainer();

		// create local scope
		scope = new ComponentScope(rootScope, "vsr");
		// The local scope needs the root container before the execution context below is bound to
		// it.
		scope.setRoot(rootContainer);

		// root container works within the local scope
		rootContainer.setHandler( new ExecutionContext(this, scope) );

		// start up system script
		new ScriptTarget(rootScope).start();
	}

	// lazily creates the singleton and starts its processing thread
	public final static MessageHub getInstance() {
		// Not synchronized: two threads calling this at the same time before the first call
		// returns could each construct an instance and start a thread.
		if (instance == null) {
			// create singleton instance
			instance = new MessageHub();
			// start up processing thread
			instance.thread.start();
		}
		return instance;
	}

	// command/event processing thread method
	public final void run() {
		// Never returns; the processing thread runs for the lifetime of the process.
		while (true) {
			Command cmd = null;
			ComponentScope s = null;
			synchronized (queue) {
				// Loop rather than a single wait, so an interrupt or a spurious wakeup re-checks
				// for an empty queue instead of calling removeFirst on it.
				while (queue.size() == 0) {
					try {
						queue.wait();
					}
					catch (InterruptedException e) {
					}
				}
				// remove command from message queue
				cmd = (Command) queue.removeFirst();
				// ensure command knows target and
				// parent scope to execute in
				s = cmd.getScope();
				// Execution happens under the queue lock, so enqueue from other threads blocks
				// until it finishes; dispatch below runs outside the lock.
				cmd.execute(s);
			}
			// deliver command to its subscribers
			s.dispatch(cmd);
		}
	}

	// queue current command and unblock message dispatcher
	public final void enqueue(Command cmd) {
		// notify wakes the single processing thread; the add and notify must share the lock the
		// consumer waits on.
		synchronized (queue) {
			queue.addLast(cmd);
			queue.notify();
		}
	}

	// registers a bean under its own scope
	public final void attach(Object bean, String name) {
		ComponentScope scope = null;

		// Every attached bean gets a fresh scope under the root scope, not under the local scope.
		if (bean instanceof ScopeTarget)
			// script targets get their own scope type
			scope = new ScopedScope(rootScope, name);
		else
			scope = new ComponentScope(rootScope, name);

		if (bean instanceof MessageListener)
			((MessageListener)bean).setTarget( new ExecutionContext(this, scope) );

		// register with scope for script access
		scope.bind(bean);
	}

	// loads the named resource
	public final void load(String name) {
		resources.load(name, this);
	}

	// removes the component and unloads its resources
	public final void unload(String name) {
		// The component is removed before its resources are unloaded, so dispose still sees loaded
		// resources.
		removeComponent(name);
		resources.unload(name, this);
	}

	/**
	 * Safe to call for a name never added: all three map lookups then yield null and nothing
	 * happens.
	 */
	public final void removeComponent(String resourceName) {
		// evaluate runtime component identifier, if any
		String propertyName = (String) names.remove(resourceName);

		Object component = elements.remove(resourceName);

		if (component instanceof JComponent) {
			// Only JComponent results were recorded in panels, so the lookup is skipped for other
			// component types.
			JPanel container = (JPanel) panels.remove(resourceName);
			if (container != null) {
				container.remove( (JComponent) component );
				container.repaint();
			}
		}

		if (component instanceof Disposable)
			((Disposable)component).dispose();

		// remove scope binding
		if (propertyName != null)
			scope.remove(propertyName);
	}

	public final void showComponent(String resourceName) {
		String propertyName = (String) names.get(resourceName);
		if (propertyName != null) {
			// show method takes 0 params
			Command cmd = TextParser.parseSignature(propertyName + ".show()");
			cmd.setScope(scope);
			// serialize with other commands
			// enqueue(cmd) sent asynchronously
			enqueue(cmd);
		}
	}

	// presents a loaded resource, either in the root
	// container or inside the named area
	public final void addComponent(String resourceName, String areaName, String bounds, ParsedElement target) throws ParseException {

		Object component = null;

		// Re-adding an already present resource replaces it, so the old component is detached and
		// disposed first.
		if ( elements.containsKey(resourceName) )
			// already present, remove it first
			removeComponent(resourceName);

		if (target == null)
			// locate root element for this resource
			target = findElement(resourceName);

		if (target != null) {
			// evaluate runtime component identifier, if any
			String propertyName = target.getName();

			Interpreter interpreter = target.getInterpreter();

			if (interpreter != null) {
				JPanel container = null;
				// A null area means the component goes into the root container; otherwise the area
				// expression's a() result is used as the parent panel.
				if (areaName == null)
					// no area given, use the root container
					container = rootContainer;
				else {
					// locate parent frame if loading a tab or view
					container = (JPanel) scope.evaluate( TextParser.parseSignature(areaName + ".a()") );
					if (container == null)
						System.out.println(areaName+": Container not present.");
				}

				// The interpreter reads the current container from the scope, so it must be set
				// before interpreting.
				scope.setCurrent(container);

				// load component
				component = interpreter.interpret(target, scope, 1);

				// Recorded even when the result is not a JComponent, so removeComponent can still
				// dispose it and drop its binding.
				elements.put(resourceName, component);
				names.put(resourceName, propertyName);

				if ( component instanceof JComponent ) {

					panels.put(resourceName, container);

					// The root container keys its children by property name and shows the selected
					// one.
					if (container == rootContainer) {
						rootContainer.add( (JComponent) component, propertyName);
						rootContainer.select(propertyName);
					}
					else
					if (container != null) {
						Bounds b = null;
						if (bounds != null)
							b = TextParser.parseBounds(bounds);
						// Without usable bounds the component gets the default rectangle
						// 0,0,1000,1000.
						if (b == null)
							b = TextParser.parseBounds("0,0,1000,1000");

						container.add( (JComponent) component, b);

						// The parent of the area is revalidated so the new child gets laid out.
						Container ancestor = container.getParent();
						if (ancestor != null) {
							ancestor.validate();
							ancestor.repaint();
						}
					}
				}
				// initialize runs after the component has been placed in its container.
				if ( component instanceof Disposable )
					((Disposable) component).initialize();
			}
		}
	}

	// first parsed element of the named resource, if any
	private ParsedElement findElement(String name) throws ParseException {
		// Only the first element of the resource is used as its root; an empty list gives null.
		List l = resources.getElements(name);
		ListIterator i = l.listIterator(0);
		if ( i.hasNext() )
			return (ParsedElement)i.next();
		else
			return null;
	}

	// access to the root panel, used by components
	public final JPanel getRootPanel() {
		return rootContainer;
	}

	public final void onLoaded(String name) {
	}

	public final void release(String qualifiedName) {
		resources.release(qualifiedName);
	}

	public final byte[] readBytes(String resourceName) {
		return resources.readBytes(resourceName);
	}
}
