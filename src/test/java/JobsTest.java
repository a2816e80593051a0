/*
 * Plays through one shared emulator session, checking the start screen, the menu, a race and its
 * end. It sends the keys and taps a player would and steps frames on the hidden track. The tests
 * run in name order because each one begins wherever the last left the display and KOX's static
 * state. Only a_ expects the launch screen still to be showing.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The four jobs of the game, played through KOX as a player would: start, menu, race, end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
	}

	@Test
	public void a_startShowsTheDialogAndATapOpensTheMenu() throws Exception {
		assertSame(KOX.track, KOX.display.getCurrent());
		assertEquals(640, KOX.track.getWidth());
		assertEquals(360, KOX.track.getHeight());
		RaceScreen screen = KOX.track.screen;
		// State 22 with racers null is the screen shown at launch, and the time limit starts at
		// 60000 ms.
		assertEquals(22, screen.state);
		assertNull(screen.racers);
		assertEquals(60000, screen.timeLimit);
		assertEquals(0xDDDDDD, Emulator.pixel(Emulator.shot(KOX.track), 220, 200));
		KOX.track.pointerPressed(300, 300);
		Emulator.show(KOX.game);
		assertSame(KOX.game, KOX.display.getCurrent());
	}

	@Test
	public void b_menuRowStartsTheRaceByTapOrFire() throws Exception {
		Emulator.show(KOX.game);
		Image menu = Emulator.shot(KOX.game);
		assertEquals(0xC8C8C8, Emulator.pixel(menu, 60, 100));
		// A tap away from the menu rows leaves the menu up, while y 95 falls on the row that
		// starts a race.
		KOX.game.pointerPressed(300, 300);
		assertSame(KOX.game, KOX.display.getCurrent());
		KOX.game.pointerPressed(300, 95);
		Emulator.show(null);
		RaceScreen tapped = KOX.track.screen;
		assertNotNull(tapped.racers);
		assertEquals(0, tapped.state);
		// race() starts another race with FIRE, which must build a new screen object.
		assertNotSame(tapped, Emulator.race());
	}

	@Test
	public void c_raceCountsDownThenDrivesAndScores() throws Exception {
		GameOverScreen race = Emulator.race();
		Body player = Emulator.player(), rival = race.racers.getCar(1).getBody();
		float x = player.getX(), rivalX = rival.getX();
		Emulator.key(Canvas.UP, true);
		// Through the first 2.5 s neither car moves and no race time passes, even with UP held. By
		// 6.5 s both cars have moved.
		Emulator.frames(2.5f);
		assertEquals(x, player.getX(), 0);
		assertEquals(rivalX, rival.getX(), 0);
		assertEquals(0, race.totalTime());
		Emulator.frames(4);
		assertTrue(player.getX() > x + 40);
		assertTrue(rival.getX() > rivalX + 20);
		assertTrue(race.score > 0);
		// The score equals gifts plus 5 for each unit of distance past 52, within 5.
		assertEquals(race.score, race.giftPoints + 5 * (int) (player.getDistance() - 52), 5);
		// With the 60 s limit, the 4 s of race time after the hold leave 56 whole seconds, by
		// integer division.
		assertEquals(56, (race.timeLimit - race.totalTime()) / 1000);
		float heading = player.getHeading();
		Emulator.key(Canvas.RIGHT, true);
		Emulator.frames(0.2f);
		assertTrue(player.getHeading() > heading);
		Emulator.key(Canvas.RIGHT, false);
		Emulator.key(Canvas.LEFT, true);
		Emulator.frames(0.2f);
		// Steering right and then left for equal times brings the heading back to within 1 degree.
		assertEquals(heading, player.getHeading(), 1);
		Emulator.key(Canvas.LEFT, false);
		Emulator.key(Canvas.UP, false);

		// A RaceCanvas built directly from the player data puts a RivalCar in slot 1 and a
		// TrafficCar in slot 3.
		RaceCanvas built = new RaceCanvas(KOX.track, race, ResourceLoader.open("/cars/player"));
		assertTrue(built.getCar(1) instanceof RivalCar && built.getCar(3) instanceof TrafficCar);
		race.gridStart = true;
		// With gridStart set, command −202 gives new racers, so the rival's body is read again.
		// The rival then holds its place for 2.5 s before driving.
		race.command(-202);
		rival = race.racers.getCar(1).getBody();
		rivalX = rival.getX();
		Emulator.frames(2.5f);
		assertEquals(rivalX, rival.getX(), 0);
		Emulator.frames(2);
		assertTrue(rival.getX() > rivalX + 5);
	}

	@Test
	public void d_offTheRoadTheCarSlowsAndIsPutBack() throws Exception {
		Emulator.race();
		Emulator.frames(3.5f);
		Body player = Emulator.player();
		// The car is placed off the road at speed 10. Within 0.5 s it drops below 5, and a second
		// later it is back at y under 30 and stopped.
		player.x = 55;
		player.y = 55;
		player.speed = 10;
		Emulator.frames(0.5f);
		assertTrue(player.speed < 5);
		Emulator.frames(1);
		assertTrue(player.getY() < 30);
		assertEquals(0, player.speed, 0);
	}

	@Test
	public void e_touchingCarsPushApart() throws Exception {
		GameOverScreen race = Emulator.race();
		Emulator.frames(3.5f);
		Body player = Emulator.player(), rival = race.racers.getCar(1).getBody();
		// A rival 1 unit ahead is pushed at least 2.9 apart in a single frame, and the player
		// loses speed.
		rival.x = player.x + 1;
		rival.y = player.y;
		player.speed = rival.speed = 10;
		Emulator.frames(Emulator.FRAME);
		assertTrue(rival.x - player.x >= 2.9f);
		assertTrue(player.speed < 10);
	}

	@Test
	public void f_timeOutEndsTheRaceWithResultsAndButtons() throws Exception {
		GameOverScreen race = Emulator.race();
		Emulator.key(Canvas.UP, true);
		// Holds UP until the state leaves 0, for at most 1600 frames, which is 80 s of race time.
		for (int i = 0; i < 1600 && race.state == 0; i++)
			Emulator.frames(Emulator.FRAME);
		Emulator.key(Canvas.UP, false);
		assertEquals(24, race.state);
		assertTrue(race.totalTime() >= race.timeLimit);
		assertEquals(0, Emulator.player().speed, 0);
		// 3 s after state 24, the finish view takes over and the state becomes 26.
		Emulator.frames(3);
		assertTrue(Emulator.field(RaceCanvas.class, "currentScene") instanceof FinishView);
		assertEquals(26, race.state);
		// Painting fills in the results and sets resultsShown. The screen is then painted again
		// with orientation 1.
		Emulator.shot(KOX.track);
		assertTrue(race.resultsShown);
		Settings.orientation = 1;
		Emulator.shot(KOX.track);
		Settings.orientation = 0;
		Image stat = race.statImage, alone = Image.createImage(stat.getWidth(), stat.getHeight());
		Method line = GameOverScreen.class.getDeclaredMethod("drawStatLine", Graphics.class, int.class, int.class,
				int.class, int.class, int.class, int.class, int.class);
		line.setAccessible(true);
		// Redraws one stat line alone through the private drawStatLine. Its top 60 rows must match
		// those of statImage.
		line.invoke(race, alone.getGraphics(), 0, 95, race.totalTime(), 0, 0, 30, 0);
		int[] shown = new int[stat.getWidth() * 60], drawn = new int[shown.length];
		stat.getRGB(shown, 0, stat.getWidth(), 0, 0, stat.getWidth(), 60);
		alone.getRGB(drawn, 0, stat.getWidth(), 0, 0, stat.getWidth(), 60);
		assertArrayEquals(drawn, shown);
		int score = race.score;
		assertTrue(score > KOX.game.highScore);
		// (400,230) saves the score as the menu's high score. (50,190) then restarts the race,
		// carrying that high score into it.
		race.onPointerPressed(400, 230);
		assertEquals(score, KOX.game.highScore);
		race.onPointerPressed(50, 190);
		assertEquals(0, race.state);
		assertEquals(score, race.highScore);
		race.racers.getCar(0).stop();
		Emulator.frames(3.5f);
		Emulator.shot(KOX.track);
		// After the car stops, (50,280) on the end screen returns to the menu.
		race.onPointerPressed(50, 280);
		Emulator.show(KOX.game);
		assertSame(KOX.game, KOX.display.getCurrent());
	}

	@Test
	public void g_finishingTheLapsEndsTheRace() throws Exception {
		GameOverScreen race = Emulator.race();
		Emulator.frames(3);
		TrackMap track = race.racers.track;
		for (int n = 1; n <= 3 * track.count && race.state == 0; n++) {
			// Each frame sets the car on the centre of the next node's tile, with n % count
			// wrapping past the start. This runs for up to three laps or until the state leaves 0.
			Emulator.player().x = (track.tileX[n % track.count] + 0.5f) * 10;
			Emulator.player().y = (track.tileY[n % track.count] + 0.5f) * 10;
			Emulator.frames(Emulator.FRAME);
		}
		assertEquals(3, race.racers.getCar(0).getLap());
		assertEquals(24, race.state);
	}
}
