/*
 * Static helpers: the screen size, which Track.paint overwrites on every paint, three shared
 * fonts, text lines from /texts, and a bordered panel.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Ui {
	public static int screenWidth = 640, screenHeight = 360;
	public static BitmapFont titleFont = new BitmapFont(Font.SIZE_LARGE, Font.STYLE_BOLD, 0xFFE080);
	public static BitmapFont textFont = new BitmapFont(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0x202040);
	public static BitmapFont buttonFont = new BitmapFont(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0x202020);
	private static Vector texts = null;

	/** Line id of the resource /texts, in UTF-8. */
	public static byte[] getText(int id) {
		// Reads the table once, on the first call. Each '\n' ends a line, which is kept as raw
		// bytes with no decoding. On a read error, the lines read so far stay.
		if (texts == null) {
			texts = new Vector();
			InputStream in = ResourceLoader.open("/texts");
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			try {
				for (int c = in.read(); c >= 0; c = in.read()) {
					if (c == '\n') {
						texts.addElement(line.toByteArray());
						line.reset();
					} else {
						line.write(c);
					}
				}
				in.close();
			} catch (Exception e) {
				// keep the lines read
			}
		}
		// An id past the lines read gives an empty array and not an exception.
		return id < texts.size() ? (byte[]) texts.elementAt(id) : new byte[0];
	}

	public static void drawPanel(Graphics g, int x, int y, int w, int h, int fill, int border, boolean raised) {
		g.setColor(fill);
		g.fillRect(x, y, w, h);
		g.setColor(border);
		// The border spans w−1 by h−1 so it stays inside the filled area. For x 0 and w 10, the
		// border sits at 0 and 9 and the raised top line runs from 1 to 8.
		g.drawRect(x, y, w - 1, h - 1);
		if (raised) {
			g.setColor(0xFFFFFF);
			g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
			g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
		}
	}
}
