/*
 * Wraps the Graphics3D singleton. A caller binds a Graphics target, clears or sets the projection
 * and renders nodes, then releases the target before 2D drawing goes on.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

/**
 * Draws the 3D scene through Graphics3D and one m3g camera.
 */
public final class Renderer {
	private final Graphics3D g3d = Graphics3D.getInstance();
	private final javax.microedition.m3g.Camera camera = new javax.microedition.m3g.Camera();

	public final void bind(Graphics g) {
		g3d.bindTarget(g);
	}

	public final void release() {
		g3d.releaseTarget();
	}

	public final void clear(Background background) {
		g3d.clear(background);
	}

	/** A 60 degree view, widened by Track.zoom. */
	public final void setProjection(Transform view) {
		// Aspect comes from ScreenInfo, 640 by 360 unless changed, with clip planes at 0.1 and
		// 1000; a zoom of 10 gives a 70 degree view.
		camera.setPerspective(60 + Track.zoom, (float) ScreenInfo.width / ScreenInfo.height, 0.1f, 1000);
		g3d.setCamera(camera, view);
	}

	public final void render(Node node, Transform transform) {
		g3d.render(node, transform);
	}
}
