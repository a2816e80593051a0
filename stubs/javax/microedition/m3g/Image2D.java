package javax.microedition.m3g;

/** Stand-in for the JSR 184 texture image: keeps the lcdui image it was made from. */
public class Image2D {
	public static final int RGBA = 100;
	private final Object image;

	public Image2D(int format, Object image) {
		this.image = image;
	}
}
