package javax.microedition.sensor;

/** Stand-in for the JSR 256 sensor manager, which no registry serves: one accelerometer. */
public class SensorManager {
	public static SensorInfo[] findSensors(String quantity, String contextType) {
		return "acceleration".equals(quantity) ? new SensorInfo[] { new SensorInfo() } : new SensorInfo[0];
	}
}
