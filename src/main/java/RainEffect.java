/*
 * Rain particles from /images/rain.png, falling at 400 pixels a second.
 */
import java.io.IOException;

public final class RainEffect extends ParticleEffect {
	public RainEffect(int count, int w, int h) throws IOException {
		super("/images/rain", count, w, h);
		fallSpeed = 400;
	}
}
