package script;

import app.core.ComponentScope;

// text with named placeholders at offsets, as TextParser.parsePlaceholders builds it
public class Template {

	private String text;

	private String[] names;

	private Integer[] indexes;

	// last is the offset of the last placeholder, not needed for filling
	public Template(String text, String[] names, Integer[] indexes, int last) {
		this.text = text;
		this.names = names;
		this.indexes = indexes;
	}

	// the text with each placeholder resolved in the scope, in order
	public String fill(ComponentScope scope) {
		StringBuffer sb = new StringBuffer(text);
		// offsets move by what was inserted before them
		int shift = 0;
		for (int i = 0; i < names.length; i++) {
			String value = String.valueOf( scope.resolve(names[i]) );
			sb.insert(indexes[i].intValue() + shift, value);
			shift += value.length();
		}
		return sb.toString();
	}
}
