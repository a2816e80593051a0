/*
 * Collects racers in the order added. Paints a filled background and an optional image, then one
 * numbered line per racer with its race time in seconds, and a last line with the set time in
 * whole seconds.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The results' table: a row a racer with its race time, and the race's time.
 */
public final class ScoreTable {
	private final int width, height;
	private final Vector racers = new Vector();
	private Image image = null;
	/** 0: race times */
	private byte mode = 0;
	private long time = 0;

	public ScoreTable(int w, int h) {
		width = w;
		height = h;
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	public final void add(Camera racer) {
		racers.addElement(racer);
	}

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void paint(Graphics g) {
		g.setColor(0xC8D8E8);
		g.fillRect(0, 0, width, height);
		if (image != null)
			g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Rows start 70 pixels down, one text-font height plus 2 apart, and the time line follows
		// the last racer.
		int y = 70, line = Ui.textFont.getHeight() + 2;
		for (int i = 0; i < racers.size(); i++, y += line)
			Ui.textFont.draw(g, (i + 1) + ".  " + ((Camera) racers.elementAt(i)).getRaceTime() + " s", 40, y);
		Ui.textFont.draw(g, "Time  " + time / 1000 + " s", 40, y);
	}
}
