package org.microemu.cldc.sensor;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorConnection;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's accelerometer, found by MicroEmulator's Connector.open for a "sensor:"
 * URL. It reports the three axis values in axes, which only a test changes (a level phone: 0).
 */
public class Connection implements ClosedConnection, SensorConnection {
	public static final double[] axes = new double[3];

	public javax.microedition.io.Connection open(String name) {
		return this;
	}

	public Data[] getData(int bufferSize) {
		Data[] data = new Data[3];
		for (int i = 0; i < 3; i++)
			data[i] = new Data(new double[] { axes[i] });
		return data;
	}

	public void close() {
	}
}
