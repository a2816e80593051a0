package javax.microedition.m3g;

/** Stand-in for the JSR 184 background: a clear colour. */
public class Background {
	private int color;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
