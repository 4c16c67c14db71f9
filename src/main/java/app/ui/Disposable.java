package app.ui;

// a component told when it is placed and when it is removed
public interface Disposable {

	void initialize();

	void dispose();
}
