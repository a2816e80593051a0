/*
 * Fills static fields from the MIDlet's app properties in load, each with a default when the
 * property is absent, and serves them through getters. Load has to run before the getters are
 * used, or the fields keep their zero or initial values.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * The game's settings, read once from the JAD's properties.
 */
public final class Settings {
	public static boolean fastDevice, weatherEnabled;
	/** 0 none, 1 rain, 2 snow */
	public static int weather, sensorType, skyMode, textureQuality;
	static boolean highDetail, textured, fastMode;
	static int tiltMode, vibration, controlScheme, orientation, cameraView;
	/**
	 * Canvas game actions by default; properties Key-0 to Key-4 replace them one by one.
	 */
	static int[] keys = { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE };

	public static void load(MIDlet midlet) {
		// Flags count as on for any nonzero value, so Fast-Device 2 counts as on.
		fastDevice = get(midlet, "Fast-Device", 0) != 0;
		highDetail = get(midlet, "High-Detail", 1) != 0;
		textured = get(midlet, "Textured", 1) != 0;
		weather = get(midlet, "Weather", 0);
		weatherEnabled = get(midlet, "Weather-Enabled", 0) != 0;
		fastMode = get(midlet, "Fast-Mode", 0) != 0;
		tiltMode = get(midlet, "Tilt-Mode", 0);
		sensorType = get(midlet, "Sensor-Type", 1);
		for (int i = 0; i < keys.length; i++)
			keys[i] = get(midlet, "Key-" + i, keys[i]);
		vibration = get(midlet, "Vibration", 1);
		controlScheme = get(midlet, "Control-Scheme", 0);
		orientation = get(midlet, "Orientation", 0);
		skyMode = get(midlet, "Sky-Mode", 1);
		cameraView = get(midlet, "Camera-View", 0);
		textureQuality = get(midlet, "Texture-Quality", 0);
	}

	private static int get(MIDlet midlet, String name, int value) {
		String text = midlet.getAppProperty(name);
		// The text is trimmed and read as a decimal int, so " 7 " gives 7; a non-number throws
		// NumberFormatException out of load.
		return text == null ? value : Integer.parseInt(text.trim());
	}

	public static boolean isHighDetail() {
		return highDetail;
	}

	public static boolean isTextured() {
		return textured;
	}

	public static boolean isFastMode() {
		return fastMode;
	}

	public static int getTiltMode() {
		return tiltMode;
	}

	/** The game action (or key code) of control i: accelerate, brake, left, right, fire. */
	public static int getKey(int i) {
		return keys[i];
	}

	public static int getVibration() {
		return vibration;
	}

	public static int getControlScheme() {
		return controlScheme;
	}

	/** 0 landscape, 1 and 3 turned a quarter either way */
	public static int getOrientation() {
		return orientation;
	}

	public static int getCameraView() {
		return cameraView;
	}
}
