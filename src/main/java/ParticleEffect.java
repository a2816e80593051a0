/*
 * Keeps one position for each particle, starting at random points in a w by h area, and moves and
 * paints them each frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Weather particles falling over the screen, drifting sideways while the view turns after the car.
 */
public class ParticleEffect {
	private final Image image;
	private final int w, h;
	final float[] x, y;
	/** Pixels a second */
	protected float fallSpeed = 60;

	public ParticleEffect(String image, int count, int w, int h) throws IOException {
		this.image = Image.createImage(ResourceLoader.load(image + ".png"));
		this.w = w;
		this.h = h;
		x = new float[count];
		y = new float[count];
		for (int i = 0; i < count; i++) {
			x[i] = KOX.rand.nextInt(w);
			y[i] = KOX.rand.nextInt(h);
		}
	}

	public final void update(float t, float heading, float yaw) {
		// Wraps heading minus yaw into -180..180 before scaling by 8. Heading 10 against yaw 350
		// gives 20, a drift of 160 pixels a second.
		float drift = (((heading - yaw) % 360 + 540) % 360 - 180) * 8;
		for (int i = 0; i < x.length; i++) {
			x[i] = ((x[i] - drift * t) % w + w) % w;
			// Particles fall at 0.5, 1 or 1.5 times fallSpeed by index, and wrap to the top past
			// h.
			y[i] = (y[i] + fallSpeed * t * (1 + i % 3) / 2) % h;
		}
	}

	public final void paint(Graphics g) {
		for (int i = 0; i < x.length; i++)
			g.drawImage(image, (int) x[i], (int) y[i], Graphics.TOP | Graphics.LEFT);
	}
}
