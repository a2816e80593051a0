/**
 * Holds an enabled flag and three motion values as shared static fields.
 */
public final class CameraControl {
	public static boolean enabled = true;
	public static float motionX, motionY, motionZ;
}
