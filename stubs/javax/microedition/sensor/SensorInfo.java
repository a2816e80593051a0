package javax.microedition.sensor;

/** Stand-in for the JSR 256 sensor description: the accelerometer's URL. */
public class SensorInfo {
	public String getUrl() {
		return "sensor:acceleration";
	}
}
