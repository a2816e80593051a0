package javax.microedition.sensor;

import java.io.IOException;

import javax.microedition.io.Connection;

/** Stand-in for the JSR 256 sensor connection: one Data a channel. */
public interface SensorConnection extends Connection {
	Data[] getData(int bufferSize) throws IOException;
}
