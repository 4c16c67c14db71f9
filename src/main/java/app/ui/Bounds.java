package app.ui;

// a rectangle, in thousandths of the parent's size where elements are placed
public class Bounds {

	public float x;
	public float y;
	public float width;
	public float height;

	public Bounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	// "x,y,width,height", whole numbers without a fraction
	public String toString() {
		return format(x) + "," + format(y) + "," + format(width) + "," + format(height);
	}

	private static String format(float f) {
		return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
	}
}
