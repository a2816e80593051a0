/**
 * What a race is made of.
 */
public abstract class RaceConfig {
	/**
	 * Static, so these scores and stage settings are shared by every race and outlive any one
	 * instance.
	 */
	public static int aiSkill, stage, markerRow, bonusScore, distanceScore, turboScore, totalScore;
	public static boolean bonusMode = false;
	public boolean gridStart = false;
	/** Milliseconds */
	public int timeLimit = 0;
	private final Hud hud = new Hud();

	public int getCarCount() {
		return 4;
	}

	public int getPlayerIndex() {
		return 0;
	}

	public String getCarFile(int i) {
		// Car 0 reads the player file, car 1 the rival file, and every later car the traffic file.
		return i == 0 ? "player" : i == 1 ? "rival" : "traffic";
	}

	/** The car's texture, /tex/car<setup>.png */
	public int getCarSetup(int i) {
		return i;
	}

	public int getLapCount() {
		return 3;
	}

	public TrackMap createTrack() {
		// The stage number names the track resource, so stage 2 reads /tracks/2.
		return new TrackMap(ResourceLoader.open("/tracks/" + stage));
	}

	public final Hud getHud() {
		return hud;
	}

	/** Negative while paused, else 0 */
	public abstract int getStatus();

	public abstract void finish();
}
