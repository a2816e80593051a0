/*
 * Draws text, byte-array text or numbers with one lcdui Font in a fixed colour, and measures them
 * with the same font, so widths and heights match what draw paints. Byte arrays are decoded as
 * UTF-8 for both drawing and measuring.
 */
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The glyph art is missing, so the font draws with an lcdui Font in its colour.
 */
public final class BitmapFont {
	private final Font font;
	private final int color;

	public BitmapFont(int size, int style, int color) {
		// Font.getFont takes face, style, size, so the constructor's size and style arguments are
		// put back into that order here.
		this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
		this.color = color;
	}

	private static String text(byte[] text) {
		try {
			// Falls back to the platform's default encoding only when UTF-8 is not supported.
			return new String(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(text);
		}
	}

	public final void draw(Graphics g, String text, int x, int y) {
		g.setFont(font);
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void draw(Graphics g, byte[] text, int x, int y) {
		draw(g, text(text), x, y);
	}

	public final void draw(Graphics g, long value, int x, int y) {
		draw(g, Long.toString(value), x, y);
	}

	public final int width(String text) {
		return font.stringWidth(text);
	}

	public final int width(byte[] text) {
		return width(text(text));
	}

	public final int width(long value) {
		return width(Long.toString(value));
	}

	public final int getHeight() {
		return font.getHeight();
	}
}
