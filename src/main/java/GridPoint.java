/**
 * A point on the track map, in world units.
 */
public class GridPoint {
	protected float x, y;

	public GridPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}
}
