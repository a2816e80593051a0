import javax.microedition.m3g.Transform;

/**
 * A camera view of the player's car, set back by distance and raised by height, turning after the
 * car at a rate.
 */
public class Vehicle {
	protected final float distance, height, pitch;
	protected float x, y, yaw;
	protected Body target = null;
	private final Transform projection = new Transform();

	protected Vehicle(float distance, float height, float pitch) {
		this.distance = distance;
		this.height = height;
		this.pitch = pitch;
	}

	public final void reset() {
		target = null;
	}

	/** Rate 1 jumps to the car; smaller rates close that part of the gap in a second. */
	public void follow(Body body, float rate) {
		target = body;
		float turn = ((body.getHeading() - yaw) % 360 + 540) % 360 - 180;
		yaw += rate >= 1 ? turn : turn * Math.min(1, rate * 3);
		place(yaw);
	}

	protected final void place(float angle) {
		double a = Math.toRadians(angle);
		x = target.getX() - (float) Math.cos(a) * distance;
		y = target.getY() - (float) Math.sin(a) * distance;
	}

	/** The view's place and turn in the world (map x, up, map y). */
	public final Transform getProjection() {
		projection.setIdentity();
		projection.postTranslate(x, height, y);
		projection.postRotate(-90 - yaw, 0, 1, 0);
		projection.postRotate(-pitch, 1, 0, 0);
		return projection;
	}

	public boolean showsCockpit() {
		return false;
	}

	public final Body getTarget() {
		return target;
	}

	/** The car's heading */
	public final float getHeading() {
		return target == null ? yaw : target.getHeading();
	}

	/** The view's own heading, which lags the car's in a turn */
	public final float getYaw() {
		return yaw;
	}

	public final float getPitch() {
		return pitch;
	}
}
