/*
 * Runs the race display: a thread started in the constructor measures the seconds since its last
 * pass, runs frame while the canvas is shown, and sleeps 30 ms. frame, the key and pointer
 * handlers and the notify handlers are all synchronized on the canvas, so an update never
 * interleaves with input. paint draws the current RaceScreen's world and overlay, or a
 * sky-coloured fill before racers exist, then the screen itself and any timed message.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The race canvas. One thread runs the frame loop while it is shown.
 */
public final class Track extends Canvas implements Runnable {
	public static float zoom = 0, speedEffect = 0, messageTime = 0;
	public static String message = null;
	public static int messageColor = 0;
	private final Renderer renderer = new Renderer();
	RaceScreen screen = null;

	public Track() {
		setFullScreenMode(true);
		new Thread(this).start();
	}

	public final Renderer getRenderer() {
		return renderer;
	}

	public final void setScreen(RaceScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			float dt = (now - last) / 1000f;
			last = now;
			// While hidden the loop only sleeps, so a caller can step frame itself with a fixed
			// dt. last still advances, so the first frame after showing again gets about 30 ms and
			// not the whole hidden time.
			if (isShown())
				frame(dt);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One frame of dt seconds */
	final synchronized void frame(float dt) {
		if (screen != null && screen.racers != null)
			screen.update(dt);
		// Eases zoom toward speedEffect by a share min(1, 2·dt) of the gap: at dt 0.05 it closes
		// 10 % of the gap per frame, and any dt of 0.5 s or more jumps straight to it.
		zoom += (speedEffect - zoom) * Math.min(1, 2 * dt);
		messageTime -= dt;
		repaint();
	}

	protected final void paint(Graphics g) {
		Ui.screenWidth = ScreenInfo.width = getWidth();
		Ui.screenHeight = ScreenInfo.height = getHeight();
		// Reads screen once so that a setScreen from another thread cannot swap it partway through
		// this paint.
		RaceScreen s = screen;
		if (s == null)
			return;
		RaceCanvas racers = s.racers;
		if (racers != null) {
			renderer.bind(g);
			racers.renderWorld();
			renderer.release();
			racers.paintOverlay(g);
		} else {
			g.setColor(GameState.skyColor);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		s.paint(g);
		if (messageTime > 0 && message != null) {
			g.setColor(messageColor);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.drawString(message, getWidth() / 2, getHeight() / 4, Graphics.TOP | Graphics.HCENTER);
		}
	}

	protected final synchronized void keyPressed(int keyCode) {
		if (screen.racers != null)
			screen.racers.handleKeyPressed(keyCode);
		else
			screen.onPointerPressed(0, 0);
	}

	protected final synchronized void keyReleased(int keyCode) {
		if (screen.racers != null)
			screen.racers.handleKeyReleased(keyCode);
	}

	protected final synchronized void pointerPressed(int x, int y) {
		screen.onPointerPressed(x, y);
	}

	protected final synchronized void pointerReleased(int x, int y) {
		if (screen.racers != null)
			screen.racers.resetSteer(x, y);
	}

	protected final synchronized void showNotify() {
		if (screen != null && screen.racers != null)
			screen.racers.resume();
	}

	protected final synchronized void hideNotify() {
		if (screen != null && screen.racers != null)
			screen.racers.clearKeys();
	}
}
