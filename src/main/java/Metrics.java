public final class Metrics {
	/** World units a track tile spans */
	public static int tileSize = 10;
	public static int loadedQuality = -1;
}
