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
		if (texts == null) {
			texts = new Vector();
			InputStream in = ResourceLoader.open("/texts");
			StringBuffer line = new StringBuffer();
			try {
				for (int c = in.read(); c >= 0; c = in.read()) {
					if (c == '\n') {
						texts.addElement(line.toString());
						line.setLength(0);
					} else {
						line.append((char) c);
					}
				}
				in.close();
			} catch (Exception e) {
				// keep the lines read
			}
		}
		byte[] text = new byte[0];
		if (id < texts.size()) {
			String line = (String) texts.elementAt(id);
			text = new byte[line.length()];
			for (int i = 0; i < text.length; i++)
				text[i] = (byte) line.charAt(i);
		}
		return text;
	}

	public static void drawPanel(Graphics g, int x, int y, int w, int h, int fill, int border, boolean raised) {
		g.setColor(fill);
		g.fillRect(x, y, w, h);
		g.setColor(border);
		g.drawRect(x, y, w - 1, h - 1);
		if (raised) {
			g.setColor(0xFFFFFF);
			g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
			g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
		}
	}
}
