import java.io.InputStream;
import java.util.Hashtable;

/**
 * A slower self-driving car; its skill comes from RaceConfig.aiSkill.
 */
public final class TrafficCar extends RivalCar {
	public TrafficCar(Hashtable cache, InputStream data, int index, TrackMap track, int setup) {
		super(cache, data, index, track, setup);
	}
}
