import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The engine loop and the race's tones. Where no sound device is present the game goes on silent.
 */
public final class Audio {
	static Player engine = null;
	static int state = 0;
	static boolean throttle = false, paused = false;

	public static void setThrottle(boolean open) {
		if (open != throttle) {
			throttle = open;
			restore();
		}
	}

	/** A tone as the state changes: 1 countdown, 2 race, 3 finished, 50 grid countdown */
	public static void setState(int s) {
		if (s == state)
			return;
		state = s;
		try {
			Manager.playTone(s == 50 ? 60 : 64 + 4 * s, 300, 80);
		} catch (Exception e) {
			// no sound device
		}
	}

	public static void pause() {
		paused = true;
		restore();
	}

	public static void resume() {
		paused = false;
		restore();
	}

	/** Runs the engine while the throttle is open and sound is not paused. */
	public static void restore() {
		try {
			if (throttle && !paused) {
				if (engine == null) {
					engine = Manager.createPlayer(ResourceLoader.load("/snd/engine.wav"), "audio/x-wav");
					engine.setLoopCount(-1);
				}
				engine.start();
			} else if (engine != null) {
				engine.stop();
			}
		} catch (Exception e) {
			// no sound device
		}
	}

	public static void stopAll() {
		throttle = false;
		restore();
	}

	public static void release() {
		stopAll();
		if (engine != null)
			engine.close();
		engine = null;
		state = 0;
	}

	public static void vibrate(int ms) {
		if (ms > 0 && KOX.display != null)
			KOX.display.vibrate(ms);
	}
}
