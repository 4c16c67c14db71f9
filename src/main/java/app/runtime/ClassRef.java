/*
 * Stores key, class name and extra value, loading the class immediately; if not found, loadedClass
 * stays null.
 */
package app.runtime;

class ClassRef {

	String key;
	String className;
	String extra;
	Class loadedClass;

	ClassRef(String name, String className, String extra) {
		this.key = name;
		this.className = className;
		this.extra = extra;
		try {
			loadedClass = Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			System.out.println( e.toString() );
		}
	}
}
