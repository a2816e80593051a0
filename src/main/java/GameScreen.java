/**
 * Base of the screens that draw into the race canvas.
 */
public class GameScreen {
	protected Track canvas = null;
}
