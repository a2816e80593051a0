import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator once, headless, with the game's device and JAD, as the README's start
 * command does in a window; and plays the game as a player would.
 */
public class Emulator {
	static final float FRAME = 0.05f;

	static synchronized void start() throws Exception {
		if (KOX.display == null) {
			new Thread() {
				public void run() {
					Headless.main(new String[] { "--rms", "memory", "--device", "kox/device.xml", "--propertiesjad",
							"src/main/resources/KOX.jad", "--appclassloader", "system", "KOX" });
				}
			}.start();
			show(null);
		}
	}

	/** Waits until d is on screen; null waits for the track. */
	static void show(Displayable d) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (KOX.track != null && KOX.display.getCurrent() == (d == null ? KOX.track : d))
				return;
			if (d != null)
				KOX.display.setCurrent(d);
			Thread.sleep(50);
		}
	}

	/**
	 * Starts a race from the menu with FIRE, then takes the track off screen so that the test
	 * steps its frames.
	 */
	static GameOverScreen race() throws Exception {
		show(KOX.game);
		KOX.game.keyPressed(KOX.game.getKeyCode(Canvas.FIRE));
		show(null);
		show(new Form(""));
		return (GameOverScreen) KOX.track.screen;
	}

	static void frames(float seconds) {
		for (float t = 0; t < seconds; t += FRAME)
			KOX.track.frame(FRAME);
	}

	static Body player() {
		return KOX.track.screen.racers.getCar(0).getBody();
	}

	static void key(int gameAction, boolean down) {
		int code = KOX.track.getKeyCode(gameAction);
		if (down)
			KOX.track.keyPressed(code);
		else
			KOX.track.keyReleased(code);
	}

	/** What the player sees of a canvas */
	static Image shot(Canvas canvas) {
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		if (canvas instanceof Track)
			((Track) canvas).paint(image.getGraphics());
		else
			((Game) canvas).paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}
}
