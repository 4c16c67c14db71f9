package vscript.interpreter;

import app.core.Command;
import app.core.ComponentScope;
import app.core.MessageListener;
import app.runtime.MessageHub;
import app.runtime.ParsedElement;
import app.ui.Bounds;
import app.ui.Disposable;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JPanel;

// a panel placing its nested elements at their bounds, in thousandths of its own size
public class DocumentInterpreter extends JPanel implements Interpreter, MessageListener, Disposable {

	private String name;

	// the element's own scope
	private ComponentScope scope;

	private ExecutionContext context;

	public DocumentInterpreter() {
		super(null);
	}

	public Object interpret(ParsedElement element, ComponentScope scope, int level) throws ParseException {
		name = element.getName();
		this.scope = element.bind(scope, this);
		this.scope.setCurrent(this);
		context = new ExecutionContext(MessageHub.getInstance(), this.scope);
		element.interpretBody(this.scope, level);
		return this;
	}

	// keeps bounds constraints for doLayout
	protected void addImpl(Component comp, Object constraints, int index) {
		if (constraints instanceof Bounds)
			((JComponent) comp).putClientProperty(Bounds.class, constraints);
		super.addImpl(comp, constraints, index);
	}

	public void doLayout() {
		for (int i = 0; i < getComponentCount(); i++) {
			JComponent c = (JComponent) getComponent(i);
			Bounds b = (Bounds) c.getClientProperty(Bounds.class);
			if (b != null)
				c.setBounds( (int) (b.x * getWidth() / 1000), (int) (b.y * getHeight() / 1000),
					(int) (b.width * getWidth() / 1000), (int) (b.height * getHeight() / 1000) );
		}
	}

	// the area that resources are added to
	public JPanel a() {
		return this;
	}

	// show(): selects this card of the root container, or brings this panel to the front
	public void handle(Command cmd) {
		if ( !"show".equals(cmd.getName()) )
			return;
		if (getParent() == scope.getRoot())
			scope.getRoot().select(name);
		else
		if (getParent() != null) {
			setVisible(true);
			getParent().setComponentZOrder(this, 0);
			getParent().repaint();
		}
	}

	public void setTarget(ExecutionContext target) {
	}

	public String resolve(String name) {
		return null;
	}

	public void initialize() {
		context.activate("init");
	}

	public void dispose() {
		context.activate("exit");
	}
}
