import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A menu row of text. In rotations 1 and 3 the text is drawn into an image that is turned onto
 * the screen the way ImageRow turns its icon.
 */
public class Component {
	protected Game container = null;
	public int top = 0;
	private final BitmapFont font;
	private final int padding;
	private byte[] text = new byte[0];
	private int indent = 0;

	public Component(Game container, int fontFace, int textEffect, int padding, BitmapFont font) {
		this.container = container;
		this.padding = padding;
		this.font = font;
	}

	public final void setText(byte[] text) {
		this.text = text;
	}

	/** The text's width, fitted to width. */
	public final int fitWidth(int width) {
		return Math.min(font.width(text), width);
	}

	public final void setIndent(int indent) {
		this.indent = indent;
	}

	public final int getLeft() {
		return indent;
	}

	public final int getTop() {
		return top;
	}

	public final int getRowHeight() {
		return font.getHeight() + 2 * padding;
	}

	protected void paintBackground(Graphics g, int x, int y) {
		Ui.drawPanel(g, x, y + top, container.getContentWidth(), getRowHeight(), 0x304060, 0xFFFFFF, true);
	}

	/** width is what is left for the text. */
	public void paint(Graphics g, int x, int y, int width) {
		paintBackground(g, x, y);
		int tx = x + getLeft(), ty = y + getTop() + padding, w = fitWidth(width);
		if (GameState.rotation() == 0 || w <= 0) {
			font.draw(g, text, tx, ty);
			return;
		}
		Image image = Image.createImage(w, font.getHeight());
		Graphics ig = image.getGraphics();
		ig.setColor(GameState.skyColor);
		ig.fillRect(0, 0, w, font.getHeight());
		font.draw(ig, text, 0, 0);
		if (GameState.rotation() == 1)
			g.drawRegion(image, 0, 0, w, font.getHeight(), Sprite.TRANS_ROT90, Ui.screenWidth - ty, tx,
					Graphics.TOP | Graphics.RIGHT);
		else
			g.drawRegion(image, 0, 0, w, font.getHeight(), Sprite.TRANS_ROT270, ty, g.getClipHeight() - tx,
					Graphics.BOTTOM | Graphics.LEFT);
	}
}
