/*
 * Runs a race against the clock and then shows its outcome. Each update lets the parent advance
 * the race, then checkFinish stops car 0 and calls finish once its elapsed time reaches timeLimit,
 * which resetState sets to 60000. drawDialog paints a centred panel with a title, an image and
 * rows for position, stage, difficulty and the limit in whole seconds. drawResults paints score
 * rows and three buttons in layout 0, or rotated stat columns in other layouts. onPointerPressed
 * tests taps against the same fixed button rectangles that drawResults paints, so moving a button
 * means changing both methods.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Timed race screen. The run ends when racers.getCar(0) has used up timeLimit. It then draws a
 * results panel and tap targets.
 */
public class GameOverScreen extends RaceScreen {
	protected int lapCount = 0;

	/**
	 * Adds the racers to the new table in index order, 0 up to racerCount() - 1, then sets mode 0
	 * and timeLimit as the table's time, the same value saveScore writes again later.
	 */
	protected final void createScoreTable() {
		scoreTable = new ScoreTable(game.getWidth(), game.getHeight());
		scoreTable.setImage(null);
		for (int i = 0; i < racerCount(); i++)
			scoreTable.add(racers.getCar(i));
		scoreTable.setMode((byte) 0);
		scoreTable.setTime(timeLimit);
	}

	/**
	 * Sets CameraControl.enabled, a static flag, to false, as the no-argument constructor also
	 * does; it stays false for all code reading it until something sets it again.
	 */
	public GameOverScreen(Track theTrack) {
		super(theTrack);
		labelTextId = 39;
		CameraControl.enabled = false;
	}

	/**
	 * Unlike the other constructor, this one passes no track to the parent and sets titleTextId
	 * rather than labelTextId; drawDialog reads titleTextId for its header text.
	 */
	public GameOverScreen() {
		titleTextId = 93;
		CameraControl.enabled = false;
	}

	/**
	 * Restores every per-run counter before a new run. With timeLimit at 60000, drawDialog shows
	 * 60000 / 1000 = 60 in its time row, and checkFinish ends the run once car 0's elapsed time
	 * reaches 60000.
	 */
	public void resetState() throws IOException {
		difficulty = 2;
		finished = false;
		stage = 1;
		active = true;
		mode = 2;
		timeLimit = 60000;
		ticks = 0;
		lapCount = 0;
		score = 0;
		giftPoints = 0;
		extraPoints = 0;
		turboBonus = 0;
	}

	public final void drawDialog(Graphics gy, Image image) {
		int h = image.getHeight();
		int ytoplabel = 3;
		// The panel is the image height plus 19 but never under 115: an 80-pixel image gives 99,
		// raised to 115, while a 120-pixel image gives 139.
		int dialogHeight = 14 + h + 5;
		if (dialogHeight < 115)
			dialogHeight = 115;

		// Centres a fixed 228-pixel-wide panel in the clip; a 240-wide clip gives x = 6, and a
		// clip narrower than 228 makes x negative.
		int x = (gy.getClipWidth() - 228) / 2;
		int y = (gy.getClipHeight() - dialogHeight) / 2;

		// The black rectangle is offset by 2 and drawn first, so the light panel covers it except
		// for a 2-pixel strip at the right and bottom edges.
		gy.setColor(0x000000);
		gy.fillRect(x + 2, y + 2, 228, dialogHeight);

		gy.setColor(0xDDDDDD);
		gy.fillRect(x, y, 228, dialogHeight);

		gy.setColor(0x444444);
		gy.fillRect(x, y, 228, 20);

		y += ytoplabel;

		byte[] label = Ui.getText(titleTextId);
		int labelWidth = Ui.textFont.width(label);
		// The title is right-aligned with a 5-pixel margin; the image below is right-aligned 8
		// pixels in (separator 3 plus 5) and starts 25 pixels under y, clear of the 20-pixel
		// header bar.
		Ui.textFont.draw(gy, label, x + 228 - labelWidth - 5, y - 1);

		int imageWidth = image.getWidth();
		int separator = 3;

		gy.drawImage(image, x + 228 - imageWidth - separator - 5, y + 20 + 5, Graphics.TOP | Graphics.LEFT);

		// Moves below the header bar; from here each row advances by the font height plus 5.
		y += 20 + 1;

		x += 10;

		label = Ui.getText(58);
		labelWidth = Ui.textFont.width(label);
		// Every value in the rows below starts at labelWidth + 10, the width of this first label,
		// so the value columns line up even where a later label is wider or narrower.
		int positionWidth = Ui.textFont.width(position) + 1;

		Ui.textFont.draw(gy, label, x, y);
		Ui.textFont.draw(gy, position, x + labelWidth + 10, y);
		Ui.textFont.draw(gy, Ui.getText(59), x + labelWidth + positionWidth + 10, y);

		y += Ui.textFont.getHeight() + 5;
		Ui.textFont.draw(gy, Ui.getText(57), x, y);
		Ui.textFont.draw(gy, stage, x + labelWidth + 10, y);
		
		y += Ui.textFont.getHeight() + 5;
		Ui.textFont.draw(gy, Ui.getText(165), x, y);
		// Difficulty offsets the text id: the value 2 set by resetState reads id 78.
		Ui.textFont.draw(gy, Ui.getText(76 + difficulty), x + labelWidth + 10, y);
	
		// Time
		y += Ui.textFont.getHeight() + 5;
		Ui.textFont.draw(gy, Ui.getText(94), x, y);
		// Integer division truncates, so 59999 would show as 59; the number's width plus 3 places
		// the unit text after it.
		int secondsWidth = Ui.textFont.width(timeLimit / 1000) + 3;
		Ui.textFont.draw(gy, timeLimit / 1000, x + labelWidth + 10, y);
		Ui.textFont.draw(gy, Ui.getText(195), x + labelWidth + secondsWidth + 10, y);
	}

