/**
 * A car's place on the map: heading in degrees (0 along +x, 90 along +y), speed, distance along
 * the track and the track node it is on.
 */
public final class Body extends GridPoint {
	float heading, speed, distance;
	int node;

	public Body(float x, float y) {
		super(x, y);
	}

	public final float getHeading() {
		return heading;
	}

	public final boolean isReversing() {
		return speed < 0;
	}

	public final float getDistance() {
		return distance;
	}
}
