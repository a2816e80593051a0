/*
 * Runs one race screen: it builds the track and cars from a RaceConfig, then each frame update
 * advances countdown, input, physics, collisions, pickups and scoring, renderWorld draws the 3D
 * scene, and paintOverlay draws the weather layer. A constructor, or init, must finish before
 * update or renderWorld, since both read cars, track and playerCar. update sets the updated flag
 * that renderWorld reads and clears, which tells rendering whether a physics step ran since the
 * last draw. Key, touch and tilt input arrive through the key handlers, handleTouch and setAccel,
 * and wait in keysHeld, steer and accel until the next update applies them to the player car.
 * Camera views and the sky background are static, so every instance shares them.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class RaceCanvas extends GameScreen {
	/**
	 * Shared by all instances; created lazily by the constructors, init and ensureEffects, and set
	 * to null by dispose.
	 */
	public static SkyBackground	effects			= null;
	private Camera				playerCar		= null;
	protected TrackMap			track			= null;

	/**
	 * The active view: one of scenes, or finishScene once the player has finished.
	 */
	private static Vehicle			currentScene	= null;

	private static Vehicle			chaseScene		= new ChaseView();
	private static Vehicle			followScene		= new FollowView();
	private static CockpitView		cockpitScene		= new CockpitView();
	/**
	 * Not part of scenes, so choosing a view by index never picks it; update switches to it only
	 * at the finish.
	 */
	private static FinishView		finishScene		= new FinishView();

	private ParticleEffect effect= null;

	/**
	 * Indexed by selectedScene, which reload takes from Settings.getCameraView(), so that setting
	 * must be 0 to 2.
	 */
	private static Vehicle[] scenes						= { chaseScene, followScene, cockpitScene };
	private static int              selectedScene       = 0;
	private long			counterTime					= 0L;
	// Frames counted within the current second
	private int				frameCount					= 0;
	private int				lastCounter					= 0;
	/**
	 * Index 0 drives acceleration, 2 and 3 steer left and right (handleTouch also sets these two),
	 * index 1 follows Settings.getKey(1), and index 4 is only ever cleared.
	 */
	private boolean[]			keysHeld					= new boolean[10];
	private Camera[]			cars						= null;
	/**
	 * Seconds since the race screen began updating; the first 3 seconds are the countdown, and
	 * update adds each frame's time.
	 */
	private float			raceTime					= 0.0F;
	private boolean			gameOver					= false;
	private boolean			highDetail					= false;
	private boolean			textured					= false;
	/**
	 * 0 before the first update, 1 during the countdown, 2 while racing, 3 once the player has
	 * finished; update passes it to Audio.setState.
	 */
	private int				gameState					= 0;
	private int				lastCamera					= 0;
	private boolean			updated					= false;
	private RaceConfig		config						= null;
	/**
	 * Accelerometer values stored by axis through setAccel; only axis 1 feeds steering.
	 */
	private float[]			accel						= { 0.0F, 0.0F, 0.0F };
	private TiltInput						tiltInput					= null;
	private boolean								collided						= false;
	private float						touchX						= 0;
	/**
	 * Touch steering amount; handleTouch turns it into a held left or right key and sets it back
	 * to zero.
	 */
	private float steer									= 0;		

	public RaceCanvas(Track canvas, RaceConfig config) {
		super.canvas = canvas;
		this.config = config;
		init();
	}

	/**
	 * Same setup as init, except that the player's car model is read from carData and the player's
	 * slot comes from config.getPlayerIndex() instead of slot 0.
	 */
	public RaceCanvas(Track canvas, RaceConfig config,
			InputStream carData) {
		super.canvas = canvas;
		this.config = config;
			// Audio is paused while the track and cars load and resumed at the end.
			Audio.pause();
			
			tiltInput = new TiltInput(this);

			chaseScene.reset();
			followScene.reset();

			selectedScene = 0;
			currentScene = scenes[selectedScene];

			if (effects == null) {
				effects = new SkyBackground();
			}

			cars = new Camera[config.getCarCount()];

			// On devices not flagged fast, garbage is collected before the track and car models
			// are loaded.
			if (!Settings.fastDevice) {
				System.gc();
			}

			track = config.createTrack();

			for (int i = 0; i < config.getCarCount(); i++) {
				if (i == config.getPlayerIndex()) {
					if (!config.gridStart)
						cars[i] = new Camera(Resources.cache, carData, i, track,
							config.getCarSetup(i));
					else
						cars[i] = new GridCar(Resources.cache, carData, i, track,
							config.getCarSetup(i));

				} else if (i == 1) {
					// Slot 1 becomes the rival unless it is the player's slot; each car model file
					// is read from "/cars/" plus the name the config gives for that slot.
					cars[i] = new RivalCar(Resources.cache,
							ResourceLoader.open((new StringBuffer("/cars/")).append(
									config.getCarFile(i)).toString()), i,
									track, config.getCarSetup(i));
				} else {
					cars[i] = new TrafficCar(Resources.cache,
							ResourceLoader.open((new StringBuffer("/cars/")).append(
									config.getCarFile(i)).toString()), i,
									track, config.getCarSetup(i));
					// Only traffic cars receive the AI skill level.
					cars[i].setSkill(RaceConfig.aiSkill);
				}

			}

			playerCar = cars[config.getPlayerIndex()];

			// Without a grid start every car is placed on the start point; with one, each is
			// placed one step along offsetX/offsetY from it and held until update releases the
			// cars after the countdown.
			for (int i = 0; i < config.getCarCount(); i++) {
				GridPoint node;
				if (!config.gridStart) {
					node = track.getPoint(track.getStartX(), track.getStartY());
				} else {
					node = track.getPoint(
							track.offsetX(track.getStartX(), track.getStartY(),
									1),
									track.offsetY(track.getStartX(), track.getStartY(),
											1));
				}

				cars[i].placeAt(node.getX(), node.getY(), this.config);

				if (this.config.gridStart) {
					if (i == this.config.getPlayerIndex()) {
						cars[i].hold();

					} else {
						cars[i].hold();
					}
				}
			}

			// All three selectable views follow the player's body from the start, with a step of
			// 1.0.
			for (int i = 0; i < scenes.length; i++) {
				scenes[i].follow(playerCar.getBody(), 1.0F);
			}

			// Remembered so reload can tell whether these settings changed and the models need
			// rebuilding.
			highDetail = Settings.isHighDetail();
			textured = Settings.isTextured();

			// Weather 1 loads rain and weather 2 loads snow images; if loading throws, effect is
			// left as it was and the race goes on.
			try {
				if (Settings.weather == 1) {
					effect = new RainEffect(20, super.canvas.getWidth(),
							super.canvas.getHeight());
				} else if (Settings.weather == 2) {
						effect = new ParticleEffect(
								"/images/snow", 20,
								super.canvas.getWidth(), super.canvas.getHeight());
				}
			} catch (IOException e) {
				// ignore error since its not important
			}

			Audio.resume();
	}

	/**
	 * Used by the first constructor; here slot 0 is built as the player's car type, while
	 * playerCar is still taken from config.getPlayerIndex().
	 */
	public final void init() {
		Audio.pause();
		
		tiltInput = new TiltInput(this);

		chaseScene.reset();
		followScene.reset();

		selectedScene = 0;
		currentScene = scenes[selectedScene];

		if (effects == null) {
			effects = new SkyBackground();
		}

			cars = new Camera[config.getCarCount()];

			if (!Settings.fastDevice) {
				System.gc();
			}
			
			track = config.createTrack();

			for (int i = 0; i < config.getCarCount(); i++) {
				if (i == 0) {
					if (!config.gridStart)
						cars[i] = new Camera(Resources.cache,
								ResourceLoader.open((new StringBuffer("/cars/")).append(
										config.getCarFile(i)).toString()), i,
										track, config.getCarSetup(i));
					else
						cars[i] = new GridCar(Resources.cache,
								ResourceLoader.open((new StringBuffer("/cars/")).append(
										config.getCarFile(i)).toString()), i,
										track, config.getCarSetup(i));
				} else if (i == 1) {
					cars[i] = new RivalCar(Resources.cache,
							ResourceLoader.open((new StringBuffer("/cars/")).append(
									config.getCarFile(i)).toString()), i,
									track, config.getCarSetup(i));

				} else {
					cars[i] = new TrafficCar(Resources.cache,
							ResourceLoader.open((new StringBuffer("/cars/")).append(
									config.getCarFile(i)).toString()), i,
									track, config.getCarSetup(i));
					cars[i].setSkill(RaceConfig.aiSkill);
				}
			}

			playerCar = cars[config.getPlayerIndex()];

			for (int i = 0; i < config.getCarCount(); i++) {
				GridPoint node;
				if (!config.gridStart) {
					node = track.getPoint(track.getStartX(), track.getStartY());
				} else {
					node = track.getPoint(
							track.offsetX(track.getStartX(), track.getStartY(),
									1),
									track.offsetY(track.getStartX(), track.getStartY(),
											1));
				}

				cars[i].placeAt(node.getX(), node.getY(), config);

				if (config.gridStart) {
					if (i == 0) {
						cars[i].hold();

					} else {
						cars[i].hold();
					}
				}
			}

			for (int i = 0; i < scenes.length; i++) {

				scenes[i].follow(playerCar.getBody(), 1.0F);
			}

			highDetail = Settings.isHighDetail();
			textured = Settings.isTextured();

			try {

				if (Settings.weather == 1) {
					effect = new RainEffect(20, super.canvas.getWidth(),
							super.canvas.getHeight());
				} else if (Settings.weather == 2) {
							effect = new ParticleEffect(
									"/images/snow", 20,
									super.canvas.getWidth(),
									super.canvas.getHeight());
				}
			} catch (IOException e) {
				// ignore error since its not important
			}

			Audio.resume();

		track.getPoint(track.getStartX(), track.getStartY());
	}

	/**
	 * Releases audio and drops the track, cars and effects; the shared sky background is cleared
	 * as well, so a later constructor, init or ensureEffects creates a new one.
	 */
	public final void dispose() {
		Audio.release();
		effect = null;
		effects = null;
		track = null;
		playerCar = null;
		for (int i = 0; i < config.getCarCount(); i++) {
			cars[i] = null;
		}
		cars = null;

	}

	/**
	 * Draws sky, then sets the view projection, then the track, the cockpit if the view shows it,
	 * and the cars last, over the track.
	 */
	public final void renderWorld() {

		try {
			int k;
			// Cars are ticked with 0 when no update ran since the last render, or when the config
			// status is not negative. update sets the updated flag and this method clears it.
			if (!updated || config.getStatus() >= 0) {
				for (k = 0; k < config.getCarCount(); k++) {

					cars[k].tick(0);
				}
			}

			Renderer g = canvas.getRenderer();

			// On stage 25 the view is moved with a zero step before drawing.
			if(RaceConfig.stage == 25)
				updateScene(0);

			effects.render(g, currentScene);

		      g.setProjection(currentScene.getProjection());

			track.render(g, currentScene, cars);

			if (currentScene.showsCockpit()) {
				playerCar.renderCockpit(g);
			}

			for (k = 0; k < cars.length; k++) {
				cars[k].render(g);
			}

			updated = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The weather layer is painted even after game over; only the frame counting below stops.
	 */
	public final void paintOverlay(Graphics g) {
		if (Settings.weatherEnabled && (Settings.weather == 1 || Settings.weather == 2))
			effect.paint(g);

		if (gameOver) {
			return;
		}

		// For example, if lastCounter is 41 and the clock reaches second 42, the difference is 1
		// and frameCount restarts; at the wrap from 59 to 0 the difference is negative and it does
		// not restart.
		long now = System.currentTimeMillis();
		// Second within the minute. frameCount counts paint calls and restarts when this value rises.
		int now_i = (int) ((now / 1000) % 60);
		frameCount++;
		if (now_i - lastCounter > 0) {
			frameCount = 0;
		}
		lastCounter = now_i;
	}

	public final boolean checkTrack() {
		return track.locate(currentScene.getTarget());
	}

	public final void setAccel(int axis, float value) {
		accel[axis] = value;
	}

	/**
	 * Accepts the new time only if it is at least 3 or earlier than the current time: with
	 * raceTime 1, a timer of 2 is ignored while 0.5 is taken.
	 */
	public final void setProgress(float timer) {
		if (timer >= 3f || timer < raceTime)
			raceTime = timer;
	}

	public final boolean hasStarted() {
		return raceTime >= 3;
	}

	public final float getRaceProgress() {
		return raceTime;
	}

	/**
	 * Runs one physics frame in a fixed order: countdown, driving and input, integrate and
	 * constrain, collision passes, moves, off-road recovery, ticks, finish check, camera, and then
	 * pickups and score.
	 */
	public final void update(float t) {
		try {
			// A frame longer than 0.2 s on fast devices or in fast mode, or 0.5 s otherwise, is
			// skipped entirely rather than simulated as one large step.
			if (t > (Settings.fastDevice || Settings.isFastMode() ? 0.2f
					: 0.5f))
				return;

			// Unscaled frame time, kept while t is zeroed before the start
			float frameTime = t;

			effects.update(t);
			
			if (gameState == 0) {
				gameState = 1;
			}
			
			if (Settings.weatherEnabled && (Settings.weather == 1 || Settings.weather == 2))
				effect.update(t, playerCar.getBody().getHeading(), currentScene.getYaw());
			
			collided = false;
			raceTime += t;
			if (raceTime < 6.1f) {
				// The cast truncates, so at 2.7 s the HUD gets 2; values keep being sent until 6.1
				// s.
				config.getHud().showCountdown((byte)raceTime);
			}
			// During the countdown the camera follows with the real step, then t is set to zero so
			// steps that use t do not move the cars; grid starts use frameTime for driving,
			// integrating and advancing instead.
			if (raceTime < 3f) {
				updateScene(t);
				t = 0f;
			} else {
				// gameState is still 1 only on the first frame past 3 s, so the cars are released
				// exactly once.
				if (gameState == 1 && config.gridStart) {
					for (int i = 0; i < cars.length; i++)
						cars[i].release();

				}
				gameState = 2;
			}
			
			if(playerCar.hasFinished())
				gameState = 3;

			Audio.setState(gameState);
			
			// During a grid-start countdown the audio state 1 set just above is replaced by 50.
			if(config.gridStart && gameState == 1) {
				Audio.setState(50);
			}
			
			track.locate(playerCar.getBody());

			// Cars that have completed the configured lap count no longer drive.
			for (int i = 0; i < config.getCarCount(); i++) {
					if (cars[i].getLap() < config.getLapCount()) {
						if (config.gridStart) {
							if (raceTime < 3f) {
								cars[i].drive(frameTime);
							} else {
								cars[i].drive(t);
							}
						} else {
							cars[i].drive(t);
						}
					}
			}

			// Player input is ignored once the player has finished.
			if (!playerCar.hasFinished()) {
				if (keysHeld[2]) {
					playerCar.steerLeft(t);
				}

				if (keysHeld[3]) {
					playerCar.steerRight(t);
				}

				if (steer > 0f)
					playerCar.steerRight(t * steer);
				else if (steer < 0f)
					playerCar.steerLeft(-t * steer);

				if (Settings.getTiltMode() > 0
						&& (!config.gridStart || (raceTime >= 3))) {
					// Steering from the accelerometer tilt
					float tiltAmount = Math.abs(accel[1] / ((Settings.getTiltMode() == 1 ? 10.0f : 6.0f) * (Settings.sensorType == 1 ? 10.1f
									: 100.0f)));

					// Example: tilt mode 1 with sensor type 1 divides by 10 × 10.1 = 101, so
					// accel[1] of 50.5 gives 0.5, and after the 0.1 dead zone 0.4; the result is
					// then clamped to 0..1.
					tiltAmount -= 0.1f;

					if (tiltAmount < 0) {
						tiltAmount = 0;
					}

					if (tiltAmount > 1) {
						tiltAmount = 1;
					}

					// Steering is inverted while the car reverses or while the reverse timer from
					// a pickup runs.
					if (playerCar.getBody().isReversing()
							|| Camera.reverseTimer > 0f) {
						playerCar.tilt(-(MathUtil
								.tiltCurve(accel[1]) * tiltAmount));
					} else {
						playerCar.tilt(MathUtil.tiltCurve(accel[1])
								* tiltAmount);
					}
				}

				// A key setting of Integer.MAX_VALUE makes the car accelerate without any key
				// held.
				if (keysHeld[0]
						|| Settings.getKey(0) == Integer.MAX_VALUE) {
					playerCar.accelerate(t);
					Audio.setThrottle(true);
				} else {
					Audio.setThrottle(false);
				}
			}
			
			for(int i = 0; i < config.getCarCount(); i ++) {
				if(config.gridStart && raceTime < 3f) {
					cars[i].integrate(frameTime);
					cars[i].constrain(frameTime);
				} else {
						cars[i].integrate(t);
						cars[i].constrain(t);
				}
			}
			
			// Before the first collision pass only car 0 has its bounds refreshed.
			for (int b = 0; b <= 0; b++) {
				cars[b].updateBounds(t);
			}

			// Tests each pair once, lower index first: with 3 cars the order is (1,2), (0,1),
			// (0,2); the player hit flag and vibration are set only when the player is the lower
			// index of the pair.
			for (int b = cars.length - 2; b >= 0; b--) {

				for (int i = b + 1; i < cars.length; i++) {
					if (cars[b].collide(cars[i], true)) {
						if(b == config.getPlayerIndex()) {
							collided = true;
							if(!cars[0].hasFinished()) Audio.vibrate(50 * Settings.getVibration());
						}
						cars[b].constrain(t);
						cars[i].constrain(t);
					}
				}
			}

			for(int i = 0; i < config.getCarCount(); i ++) {
				if(config.gridStart && raceTime < 3f) {
					cars[i].move(t);
				} else {
					cars[i].move(t);
				}
			}
			
			// An off-road player gets an extra constrain and move in the same frame, and counts as
			// collided.
			if (cars[config.getPlayerIndex()].isOffRoad()) {
				collided = true;
				if(!cars[0].hasFinished()) Audio.vibrate(50 * Settings.getVibration());
				cars[config.getPlayerIndex()].constrain(t);
				cars[config.getPlayerIndex()].move(t);
			}

			// Bounds for every car are refreshed, then a second collision pass runs with false and
			// its result is not used.
			for (int b = 0; b < cars.length; b++) {
				cars[b].updateBounds(t);

			}

			for (int b = cars.length - 2; b >= 0; b--) {

				for (int i = b + 1; i < cars.length; i++) {
					cars[b].collide(cars[i], false);
				}
			}
			
			// Cars on the road advance; off-road cars recover instead.
			for (int i = 0; i < cars.length; i++) {
				if (!cars[i].isOffRoad()) {
					if (config.gridStart && raceTime < 3f) {
						cars[i].advance(frameTime);
					} else {
						cars[i].advance(t);
					}
				} else {
					if (i == config.getPlayerIndex()) {
						collided = true;
					}
					cars[i].recover(t);

				}
			}

			// When both cars of a pair are off the road and the lower-index one is not already
			// resetting, the higher-index one is reset.
			for (int i = 0; i < cars.length - 1; i++) {

				for (int b = i + 1; b < cars.length; b++) {
					if (cars[i].isOffRoad() && cars[b].isOffRoad() && !cars[i].isResetting()) {
						cars[b].reset();
					}
				}
			}

			// The step in whole milliseconds: 0.05 s gives 50.
			int ms = (int) (t * 1000.0F);
			for (int i = 0; i < config.getCarCount(); i++) {
				cars[i].tick(ms);
				// The car's y is converted to a tile row rounded to nearest: with tileSize 64 and
				// y 640 the row is (int)10.5 = 10, which matches when markerRow is 15.
				if (RaceConfig.bonusMode && RaceConfig.markerRow - 5 == (int) (cars[i].getPosition().getY() / Metrics.tileSize + 0.5F)) {
					cars[i].passMarker();
				}
			}
			
			// Finished?
			if(!gameOver && cars[config.getPlayerIndex()].hasFinished()) {
				// gameOver makes this run only once: the config is told the race ended, the finish
				// view takes over from the current view, and tilt input stops.
				gameOver = true;
				
				config.finish();
				
				if(currentScene != finishScene) {
					finishScene.takeOver(currentScene);
					currentScene = finishScene;
				}
				
				if(tiltInput != null) {
					TiltInput.stop();
				}
			}

			// Turbo visuals are cleared once the turbo timer has run out; while the race runs they
			// are set again from the timer further down.
			if(Camera.turboTimer <= 0f) Track.speedEffect = 0;
			
			updateScene(t);
						
			if(!gameOver) {
				// Item picked up on the track, if any
				int item = track.collectItem(playerCar);
				// A result of 3 is rerolled until it is something else; normal mode draws 0 to 5,
				// while bonus mode maps 0, 1, 2 to 2, 4, 5, so only the reverse, turbo and
				// slowdown effects occur there.
				while(item == 3) {
					
					if(!RaceConfig.bonusMode) item = KOX.rand.nextInt(6);
					else {
						item = KOX.rand.nextInt(3);
						if(item == 0) item = 2;
						else if(item == 1) item = 4;
						else if(item == 2) item = 5;
					}
				}
			
				// Results other than 0, 1, 2, 4 and 5 change nothing; each effect sets a
				// one-second message and, for 2, 4 and 5, a 15-second timer.
				if(item == 0) {
					RaceConfig.bonusScore += 1000;
					Track.messageColor = ScreenInfo.bonusColor;
					Track.message = '+' + "1000" + " PTS";
					Track.messageTime = 1f;
				} else if(item == 1) {
					config.timeLimit += 7000;
					Track.messageColor = ScreenInfo.alertColor;
					Track.message = '+' + "7 SEC";
					Track.messageTime = 1f;
				} else if(item == 2) {
					Track.messageColor = ScreenInfo.alertColor;
					Track.message = "Oh no!";
					Track.messageTime = 1f;
					Camera.reverseTimer = 15f;
				}else if(item == 4){
					Track.messageColor = ScreenInfo.alertColor;
					Track.message = "Turbo!";
					Track.messageTime = 1f;
					Camera.turboTimer = 15f;
				}else if(item == 5){
					Track.messageColor = ScreenInfo.alertColor;
					Track.message = "Slowdown!";
					Track.messageTime = 1f;
					Camera.slowdownTimer = 15f;
				}
					
				// Distance score is five points per unit past 5.2 tiles and never goes down: a
				// distance 100 units beyond that mark gives 500.
				int oldRaceScore = RaceConfig.distanceScore;
				RaceConfig.distanceScore = Math.max(RaceConfig.distanceScore, 
						5 * (int) (playerCar.getBody().getDistance() - 5.2f * Metrics.tileSize));
						
				// While turbo runs, any distance score gained this frame is added again times four
				// to the turbo score.
				if((Camera.turboTimer > 0f) && (RaceConfig.distanceScore - oldRaceScore) > 0)
					RaceConfig.turboScore += ((RaceConfig.distanceScore - oldRaceScore) * 4);
				
				RaceConfig.totalScore = RaceConfig.bonusScore + RaceConfig.distanceScore + RaceConfig.turboScore;
				
				Track.speedEffect = Camera.turboTimer * 2f;
			}

			updated = true;			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean isCollided() {
		return collided;
	}
	
	public final Camera getCar(int index) {
		return cars[index];
	}
	
	/**
	 * The finish view and the selectable views both follow the player's body with the same step.
	 */
	private void updateScene(float t) {
		// Move the active view along with the player's car
		if(currentScene == finishScene)
			finishScene.follow(playerCar.getBody(), t);
		else
							currentScene.follow(playerCar.getBody(), t);
	}
		
	/**
	 * A key matches an action by its game action, its raw code, or a fixed letter; with control
	 * scheme 2 or higher, GAME_A and GAME_B also act as keys 0 and 1, swapped between orientations
	 * 1 and 3.
	 */
	protected final void handleKeyPressed(int keyCode) {
		if (canvas.getGameAction(keyCode) == Settings.getKey(0)
				|| keyCode == Settings.getKey(0) || keyCode == 'q' || (Settings.getControlScheme() >= 2 && 
						((canvas.getGameAction(keyCode) == Canvas.GAME_A && Settings.getOrientation() == 3) ||
								(canvas.getGameAction(keyCode) == Canvas.GAME_B && Settings.getOrientation() == 1)))) {
			keysHeld[0] = true;
		}

		if (canvas.getGameAction(keyCode) == Settings.getKey(1)
				|| keyCode == Settings.getKey(1) || keyCode == 'a' || (Settings.getControlScheme() >= 2 && 
						((canvas.getGameAction(keyCode) == Canvas.GAME_A && Settings.getOrientation() == 1) ||
								(canvas.getGameAction(keyCode) == Canvas.GAME_B && Settings.getOrientation() == 3)))) {
			keysHeld[1] = true;
		} 
		
		if (canvas.getGameAction(keyCode) == Settings.getKey(2)
				|| keyCode == Settings.getKey(2) || keyCode == 'n') {
			keysHeld[2] = true;
		}
		
		if (canvas.getGameAction(keyCode) == Settings.getKey(3)
				|| keyCode == Settings.getKey(3) || keyCode == 'm') {
			keysHeld[3] = true;
		} 
			
	}

	/**
	 * Mirrors handleKeyPressed, and also clears index 4 for the Settings.getKey(4) key.
	 */
	protected final void handleKeyReleased(int keyCode) {
		if (canvas.getGameAction(keyCode) == Settings.getKey(0)
				|| keyCode == Settings.getKey(0) || keyCode == 'q' || (Settings.getControlScheme() >= 2 && 
						((canvas.getGameAction(keyCode) == Canvas.GAME_A && Settings.getOrientation() == 3) ||
								(canvas.getGameAction(keyCode) == Canvas.GAME_B && Settings.getOrientation() == 1)))) {
			keysHeld[0] = false;
		}

		if (canvas.getGameAction(keyCode) == Settings.getKey(1)
				|| keyCode == Settings.getKey(1) || keyCode == 'a' || (Settings.getControlScheme() >= 2 && 
						((canvas.getGameAction(keyCode) == Canvas.GAME_A && Settings.getOrientation() == 1) ||
								(canvas.getGameAction(keyCode) == Canvas.GAME_B && Settings.getOrientation() == 3)))) {
			keysHeld[1] = false;
		} 
		
		if (canvas.getGameAction(keyCode) == Settings.getKey(2)
				|| keyCode == Settings.getKey(2) || keyCode == 'n') {
			keysHeld[2] = false;
		}
		
		if (canvas.getGameAction(keyCode) == Settings.getKey(3)
				|| keyCode == Settings.getKey(3) || keyCode == 'm') {
			keysHeld[3] = false;
		} 
		
		if (canvas.getGameAction(keyCode) == Settings.getKey(4)
				|| keyCode == Settings.getKey(4)) {
			keysHeld[4] = false;
		}
	}


	/**
	 * Both resume and reload reset touch steering first.
	 */
	public final void resume() {
		resetSteer(0, 0);
		reload();
	}

	/**
	 * Restarts tilt input, restores the sky background if it is enabled, and reapplies the camera
	 * view chosen in settings.
	 */
	public final void reload() {
		resetSteer(0, 0);
		if(Settings.getTiltMode() > 0) tiltInput.start();
		
		if(Settings.skyMode != 0)
				RaceCanvas.ensureEffects();
		
		selectedScene = Settings.getCameraView();
		currentScene = scenes[selectedScene];
		
		try {
			// If settings changed then rebuild 
			if (highDetail != Settings.isHighDetail()
					|| textured != Settings.isTextured()) {
				// A detail or texture change rebuilds the track and every car model, then stores
				// the new values so the next reload compares against them.
				track.reload(Resources.cache);
				for (int i = 0; i < config.getCarCount(); i++) {
					cars[i].reloadModel(Resources.cache, true);
				}
				highDetail = Settings.isHighDetail();
				textured = Settings.isTextured();
			} else {
				if(Settings.textureQuality != Metrics.loadedQuality) track.reloadTextures(Resources.cache);
			}
			
			// Car textures are reloaded on every reload, whether or not the models were rebuilt.
			for(int i = 0; i < config.getCarCount(); i++) {
				cars[i].reloadTextures(Resources.cache);
			}
			
			Audio.restore();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears every held key and the touch steering, and stops all sounds.
	 */
	public final void clearKeys() {
			resetSteer(0, 0);
		for (int i = 0; i < keysHeld.length; i++) {
			keysHeld[i] = false;
		}

		Audio.stopAll();
	}
	
	public static void ensureEffects() {
		if(RaceCanvas.effects == null) {
			RaceCanvas.effects = new SkyBackground();
		}
	}

	/**
	 * Reports the press as handled every time.
	 */
	public final boolean onPointerPressed(int x, int y) {
		handleTouch(x, y);
		
		return true;
	}
		
	/**
	 * In orientation 0 a tap in the 80-pixel top-right corner, and in other orientations a tap in
	 * the 70-pixel bottom-right corner, presses HUD button 3 and skips steering.
	 */
	public final void handleTouch(int x, int y) {
			if(Settings.getOrientation() == 0) {
				// Tap in the top right corner
				if(x > ScreenInfo.width - 80 &&
						y < 80) {
	
					config.getHud().setPressed(3);
					return;
				}
				
			} else if (x > ScreenInfo.width - 70 &&
					y > ScreenInfo.height - 70) {
				// Tap in the bottom right corner
				config.getHud().setPressed(3);
				return;
			}
		
		// Steer by the offset from the screen centre along the axis given by the orientation
		if(Settings.getOrientation() == 0) {
			// Offset from the centre scaled to about ±0.75: with width 240 and x 200, 1.5 × 80 /
			// 240 gives 0.5, a right turn.
			steer = (1.5f * (x - ScreenInfo.width/2))
					/ ScreenInfo.width;
		} else if(Settings.getOrientation() == 1) {
			steer = (1.5f * (y - ScreenInfo.height/2))
			/ ScreenInfo.height;
		} else if(Settings.getOrientation() == 3) {
			// Orientation 3 uses the vertical axis inverted, so taps above the centre steer right.
			steer = (1.5f * (ScreenInfo.height/2 - y))
			/ ScreenInfo.height;
		}
		
		// A rightward value becomes the held right key, a leftward one the held left key, and
		// either is cleared.
		if(steer > 0f) { 
			// Only the direction is kept: steer goes back to zero, the matching key stays held
			// until resetSteer, and HUD button 1 or 0 lights; a tap exactly on the centre changes
			// nothing.
			steer = 0;
			keysHeld[3] = true;
			config.getHud().setPressed(1);
		} else if(steer < 0f) {
			steer = 0;
			keysHeld[2] = true;
			config.getHud().setPressed(0);
		}
		
	}
	
	/**
	 * Clears touch steering and the left and right keys, and passes -1 to the HUD so no button
	 * shows as pressed.
	 */
	public final void resetSteer(int x, int y) {
		touchX = 0f;
		steer = 0f;
		keysHeld[2] = false;        
		keysHeld[3] = false;
		config.getHud().setPressed(-1);
	}
	}