	public final void drawResults(Graphics gy) {// It draws results in menu
		// Width per item is a seventh of the space beyond 240 pixels, capped at 30. Layout 0 uses
		// the clip height minus headerHeight, other layouts the clip width, so a 480-wide clip
		// gives 240 / 7 = 34, capped to 30, and itemspan becomes 90.
		int itemwidth = (GameState.layout() == 0 ? gy.getClipHeight() - 240
				- headerHeight : gy.getClipWidth() - 240) / 7;
		if (itemwidth > 30)
			itemwidth = 30;
		int itemspan = itemwidth + 60;
		// In odd layouts statImage is made again when missing or narrower than the screen width
		// minus 20; it is 60 pixels high and holds one stat at a time.
		if (GameState.layout() % 2 == 1 && (statImage == null || statImage.getWidth() < Ui.screenWidth - 20))
			statImage = Image.createImage(gy.getClipWidth() - 20, 60);

		// panelImage is rebuilt only when the clip width changes, so later frames reuse it.
		if (panelImage == null || panelImage.getWidth() != (gy.getClipWidth() - 20)) {
			panelImage = Image.createImage(gy.getClipWidth() - 20, 60);
			panelImage.getGraphics();
		}

		gy.setColor(0x777777);

		if (GameState.layout() == 0) {
			// The comparison is strict: a score equal to highScore takes the Game over branch.
			if (score > highScore) {
				Ui.titleFont.draw(gy, "New record!!", 40, 37);

				int labelWidth = Ui.textFont.width("Your score:   ");
				Ui.textFont.draw(gy, "Your score:   ", Ui.screenWidth / 2, 20);// text
				Ui.textFont.draw(gy, score, Ui.screenWidth / 2 + labelWidth, 20);// value
				Ui.textFont.draw(gy, "Race time:   ", Ui.screenWidth / 2, 50);// text
				Ui.textFont.draw(gy, (long) racers.getCar(0).getRaceTime(), Ui.screenWidth / 2 + labelWidth, 50);// value
		
				Ui.textFont.draw(gy, "Gift points:   ", Ui.screenWidth / 2, 80);// text
				Ui.textFont.draw(gy, giftPoints, Ui.screenWidth / 2 + labelWidth, 80);// value
				Ui.textFont.draw(gy, "Turbo bonus:   ", Ui.screenWidth / 2, 110);// text
												
				Ui.textFont.draw(gy, turboBonus, Ui.screenWidth / 2 + labelWidth, 110);
			} else {
				// These rows sit 40 pixels further left and start with the high score, so five
				// rows run from y 20 to 140 instead of four from 20 to 110.
				Ui.titleFont.draw(gy, "Game over.", 40, 40);

				int labelWidth = Ui.textFont.width("Your high score:   ");
				Ui.textFont.draw(gy, "Your high score:   ", Ui.screenWidth / 2-40, 20);// text
				Ui.textFont.draw(gy, highScore, Ui.screenWidth / 2 + labelWidth-40, 20);// value

				// Remeasured so the remaining values align to this shorter label instead of the
				// high-score label.
				labelWidth = Ui.textFont.width("Your score:   ");
				Ui.textFont.draw(gy, "Your score:   ", Ui.screenWidth / 2-40, 50);// text
				Ui.textFont.draw(gy, score, Ui.screenWidth / 2 + labelWidth-40, 50);// value
				Ui.textFont.draw(gy, "Race time:   ", Ui.screenWidth / 2-40, 80);// text
				Ui.textFont.draw(gy, (long) racers.getCar(0).getRaceTime(), Ui.screenWidth / 2 + labelWidth-40, 80);// value

				Ui.textFont.draw(gy, "Gift points:   ", Ui.screenWidth / 2-40, 110);// text
				Ui.textFont.draw(gy, giftPoints, Ui.screenWidth / 2 + labelWidth-40, 110);// value

				Ui.textFont.draw(gy, "Turbo bonus:   ", Ui.screenWidth / 2-40, 140);// text
				Ui.textFont.draw(gy, turboBonus, Ui.screenWidth / 2 + labelWidth-40, 140);// value
			}

		}
		

		// buttons
		if (GameState.layout() == 0) {
			int x, w;

			// Submit score button
			w = Ui.buttonFont.width("Submit score") + 40;
			int h = Ui.buttonFont.getHeight() + 40;
			// Each button draws a dark rectangle w + 5 by h + 4 at its corner, then a panel inset
			// by 2; onPointerPressed tests exactly that outer rectangle, so x = 378 and y = 213
			// here must match it.
			x = 378;
			gy.setColor(0x021524);
			gy.fillRect(x + 0, 213 + 0, w + 5, h + 4);
			gy.setColor(0x82A2BB);
			Ui.drawPanel(gy, x + 2, 213 + 2, w, h, 0xF2C53A, 0x4A4314, true);
			
			Ui.buttonFont.draw(gy, "Submit score", x + 22, 23 + 215 + 0);

			// Play again button
			w = Ui.buttonFont.width("Play again") + 40;
			h = Ui.buttonFont.getHeight() + 20;
			x = 44;
			gy.setColor(0x021524);
			// 220 - 43 = 177 is the top that onPointerPressed tests for this button.
			gy.fillRect(x + 0, 220 - 43 + 0, w + 5, h + 4);
			gy.setColor(0x82A2BB);
			Ui.drawPanel(gy, x + 2, 220 - 41 + 0, w, h, 0xDCEEF5, 0x494F52, true);
			
			Ui.buttonFont.draw(gy, "Play again", x + 22, 13 + 220 - 41 + 0);

			// Main menu button
			h = Ui.buttonFont.getHeight() + 20;
			x = 44;
			gy.setColor(0x021524);
			gy.fillRect(x + 0, 310 - 43 + 0, w + 5, h + 4);
			gy.setColor(0x82A2BB);
			Ui.drawPanel(gy, x + 2, 310 - 41, w, h, 0xDCEEF5, 0x494F52, true);
			
			Ui.buttonFont.draw(gy, "Main menu", x + 25, 13 + 310 - 41);
		} else {

			// drawStatLine clears and redraws statImage on each call, so each drawRegion must come
			// straight after the drawStatLine whose text it shows.
			Graphics gr = statImage.getGraphics();

			// With a 480-wide clip, itemwidth 30, itemspan 90 and a 60-high image, the first
			// column lands at x = 480 - 120 - 60 = 300, the second at 210 and the third at 120.
			drawStatLine(gr, 0, 94, timeLimit, 0, 0, 30,
					itemspan);
			// Turned by 90 degrees, the image's width becomes its on-screen height, so it is
			// centered vertically with getWidth(). Each later column sits one more
			// itemspan to the left.
			gy.drawRegion(statImage, 0, 0, statImage.getWidth(), statImage.getHeight(), Sprite.TRANS_ROT90, gy
					.getClipWidth()
					- (itemwidth + itemspan) - statImage.getHeight(),
					(gy.getClipHeight() - statImage.getWidth()) / 2, Graphics.TOP | Graphics.LEFT);
			
			drawStatLine(gr, 0, 95, totalTime(), 0, 0, 30,
					itemspan);
			gy.drawRegion(statImage, 0, 0, statImage.getWidth(), statImage.getHeight(), Sprite.TRANS_ROT90, gy
					.getClipWidth()
					- (itemwidth + 2 * itemspan) - statImage.getHeight(),
					(gy.getClipHeight() - statImage.getWidth()) / 2, Graphics.TOP | Graphics.LEFT);
				
			// No drawStatLine runs before this blit, so it copies the image as the previous call
			// left it, one more itemspan to the left.
			gy.drawRegion(statImage, 0, 0, statImage.getWidth(), statImage.getHeight(), Sprite.TRANS_ROT90, gy
					.getClipWidth()
					- (itemwidth + 3 * itemspan) - statImage.getHeight(),
					(gy.getClipHeight() - statImage.getWidth()) / 2, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Paints one stat into the image behind gy: the text for statType, then value, each
	 * right-aligned 6 pixels from the clip's right edge and moved left by scrollOffset. With a
	 * 300-wide clip, a 100-wide label and scrollOffset 0, the label starts at x = 194.
	 */
	private void drawStatLine(Graphics gy, int aSpace, int statType,
			int value, int barX, int barY, int barWidth, int itemwidth) {
		int rightBorderPadding = 6;// desired distance from right side		
		// Clears the line first, so a stat never lands on the one drawn before it.
		gy.setColor(0xFFFFFF);
		gy.fillRect(0, 0, gy.getClipWidth(), gy.getClipHeight());
		int f = -scrollOffset;
		// The label lands at y 3 and the value at y 33, whatever itemwidth holds.
		int y = 11;
	
		byte[] text = Ui.getText(statType);
		int textWidth = Ui.textFont.width(text);
		Ui.textFont.draw(gy, text, gy.getClipWidth() - rightBorderPadding - textWidth + f, y - 8);
		
		textWidth = Ui.textFont.width(value);
		Ui.textFont.draw(gy, value, gy.getClipWidth() - rightBorderPadding - textWidth + f,
				30 + 11 - 8);
	}
	
	public final boolean isNewRecord() {
		// Equality counts: a total of exactly 60000 against the 60000 limit returns true.
		if (totalTime() <= timeLimit)
			return true;
		else
			return false;
	}

	public final int getScrollOffset() {
		return 0;
	}

	public final int getItemHeight(int aIndex) {
		return 0;
	}

	protected final void saveScore() {
		scoreTable.setTime(timeLimit);
	}

	public final void update(float f) {
		// checkFinish runs after the parent's update, so it tests car 0's elapsed time as it
		// stands after this frame.
		super.update(f);

		checkFinish();
	}

	protected void checkFinish() {
		// Remaining time is timeLimit minus car 0's elapsed time; anything at or below zero ends
		// the run, so 60000 - 60016 = -16 finishes just as exactly zero does.
		if ((timeLimit - racers.getCar(0).getElapsedTime()) <= 0) {
			CameraControl.motionX = 0.0F;
			CameraControl.motionY = 0.0F;
			CameraControl.motionZ = 0.0F;
			racers.getCar(0).stop();

			finish();
		}
	}

	public final void onPointerPressed(int x, int y) {
		// Taps are handled by screen state: 22 issues command -203 at once, 26 and above act only
		// once resultsShown is set, 24 watches one corner, and any other state goes to the
		// parent's handlePointer first.
		if (state == 22) {
			command(-203);// back to main menu
			return;
		} else if (state >= 26 && resultsShown) {
			if (GameState.layout() == 0) {
				int btnW = Ui.buttonFont.width("Submit score") + 40;
				int btnH = Ui.buttonFont.getHeight() + 40;
				// Bounds are strict, so edge pixels are excluded; the box is the shadow rectangle
				// drawResults paints, 378 to 378 + btnW + 5 across and 213 to 213 + btnH + 4 down.
				if (x > 378 && y > 213 && x < 378 + btnW + 5
						&& y < 213 + btnH + 4) {
					game.submitScore();// Submit score

				} else {
					btnW = Ui.buttonFont.width("Play again") + 40;
					btnH = Ui.buttonFont.getHeight() + 20;
					if (x > 44 && y > 177 && x < 44 + btnW + 5
							&& y < 177 + btnH + 4) {
						command(-202);// Play again
					} else {

						btnH = Ui.buttonFont.getHeight() + 20;
						if (x > 44 && y > 267 && x < 44 + btnW + 5
								&& y < 267 + btnH + 4) {
							command(-203);// Main menu

						}
					}
				}
			} else {
				// Outside layout 0, two strips in the left 150 pixels act as buttons, the top 100
				// rows and the bottom 100 rows. They are separate ifs, so on a screen shorter than
				// 200 a tap in the overlap issues both commands.
				if ((y < 100) && (x < 150)) {
					command(-202);// Play again
				}
				if ((y > Ui.screenHeight - 100) && (x < 150)) {
					command(-203);// Main menu

				}	
			}
			// The results branch always returns here, so the racers never receive taps while
			// results are shown, whether a button was hit or not.
			return;
		} else if (state == 24) {
			// In state 24 the target is the top-right 80-pixel square at rotation 0 and the
			// bottom-right 70-pixel square otherwise; a miss falls through to the racers.
			if (GameState.rotation() == 0) {
				if (x > Ui.screenWidth - 80
						&& y < 80) {
					command(-202);// Play again
					return;
				}
			} else if (x > Ui.screenWidth - 70
					&& y > Ui.screenHeight
							- 70) {
				command(-202);// Play again
				return;
			}
		} else {
			if (super.handlePointer(x, y))
				return;
		}
		// Reached after a state-24 miss or when handlePointer declines the tap; the null check
		// covers a screen with no racers.
		if (racers != null) {
			racers.onPointerPressed(x, y);
		}
	}

	public final boolean isInPlay() {
		// State 21 or below counts as in play unless paused.
		if (state <= 21 && !paused)
			return true;
		return false;
	}

}
