package javax.microedition.m3g;

/** Stand-in for the JSR 184 sprite: keeps its image and crop rectangle; drawn by nobody. */
public class Sprite3D extends Node {
	private final Image2D image;
	private int cropX, cropY, cropWidth, cropHeight;

	public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
		this.image = image;
	}

	public void setCrop(int x, int y, int width, int height) {
		cropX = x;
		cropY = y;
		cropWidth = width;
		cropHeight = height;
	}
}
