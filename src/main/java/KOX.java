/*
 * Builds the display, settings, menu and race canvas on the first start, then shows the race
 * canvas with its no-race screen. Later starts return early. Destroying the app releases audio.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts on the no-race dialog, whose tap leads to the menu.
 */
public final class KOX extends MIDlet {
	public static Random rand = new Random();
	public static Display display = null;
	public static Game game = null;
	public static Track track = null;

	protected final void startApp() {
		if (display != null)
			return;
		display = Display.getDisplay(this);
		Settings.load(this);
		game = new Game();
		track = new Track();
		track.setScreen(new GameOverScreen());
		display.setCurrent(track);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		Audio.release();
	}
}
