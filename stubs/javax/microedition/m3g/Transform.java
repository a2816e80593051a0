package javax.microedition.m3g;

/** Stand-in for the JSR 184 transform: a row-major 4x4 matrix, each post-operation multiplied on the right. */
public class Transform {
	private final float[] m = new float[16];

	public Transform() {
		setIdentity();
	}

	public void setIdentity() {
		for (int i = 0; i < 16; i++)
			m[i] = i % 5 == 0 ? 1 : 0;
	}

	public void postTranslate(float x, float y, float z) {
		post(new float[] { 1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1 });
	}

	public void postScale(float x, float y, float z) {
		post(new float[] { x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1 });
	}

	/** Rotates by angle degrees about the axis (x, y, z). */
	public void postRotate(float angle, float x, float y, float z) {
		// A zero axis gives NaN entries in this stub, unlike JSR 184, which throws
		// IllegalArgumentException when the angle is nonzero.
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		x /= len;
		y /= len;
		z /= len;
		float c = (float) Math.cos(Math.toRadians(angle)), s = (float) Math.sin(Math.toRadians(angle)), d = 1 - c;
		post(new float[] { x * x * d + c, x * y * d - z * s, x * z * d + y * s, 0,
				y * x * d + z * s, y * y * d + c, y * z * d - x * s, 0,
				z * x * d - y * s, z * y * d + x * s, z * z * d + c, 0, 0, 0, 0, 1 });
	}

	public void get(float[] matrix) {
		System.arraycopy(m, 0, matrix, 0, 16);
	}

	private void post(float[] b) {
		float[] r = new float[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 4; k++)
					r[i * 4 + j] += m[i * 4 + k] * b[k * 4 + j];
		System.arraycopy(r, 0, m, 0, 16);
	}
}
