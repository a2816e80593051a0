public final class MathUtil {
	/** Odd curve of a tilt reading into -1..1, soft near level. */
	public static float tiltCurve(float v) {
		return v / (1 + Math.abs(v));
	}
}
