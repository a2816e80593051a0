/*
 * Polls the first "acceleration" sensor every 50 ms on its own thread and passes channel i's first
 * value to RaceCanvas.setAccel(i, ...) for axes 0 to 2. The static running flag is shared by all
 * instances, so start launches a thread only while no other is running.
 */
import javax.microedition.io.Connector;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorManager;

/**
 * Feeds the accelerometer's three axes to the race from a thread, until stop.
 */
public final class TiltInput implements Runnable {
	static volatile boolean running = false;
	private final RaceCanvas race;

	public TiltInput(RaceCanvas race) {
		this.race = race;
	}

	public final void start() {
		if (!running) {
			running = true;
			new Thread(this).start();
		}
	}

	public static void stop() {
		running = false;
	}

	public final void run() {
		try {
			SensorConnection sensor = (SensorConnection) Connector.open(SensorManager.findSensors("acceleration", null)[0].getUrl());
			while (running) {
				Data[] data = sensor.getData(1);
				for (int i = 0; i < 3; i++)
					race.setAccel(i, (float) data[i].getDoubleValues()[0]);
				Thread.sleep(50);
			}
			sensor.close();
		} catch (Exception e) {
			// Any failure, such as an empty sensor list, clears running so that start can launch a
			// thread again.
			running = false;
		}
	}
}
