/**
 * Screen size used for the 3D aspect ratio, plus two shared colours.
 */
public final class ScreenInfo {
	public static int width = 640, height = 360;
	public static int bonusColor = 0x40FF40, alertColor = 0xFF5030;
}
