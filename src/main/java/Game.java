/*
 * Shows one race row over animated hills and keeps the best score in the record store "kox" as
 * decimal text in record 1. While the canvas is shown, a timer steps the shared effects by 0.05 s
 * every 50 ms and repaints. Paint draws the hills through the 3D renderer first, then the 2D row
 * over them. A fire key or a tap on the row puts a new screen on the race canvas and switches the
 * display to it.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The main menu: a row for the timed race over the scrolling hills, and the high score.
 */
public final class Game extends Canvas {
	/** Side margin of the rows */
	private static final int MARGIN = 20;
	public int highScore = 0;
	private final ImageRow raceRow;
	private final Renderer renderer = new Renderer();
	private Timer timer = null;

	public Game() {
		setFullScreenMode(true);
		raceRow = new ImageRow(this, 0, 0, 8, Ui.titleFont);
		raceRow.setText(Ui.getText(93));
		raceRow.setIcon(Resources.image(Resources.cache, "/images/race.png"), 0, (byte) 0);
		raceRow.top = 80;
		try {
			RecordStore store = RecordStore.openRecordStore("kox", true);
			if (store.getNumRecords() > 0)
				highScore = Integer.parseInt(new String(store.getRecord(1)));
			store.closeRecordStore();
		} catch (Exception e) {
			// no high score yet
		}
	}

	public final int getContentWidth() {
		return getWidth() - 2 * MARGIN;
	}

	/** Keeps RaceConfig.totalScore as the high score when it is higher. */
	public final void submitScore() {
		if (RaceConfig.totalScore <= highScore)
			return;
		highScore = RaceConfig.totalScore;
		try {
			RecordStore store = RecordStore.openRecordStore("kox", true);
			byte[] data = Integer.toString(highScore).getBytes();
			// A store with no records gets an add, and a new store's first record gets id 1, so
			// later reads and writes stay on record 1.
			if (store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void paint(Graphics g) {
		Ui.screenWidth = getWidth();
		Ui.screenHeight = getHeight();
		RaceCanvas.ensureEffects();
		renderer.bind(g);
		RaceCanvas.effects.paintHills(renderer);
		renderer.release();
		raceRow.paint(g, MARGIN, 0, getContentWidth());
	}

	protected final void showNotify() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				RaceCanvas.ensureEffects();
				RaceCanvas.effects.update(0.05f);
				repaint();
			}
		}, 0, 50);
	}

	protected final void hideNotify() {
		timer.cancel();
	}

	/** A tap on the row, turned with the screen in rotations 1 and 3 */
	protected final void pointerPressed(int x, int y) {
		int rotation = GameState.rotation();
		// In rotation 1 the row is tested at the width less x, so on a screen 360 pixels wide a
		// tap at x 100 tests 260; rotation 3 uses x as it is.
		if (raceRow.isYInside(x, rotation == 0 ? y : rotation == 1 ? getWidth() - x : x))
			start();
	}

	protected final void keyPressed(int keyCode) {
		if (getGameAction(keyCode) == FIRE)
			start();
	}

	private void start() {
		KOX.track.setScreen(new GameOverScreen(KOX.track));
		KOX.display.setCurrent(KOX.track);
	}
}
