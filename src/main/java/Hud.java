/*
 * Keeps a countdown step and the pressed control. Paints the label, time and score at top left, a
 * pause panel in a corner and two steering triangles, with the pressed control in a highlight
 * colour.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The race's heads-up display: countdown, time left, score, the pause corner and the steering
 * marks, each lit while pressed.
 */
public final class Hud {
	private byte countdown = 0;
	/** 0 left, 1 right, 3 pause, -1 none */
	private int pressed = -1;

	public final void showCountdown(byte n) {
		countdown = n;
	}

	public final void setPressed(int button) {
		pressed = button;
	}

	public final int getPressed() {
		return pressed;
	}

	public final void paint(Graphics g, long timeLeft, long score, byte[] label) {
		int w = Ui.screenWidth, h = Ui.screenHeight;
		int line = Ui.titleFont.getHeight();
		Ui.titleFont.draw(g, label, 10, 8);
		// Negative time shows as 0, and 12345 ms shows as 12.
		Ui.titleFont.draw(g, "Time " + Math.max(0, timeLeft) / 1000, 10, 8 + line);
		Ui.titleFont.draw(g, "Score " + score, 10, 8 + 2 * line);
		// Steps 0 to 2 show 3, 2, 1; steps 3 to 5 show GO!; from 6 on nothing is drawn.
		if (countdown < 6)
			Ui.titleFont.draw(g, countdown < 3 ? Integer.toString(3 - countdown) : "GO!", w / 2 - 20, h / 3);
		// The pause corner is 80 pixels square at the top in orientation 0, and 70 pixels at the
		// bottom otherwise.
		int size = Settings.getOrientation() == 0 ? 80 : 70;
		int y = Settings.getOrientation() == 0 ? 0 : h - size;
		Ui.drawPanel(g, w - size + 10, y + 10, size - 20, size - 20, pressed == 3 ? 0xF2C53A : 0x404040, 0xFFFFFF, true);
		g.fillRect(w - size / 2 - 8, y + size / 2 - 10, 5, 20);
		g.fillRect(w - size / 2 + 3, y + size / 2 - 10, 5, 20);
		g.setColor(pressed == 0 ? 0xF2C53A : 0x606060);
		g.fillTriangle(10, h / 2, 40, h / 2 - 30, 40, h / 2 + 30);
		g.setColor(pressed == 1 ? 0xF2C53A : 0x606060);
		g.fillTriangle(w - 10, h / 2, w - 40, h / 2 - 30, w - 40, h / 2 + 30);
	}
}
