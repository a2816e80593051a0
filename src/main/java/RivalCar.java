import java.io.InputStream;
import java.util.Hashtable;

/**
 * A car that drives itself: it steers at the tile two ahead and speeds up to its skill (1 to 4
 * quarters of its top speed), slowing where the turn is sharp.
 */
public class RivalCar extends Camera {
	public RivalCar(Hashtable cache, InputStream data, int index, TrackMap track, int setup) {
		super(cache, data, index, track, setup);
	}

	public final void drive(float t) {
		int n = (body.node + 2) % track.count;
		GridPoint p = track.getPoint(track.tileX[n], track.tileY[n]);
		float dx = p.getX() - body.x, dy = p.getY() - body.y;
		double a = Math.toRadians(body.heading);
		float turn = (float) ((Math.cos(a) * dy - Math.sin(a) * dx) / Math.sqrt(dx * dx + dy * dy + 0.01f));
		if (turn > 0.1f)
			steerRight(t);
		else if (turn < -0.1f)
			steerLeft(t);
		if (Math.abs(turn) > 0.5f)
			body.speed -= accel * t;
		else if (body.speed < maxSpeed * skill / 4)
			accelerate(t);
	}
}
