package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the JSR 184 renderer, which no registry serves: clear fills the bound lcdui
 * Graphics with the background colour; nodes are not drawn.
 */
public class Graphics3D {
	private static final Graphics3D instance = new Graphics3D();
	private Graphics target;

	public static Graphics3D getInstance() {
		return instance;
	}

	public void bindTarget(Object target) {
		this.target = (Graphics) target;
	}

	public void releaseTarget() {
		target = null;
	}

	public void clear(Background background) {
		if (target != null) {
			target.setColor(background.getColor());
			target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
		}
	}

	public void setCamera(Camera camera, Transform transform) {
	}

	public void render(Node node, Transform transform) {
	}
}
