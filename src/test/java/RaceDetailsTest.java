/*
 * Checks race features one at a time through the shared emulator: touch steering and the pause
 * corner, tilt through the emulated sensor axes, items, weather particles, camera views,
 * orientation, reloading on resume, the sky, and the audio state. Tests change static Settings and
 * sensor values, and restore puts them back after each test, so no test relies on another's
 * settings.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sensor.Connection;

/**
 * The race's other jobs: touch, tilt, items, weather, views, orientation, reload, sky and sound.
 */
public class RaceDetailsTest {
	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
	}

	/** Back to the JAD's settings and a level phone */
	@After
	public void restore() {
		// Also stops any tilt thread a test left running.
		Settings.tiltMode = Settings.orientation = Settings.cameraView = Settings.textureQuality = 0;
		Settings.weather = Settings.skyMode = 1;
		Settings.weatherEnabled = Settings.highDetail = true;
		Connection.axes[1] = 0;
		TiltInput.stop();
	}

	private static RaceCanvas racers() {
		return KOX.track.screen.racers;
	}

	private static Object view() throws Exception {
		return Emulator.field(RaceCanvas.class, "currentScene");
	}

	/** Puts the player's car on the tile of node n for a frame. */
	private static void driveOnto(int n) {
		TrackMap track = racers().track;
		Body player = Emulator.player();
		// Setting node first makes TrackMap.locate search around n and not around the old node.
		player.node = n;
		player.x = (track.tileX[n] + 0.5f) * Metrics.tileSize;
		player.y = (track.tileY[n] + 0.5f) * Metrics.tileSize;
		Emulator.frames(Emulator.FRAME);
	}

	private static int whitePixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int count = 0;
		// Counts pixels whose RGB is exactly white, ignoring alpha.
		for (int i = 0; i < rgb.length; i++)
			if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF)
				count++;
		return count;
	}

	@Test
	public void touchSteersUntilReleasedAndTheCornerPauses() throws Exception {
		GameOverScreen race = Emulator.race();
		// Steps past the hold at the start so that steering takes effect.
		Emulator.frames(3.2f);
		Body player = Emulator.player();
		float heading = player.heading;
		// A press at (600,180) on the right holds HUD button 1 and turns the heading up by more
		// than 10 degrees in 0.2 s. Releasing sets the button to −1, and the heading then holds.
		KOX.track.pointerPressed(600, 180);
		assertEquals(1, race.getHud().getPressed());
		Emulator.frames(0.2f);
		float turn = player.heading - heading;
		assertTrue(turn > 10);
		KOX.track.pointerReleased(600, 180);
		assertEquals(-1, race.getHud().getPressed());
		heading = player.heading;
		Emulator.frames(0.2f);
		assertEquals(heading, player.heading, 0.01f);
		KOX.track.pointerPressed(40, 180);
		assertEquals(0, race.getHud().getPressed());
		Emulator.frames(0.2f);
		// Button 0 on the left turns the car back by about the same amount, within 0.5 degrees.
		assertEquals(heading - turn, player.heading, 0.5f);
		KOX.track.pointerReleased(40, 180);

		// A tap in the top right corner pauses the race. Even with speed set to 10, neither
		// position nor race time changes over a second. The paused screen shows the start screen's
		// colour at (220,200), and a tap resumes.
		KOX.track.pointerPressed(620, 20);
		Emulator.frames(Emulator.FRAME);
		KOX.track.pointerReleased(620, 20);
		assertTrue(race.paused);
		float x = player.x;
		int time = race.totalTime();
		player.speed = 10;
		Emulator.frames(1);
		assertEquals(x, player.x, 0);
		assertEquals(time, race.totalTime());
		assertEquals(0xDDDDDD, Emulator.pixel(Emulator.shot(KOX.track), 220, 200));
		KOX.track.pointerPressed(300, 300);
		assertFalse(race.paused);
		Emulator.frames(0.2f);
		assertTrue(player.x != x);
	}

	@Test
	public void tiltSteersUntilTheFinish() throws Exception {
		Settings.tiltMode = 1;
		GameOverScreen race = Emulator.race();
		// Tilt mode 1 starts the sensor thread when the race starts.
		assertTrue(TiltInput.running);
		Emulator.frames(3.2f);
		Body player = Emulator.player();
		float heading = player.heading;
		Emulator.frames(0.5f);
		assertEquals(heading, player.heading, 0.01f);
		// The 300 ms sleep lets the thread, which polls every 50 ms, pass the new axis 1 value on
		// before frames run.
		Connection.axes[1] = 50;
		Thread.sleep(300);
		Emulator.frames(0.5f);
		assertTrue(player.heading > heading + 10);
		race.racers.getCar(0).stop();
		Emulator.frames(0.2f);
		// Stopping the player's car ends the tilt thread within 0.2 s.
		assertFalse(TiltInput.running);
	}

	@Test
	public void itemsAreTakenOnceWithTheirEffects() throws Exception {
		GameOverScreen race = Emulator.race();
		Emulator.frames(3.2f);
		int limit = race.timeLimit;
		// Node 4's item gives 1000 points and a message in the bonus colour. Driving onto node 4
		// again adds nothing, because collectItem clears the item once it is taken.
		driveOnto(4);
		assertEquals(1000, RaceConfig.bonusScore);
		assertEquals("+1000 PTS", Track.message);
		assertEquals(ScreenInfo.bonusColor, Track.messageColor);
		driveOnto(4);
		assertEquals(1000, race.giftPoints);
		driveOnto(8);
		// Node 8's item adds 7000 ms to the limit and shows a message in the alert colour. The
		// message runs out within a second.
		assertEquals(limit + 7000, race.timeLimit);
		assertEquals(ScreenInfo.alertColor, Track.messageColor);
		Emulator.frames(1);
		assertTrue(Track.messageTime <= 0);

		driveOnto(22);
		assertEquals("Oh no!", Track.message);
		Body player = Emulator.player();
		float heading = player.heading;
		// After node 22 the steering is reversed, so RIGHT lowers the heading.
		Emulator.key(Canvas.RIGHT, true);
		Emulator.frames(0.2f);
		Emulator.key(Canvas.RIGHT, false);
		assertTrue(player.heading < heading - 10);

		// After node 14, zoom eases above 5 within a second. One frame then cuts a speed of 40 to
		// between 20 and 30.
		driveOnto(14);
		assertEquals("Turbo!", Track.message);
		Emulator.frames(1);
		assertTrue(Track.zoom > 5);
		player.speed = 40;
		Emulator.frames(Emulator.FRAME);
		assertTrue(player.speed > 20 && player.speed <= 30);
		// After node 27, one frame cuts a speed of 40 to 15 or less.
		driveOnto(27);
		assertEquals("Slowdown!", Track.message);
		player.speed = 40;
		Emulator.frames(Emulator.FRAME);
		assertTrue(player.speed <= 15);

		Track.message = null;
		// Clearing message first shows that node 18's item sets a message of its own. Its slot in
		// items is −1 afterwards.
		driveOnto(18);
		assertNotNull(Track.message);
		assertEquals(-1, racers().track.items[18]);
	}

	@Test
	public void weatherFallsAndDriftsInTurns() throws Exception {
		// Weather 2 gives a particle effect that is not rain, while weather 1 gives rain.
		Settings.weather = 2;
		GameOverScreen race = Emulator.race();
		ParticleEffect snow = (ParticleEffect) Emulator.field(race.racers, "effect");
		assertFalse(snow instanceof RainEffect);
		Emulator.frames(3.2f);
		float[] x = (float[]) snow.x.clone(), y = (float[]) snow.y.clone();
		Emulator.frames(0.2f);
		// Driving straight, the first particle falls but keeps its x. Turning shifts it sideways.
		assertEquals(x[0], snow.x[0], 0.01f);
		assertTrue(y[0] != snow.y[0]);
		Emulator.key(Canvas.RIGHT, true);
		Emulator.frames(0.2f);
		Emulator.key(Canvas.RIGHT, false);
		assertTrue(x[0] != snow.x[0]);
		// Turning weather off must remove more than 100 white pixels from the frame.
		int white = whitePixels(Emulator.shot(KOX.track));
		Settings.weatherEnabled = false;
		assertTrue(white > whitePixels(Emulator.shot(KOX.track)) + 100);
		Settings.weather = 1;
		assertTrue(Emulator.field(Emulator.race().racers, "effect") instanceof RainEffect);
	}

	@Test
	public void cameraViewIsChosenOnResumeAndTheFinishViewCircles() throws Exception {
		GameOverScreen race = Emulator.race();
		// The default view is a ChaseView, which moves with the car over 6 s of driving.
		Vehicle chase = (Vehicle) view();
		assertTrue(chase instanceof ChaseView);
		float x = chase.x;
		Emulator.key(Canvas.UP, true);
		Emulator.frames(6);
		Emulator.key(Canvas.UP, false);
		assertTrue(chase.x > x + 20);
		// The view is chosen again on resume: view 2 shows the cockpit and view 1 is a FollowView.
		Settings.cameraView = 2;
		race.racers.resume();
		assertTrue(((Vehicle) view()).showsCockpit());
		Settings.cameraView = 1;
		race.racers.resume();
		assertTrue(view() instanceof FollowView);
		// Once the car stops, the finish view turns about 40 degrees a second, within 5.
		race.racers.getCar(0).stop();
		Emulator.frames(0.2f);
		Vehicle finish = (Vehicle) view();
		float yaw = finish.getYaw();
		Emulator.frames(1);
		assertEquals(yaw + 40, finish.getYaw(), 5);
	}

	@Test
	public void orientationTurnsTheMenuTouchAndCorners() throws Exception {
		Emulator.show(KOX.game);
		assertEquals(GameState.skyColor, Emulator.pixel(Emulator.shot(KOX.game), 540, 60));
		// With orientation 1 the menu is drawn turned, so the colour at (540,60) changes from the
		// sky colour to 0xC8C8C8. A tap at (545,300) then starts a race.
		Settings.orientation = 1;
		assertEquals(0xC8C8C8, Emulator.pixel(Emulator.shot(KOX.game), 540, 60));
		KOX.game.pointerPressed(545, 300);
		Emulator.show(null);
		GameOverScreen race = (GameOverScreen) KOX.track.screen;
		Emulator.show(new javax.microedition.lcdui.Form(""));
		Emulator.frames(3.2f);
		// On the turned track, (320,300) is button 1, the top right corner is button 0 and
		// (600,330) is button 3.
		KOX.track.pointerPressed(320, 300);
		assertEquals(1, race.getHud().getPressed());
		KOX.track.pointerReleased(320, 300);
		KOX.track.pointerPressed(620, 20);
		assertEquals(0, race.getHud().getPressed());
		KOX.track.pointerPressed(600, 330);
		assertEquals(3, race.getHud().getPressed());
	}

	@Test
	public void resumeReloadsWhatTheSettingsChanged() throws Exception {
		GameOverScreen race = Emulator.race();
		TrackMap track = race.racers.track;
		Object road = track.road, car = race.racers.getCar(0).model;
		// A resume with no setting changed keeps the same road sprite. A new texture quality
		// reloads the road and records the value in Metrics.loadedQuality. Turning high detail off
		// reloads both the road and the car model. Tilt mode 2 starts the sensor thread.
		race.racers.resume();
		assertSame(road, track.road);
		Settings.textureQuality = 1;
		race.racers.resume();
		assertNotSame(road, track.road);
		assertEquals(1, Metrics.loadedQuality);
		road = track.road;
		Settings.highDetail = false;
		race.racers.resume();
		assertNotSame(road, track.road);
		assertNotSame(car, race.racers.getCar(0).model);
		Settings.tiltMode = 2;
		race.racers.resume();
		assertTrue(TiltInput.running);
	}

	@Test
	public void skyFollowsTheViewAndTwinkles() throws Exception {
		SkyBackground sky = new SkyBackground();
		Vehicle view = new ChaseView();
		Body car = new Body(0, 0);
		car.heading = 90;
		// Rate 1 sets the view's yaw to the car's heading at once: ((90 − 0) % 360 + 540) % 360 −
		// 180 = 90.
		view.follow(car, 1);
		Renderer renderer = new Renderer();
		sky.render(renderer, view);
		// With that view the sky angle is 290 and the back sprite is scrolled. Half a second of
		// update then changes spin and increases drift.
		assertEquals(290, (Float) Emulator.field(sky, "angle"), 0.01f);
		assertTrue(((SkySprite) Emulator.field(sky, "backSprite")).offsetX != 0);
		float spin = (Float) Emulator.field(sky, "spin"), drift = (Float) Emulator.field(sky, "drift");
		sky.update(0.5f);
		assertTrue(spin != (Float) Emulator.field(sky, "spin"));
		assertTrue(drift < (Float) Emulator.field(sky, "drift"));

		// At texture quality 1, a new sky leaves the back sprite at offset 0.
		Settings.textureQuality = 1;
		sky = new SkyBackground();
		sky.render(renderer, view);
		assertEquals(0, ((SkySprite) Emulator.field(sky, "backSprite")).offsetX, 0);
		// In sky mode 0, rendering into a bound 10 by 10 image fills it with the sky colour, and
		// the angle stays at 290.
		Settings.skyMode = 0;
		Image image = Image.createImage(10, 10);
		renderer.bind(image.getGraphics());
		sky.render(renderer, new FollowView());
		renderer.release();
		assertEquals(290, (Float) Emulator.field(sky, "angle"), 0.01f);
		assertEquals(GameState.skyColor, Emulator.pixel(image, 5, 5));
	}

	@Test
	public void soundMarksTheRaceAndGoesOnWithoutADevice() throws Exception {
		GameOverScreen race = Emulator.race();
		// The audio state is 1 during the hold, 2 once racing and 3 after the car stops. throttle
		// follows the UP key.
		Emulator.frames(0.5f);
		assertEquals(1, Audio.state);
		Emulator.key(Canvas.UP, true);
		Emulator.frames(3);
		assertEquals(2, Audio.state);
		assertTrue(Audio.throttle);
		Emulator.key(Canvas.UP, false);
		Emulator.frames(Emulator.FRAME);
		assertFalse(Audio.throttle);
		race.racers.getCar(0).stop();
		Emulator.frames(0.2f);
		assertEquals(3, Audio.state);
	}
}
