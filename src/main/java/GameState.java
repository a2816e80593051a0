/**
 * Static sky colour and sprite mode, with rotation, layout and quality passed through from
 * Settings.
 */
public final class GameState {
	public static int skyColor = 0x18285A;
	public static int spriteMode = 0;

	public static int rotation() {
		return Settings.getOrientation();
	}

	public static int layout() {
		return Settings.getOrientation();
	}

	public static int quality() {
		return Settings.textureQuality;
	}
}
