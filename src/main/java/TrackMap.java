import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

/**
 * The track: map width and height in tiles, then x, y and item (-1 none) of each road tile in
 * driving order. The first tile is the start.
 */
public final class TrackMap {
	final int width, height, count;
	final int[] tileX, tileY, items;
	/** Node index + 1 of each road tile, 0 elsewhere */
	private final int[] grid;
	private final Transform transform = new Transform();
	Sprite3D road, item;

	public TrackMap(InputStream data) {
		int[] v = ResourceLoader.readInts(data);
		width = v[0];
		height = v[1];
		count = (v.length - 2) / 3;
		tileX = new int[count];
		tileY = new int[count];
		items = new int[count];
		grid = new int[width * height];
		for (int i = 0; i < count; i++) {
			tileX[i] = v[2 + 3 * i];
			tileY[i] = v[3 + 3 * i];
			items[i] = v[4 + 3 * i];
			grid[tileY[i] * width + tileX[i]] = i + 1;
		}
		reload(Resources.cache);
	}

	public final int getStartX() {
		return tileX[0];
	}

	public final int getStartY() {
		return tileY[0];
	}

	/** The tile's centre */
	public final GridPoint getPoint(int tx, int ty) {
		return new GridPoint((tx + 0.5f) * Metrics.tileSize, (ty + 0.5f) * Metrics.tileSize);
	}

	/** The node of a tile, -1 off the road */
	final int node(int tx, int ty) {
		return tx < 0 || ty < 0 || tx >= width || ty >= height ? -1 : grid[ty * width + tx] - 1;
	}

	/** The node of the tile the body is on, -1 off the road */
	private int nodeAt(Body body) {
		return node((int) Math.floor(body.getX() / Metrics.tileSize), (int) Math.floor(body.getY() / Metrics.tileSize));
	}

	public final int offsetX(int tx, int ty, int n) {
		return tileX[(node(tx, ty) + n) % count];
	}

	public final int offsetY(int tx, int ty, int n) {
		return tileY[(node(tx, ty) + n) % count];
	}

	/** Moves the body to the nearest node near its last one; true while it is on the road. */
	public final boolean locate(Body body) {
		int best = body.node;
		float nearest = Float.MAX_VALUE;
		for (int i = -3; i <= 3; i++) {
			int n = (body.node + i + count) % count;
			GridPoint p = getPoint(tileX[n], tileY[n]);
			float dx = p.getX() - body.getX(), dy = p.getY() - body.getY();
			if (dx * dx + dy * dy < nearest) {
				nearest = dx * dx + dy * dy;
				best = n;
			}
		}
		body.node = best;
		return nodeAt(body) >= 0;
	}

	/** The item on the car's tile, taken once, or -1 */
	public final int collectItem(Camera car) {
		int n = nodeAt(car.getBody());
		if (n < 0)
			return -1;
		int item = items[n];
		items[n] = -1;
		return item;
	}

	public final void render(Renderer renderer, Vehicle view, Camera[] cars) {
		for (int i = 0; i < count; i++) {
			GridPoint p = getPoint(tileX[i], tileY[i]);
			transform.setIdentity();
			transform.postTranslate(p.getX(), 0, p.getY());
			transform.postScale(Metrics.tileSize, 1, Metrics.tileSize);
			renderer.render(road, transform);
			if (items[i] >= 0)
				renderer.render(item, transform);
		}
	}

	public final void reload(Hashtable cache) {
		reloadTextures(cache);
	}

	public final void reloadTextures(Hashtable cache) {
		Metrics.loadedQuality = Settings.textureQuality;
		road = sprite(cache, "/tex/road.png");
		item = sprite(cache, "/tex/item.png");
	}

	static Sprite3D sprite(Hashtable cache, String name) {
		return new Sprite3D(true, new Image2D(Image2D.RGBA, Resources.image(cache, name)), new Appearance());
	}
}
