/*
 * Runs one race mode. The no-argument constructor only resets and sits in state 22, while the
 * Track constructor starts a race: it zeroes the shared scores, takes the skill from difficulty
 * and builds a RaceCanvas. Update steps the racers unless paused, copies the shared scores into
 * fields and ranks the player by distance. Finish moves to state 24 once, and three seconds later
 * update moves on to the results. Command disposes the current racers before either restarting or
 * going to the menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A race mode's screen. States: up to 21 racing; 22 no race (its dialog, a tap returns to the
 * menu); 24 finished (finish camera, play-again corner); 26 results.
 */
public abstract class RaceScreen extends RaceConfig {
	protected Game game = KOX.game;
	protected RaceCanvas racers = null;
	protected ScoreTable scoreTable = null;
	protected int labelTextId, titleTextId, difficulty, mode, ticks, score, giftPoints, extraPoints, turboBonus, position,
			highScore, state;
	protected int headerHeight = 20, scrollOffset = 0;
	protected boolean finished, active, resultsShown, paused;
	protected Image statImage = null, panelImage = null;
	private Track track = null;
	/** Seconds since the finish */
	private float finishTime = 0;

	public RaceScreen() {
		reset();
		state = 22;
	}

	public RaceScreen(Track track) {
		this.track = track;
		start();
	}

	private void reset() {
		try {
			resetState();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void start() {
		reset();
		bonusScore = distanceScore = turboScore = totalScore = 0;
		// Difficulty 0 gives skill 1.
		aiSkill = difficulty + 1;
		highScore = game.highScore;
		scoreTable = null;
		resultsShown = paused = false;
		finishTime = 0;
		racers = new RaceCanvas(track, this);
		state = 0;
	}

	public void update(float f) {
		ticks++;
		// A press on the pause corner, Hud button 3, pauses once and clears held keys so no input
		// stays held through the pause.
		if (getHud().getPressed() == 3 && !paused) {
			paused = true;
			racers.clearKeys();
		}
		if (!paused)
			racers.update(f);
		score = totalScore;
		giftPoints = bonusScore;
		extraPoints = distanceScore;
		turboBonus = turboScore;
		// Position starts at 1 and rises for each car further along than car 0; ties do not count
		// against the player.
		position = 1;
		for (int i = 1; i < racerCount(); i++)
			if (racers.getCar(i).getBody().getDistance() > racers.getCar(0).getBody().getDistance())
				position++;
		// Frame times add up only in state 24; once they reach 3 seconds, state 26, the results,
		// follows.
		if (state == 24 && (finishTime += f) >= 3)
			state = 26;
	}

	public final int getStatus() {
		return paused ? -1 : 0;
	}

	public final void finish() {
		if (finished)
			return;
		finished = true;
		state = 24;
		createScoreTable();
		saveScore();
	}

	/** While paused a tap resumes the race and is consumed. */
	public final boolean handlePointer(int x, int y) {
		if (!paused)
			return false;
		paused = false;
		racers.resume();
		return true;
	}

	/** -202 starts the race again, -203 returns to the menu. */
	public final void command(int c) {
		if (racers != null)
			racers.dispose();
		racers = null;
		if (c == -202) {
			start();
			racers.resume();
		} else if (c == -203) {
			KOX.display.setCurrent(game);
		}
	}

	public final int racerCount() {
		return getCarCount();
	}

	/** The player's elapsed milliseconds */
	public final int totalTime() {
		return racers.getCar(0).getElapsedTime();
	}

	public void paint(Graphics g) {
		if (racers != null && state < 26)
			getHud().paint(g, timeLimit - totalTime(), score, Ui.getText(labelTextId));
		if (paused || racers == null)
			drawDialog(g, Resources.image(Resources.cache, "/images/dialog.png"));
		if (state >= 26) {
			scoreTable.paint(g);
			drawResults(g);
			resultsShown = true;
		}
	}

	public abstract void resetState() throws IOException;

	protected abstract void createScoreTable();

	protected abstract void saveScore();

	public abstract void drawDialog(Graphics g, Image image);

	public abstract void drawResults(Graphics g);

	public abstract void onPointerPressed(int x, int y);
}
