import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

/**
 * A car. Its data file holds maxSpeed (units a second), accel and turnRate (degrees a second).
 */
public class Camera {
	/** Seconds left of the player's items */
	public static float reverseTimer, turboTimer, slowdownTimer;
	private static final float RADIUS = 1.5f;
	protected final Body body = new Body(0, 0);
	protected final TrackMap track;
	protected final float maxSpeed, accel, turnRate;
	protected int skill = 4;
	private final int index, setup;
	private RaceConfig config = null;
	private float tilt, boundsX, boundsY, resetTime;
	private boolean held, finished, hit;
	private int lap, roadNode, elapsed;
	private final Transform transform = new Transform();
	Sprite3D model;

	public Camera(Hashtable cache, InputStream data, int index, TrackMap track, int setup) {
		int[] v = ResourceLoader.readInts(data);
		maxSpeed = v[0];
		accel = v[1];
		turnRate = v[2];
		this.index = index;
		this.track = track;
		this.setup = setup;
		if (index == 0)
			reverseTimer = turboTimer = slowdownTimer = 0;
		reloadTextures(cache);
	}

	/** Puts the car in its grid slot by index around (x, y), facing the next tile. */
	public final void placeAt(float x, float y, RaceConfig config) {
		this.config = config;
		int tx = (int) (x / Metrics.tileSize), ty = (int) (y / Metrics.tileSize);
		int dx = track.offsetX(tx, ty, 1) - tx, dy = track.offsetY(tx, ty, 1) - ty;
		float side = index % 2 == 0 ? -2.5f : 2.5f, back = index / 2 * 4;
		body.x = x - dx * back - dy * side;
		body.y = y - dy * back + dx * side;
		body.heading = dx > 0 ? 0 : dx < 0 ? 180 : dy > 0 ? 90 : 270;
		body.speed = 0;
		body.node = roadNode = track.node(tx, ty);
		updateBounds(0);
	}

	public final void hold() {
		held = true;
	}

	public final void release() {
		held = false;
	}

	/** The player's car rolls to a stop. */
	public void drive(float t) {
		body.speed -= body.speed * 0.3f * t;
	}

	public final void steerLeft(float t) {
		steerRight(-t);
	}

	/** Swapped for the player's car while the "Oh no!" item lasts */
	public final void steerRight(float t) {
		body.heading += (index == 0 && reverseTimer > 0 ? -turnRate : turnRate) * t;
	}

	/** Steering from -1 to 1 for the next integrate */
	public final void tilt(float v) {
		tilt = v;
	}

	public final void accelerate(float t) {
		body.speed += accel * t;
	}

	public final void integrate(float t) {
		body.heading += turnRate * tilt * t;
		tilt = 0;
		float max = maxSpeed;
		if (index == 0 && turboTimer > 0)
			max *= 1.5f;
		if (index == 0 && slowdownTimer > 0)
			max *= 0.5f;
		if (held)
			body.speed = 0;
		if (finished)
			body.speed -= body.speed * Math.min(1, 2 * t);
		body.speed = Math.max(-max / 3, Math.min(max, body.speed));
	}

	/** Keeps the car inside the map; a hit halves its speed and the rough slows it. */
	public final void constrain(float t) {
		body.x = Math.max(0, Math.min(track.width * Metrics.tileSize - 0.01f, body.x));
		body.y = Math.max(0, Math.min(track.height * Metrics.tileSize - 0.01f, body.y));
		if (hit)
			body.speed *= 0.5f;
		hit = false;
		if (isOffRoad())
			body.speed -= body.speed * Math.min(1, 3 * t);
	}

	/** Where the car will be after t */
	public final void updateBounds(float t) {
		double a = Math.toRadians(body.heading);
		boundsX = body.x + (float) Math.cos(a) * body.speed * t;
		boundsY = body.y + (float) Math.sin(a) * body.speed * t;
	}

	/** Pushes two overlapping cars apart; respond marks the hit. */
	public final boolean collide(Camera other, boolean respond) {
		float dx = other.boundsX - boundsX, dy = other.boundsY - boundsY;
		float d = (float) Math.sqrt(dx * dx + dy * dy);
		if (d >= 2 * RADIUS)
			return false;
		if (d == 0) {
			dx = d = 1;
		}
		float push = (2 * RADIUS - d) / 2 / d;
		body.x -= dx * push;
		body.y -= dy * push;
		other.body.x += dx * push;
		other.body.y += dy * push;
		if (respond)
			hit = other.hit = true;
		return true;
	}

	public final void move(float t) {
		double a = Math.toRadians(body.heading);
		body.x += (float) Math.cos(a) * body.speed * t;
		body.y += (float) Math.sin(a) * body.speed * t;
	}

	public final boolean isOffRoad() {
		return !track.locate(body);
	}

	/** Counts laps as the node passes the start, and the distance along the track. */
	public final void advance(float t) {
		int n = body.node, next = (n + 1) % track.count;
		if (n < roadNode - track.count / 2)
			lap++;
		else if (n > roadNode + track.count / 2)
			lap--;
		roadNode = n;
		resetTime = 0;
		if (lap >= config.getLapCount())
			finished = true;
		GridPoint p = track.getPoint(track.tileX[n], track.tileY[n]);
		body.distance = (lap * track.count + n) * Metrics.tileSize + (body.x - p.getX()) * (track.tileX[next] - track.tileX[n])
				+ (body.y - p.getY()) * (track.tileY[next] - track.tileY[n]);
	}

	/** Off the road for a second, the car is put back on its last road tile. */
	public final void recover(float t) {
		resetTime += t;
		if (resetTime > 1)
			reset();
	}

	public final boolean isResetting() {
		return resetTime > 0;
	}

	public final void reset() {
		GridPoint p = track.getPoint(track.tileX[roadNode], track.tileY[roadNode]);
		placeAt(p.getX(), p.getY(), config);
		resetTime = 0;
	}

	public final void tick(int ms) {
		if (!finished)
			elapsed += ms;
		if (index == 0) {
			reverseTimer -= ms / 1000f;
			turboTimer -= ms / 1000f;
			slowdownTimer -= ms / 1000f;
		}
	}

	public final int getLap() {
		return lap;
	}

	public final boolean hasFinished() {
		return finished;
	}

	public final void passMarker() {
		finished = true;
	}

	public final GridPoint getPosition() {
		return body;
	}

	public final Body getBody() {
		return body;
	}

	public final int getElapsedTime() {
		return elapsed;
	}

	/** Seconds */
	public final float getRaceTime() {
		return elapsed / 1000f;
	}

	public final void stop() {
		body.speed = 0;
		finished = true;
	}

	public final void setSkill(int skill) {
		this.skill = skill;
	}

	public final void render(Renderer renderer) {
		transform.setIdentity();
		transform.postTranslate(body.x, 0, body.y);
		transform.postRotate(-body.heading, 0, 1, 0);
		renderer.render(model, transform);
	}

	/** The dashboard, just below and in front of the view */
	public final void renderCockpit(Renderer renderer) {
		transform.setIdentity();
		transform.postTranslate(0, -0.5f, -1);
		renderer.render(model, transform);
	}

	public final void reloadModel(Hashtable cache, boolean textured) {
		reloadTextures(cache);
	}

	public final void reloadTextures(Hashtable cache) {
		model = TrackMap.sprite(cache, "/tex/car" + setup + ".png");
	}
}
