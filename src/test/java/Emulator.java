import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator once, headless, with the game's device and JAD, as the README's start
 * command does in a window; and helpers that play the game as a player would.
 */
public class Emulator {
	static synchronized void start() throws Exception {
		if (KOX.display != null)
			return;
		new Thread() {
			public void run() {
				Headless.main(new String[] { "--rms", "memory", "--device", "kox/device.xml", "--propertiesjad",
						"src/main/resources/KOX.jad", "--appclassloader", "system", "KOX" });
			}
		}.start();
		for (int i = 0; i < 200 && (KOX.track == null || KOX.display.getCurrent() != KOX.track); i++)
			Thread.sleep(50);
	}

	/** What the player sees of a canvas */
	static Image shot(javax.microedition.lcdui.Canvas canvas) {
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		Graphics g = image.getGraphics();
		if (canvas instanceof Track)
			((Track) canvas).paint(g);
		else
			((Game) canvas).paint(g);
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
