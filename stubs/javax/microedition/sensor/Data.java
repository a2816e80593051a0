package javax.microedition.sensor;

/** Stand-in for the JSR 256 data of one channel. */
public class Data {
	private final double[] values;

	public Data(double[] values) {
		this.values = values;
	}

	public double[] getDoubleValues() {
		return values;
	}
}
