import javax.microedition.m3g.Background;

public abstract class BackgroundLayer {
	protected Background background = new Background();
	protected float frameStep = 0;

	public void update(float frameTime) {
		frameStep = frameTime;
	}

	/** Sky mode 0 clears to the sky colour; any other draws the sky. */
	public final void render(Renderer renderer, Vehicle v) {
		if (Settings.skyMode == 0)
			renderer.clear(background);
		else
			paintSky(renderer, v);
	}

	public abstract void paintSky(Renderer renderer, Vehicle v);
}
