import java.io.InputStream;
import java.util.Hashtable;

/**
 * The player's car on a grid start, held until the countdown releases it.
 */
public final class GridCar extends Camera {
	public GridCar(Hashtable cache, InputStream data, int index, TrackMap track, int setup) {
		super(cache, data, index, track, setup);
	}
}
