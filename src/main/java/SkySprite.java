import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

/**
 * A sky image as an m3g sprite. Scale and offset choose its crop, so a wide image can scroll as a
 * stretched panorama.
 */
public final class SkySprite {
	final Sprite3D sprite;
	private final int width, height;
	private final boolean flipX, flipY;
	float scaleX = 1, scaleY = 1, offsetX, offsetY;

	public SkySprite(Image image, boolean flipX, boolean flipY, int mode) {
		sprite = new Sprite3D(mode != 0, new Image2D(Image2D.RGBA, image), new Appearance());
		width = image.getWidth();
		height = image.getHeight();
		this.flipX = flipX;
		this.flipY = flipY;
	}

	public final void setScale(float x, float y, float z) {
		scaleX = x;
		scaleY = y;
		crop();
	}

	/** Offsets in image widths and heights */
	public final void setOffset(float x, float y, float z) {
		offsetX = x;
		offsetY = y;
		crop();
	}

	private void crop() {
		int w = (int) (width / scaleX), h = (int) (height / scaleY);
		sprite.setCrop((int) (offsetX * width), (int) (offsetY * height), flipX ? -w : w, flipY ? -h : h);
	}

	public final void render(Renderer renderer, Transform transform) {
		renderer.render(sprite, transform);
	}
}
