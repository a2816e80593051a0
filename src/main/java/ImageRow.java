/*
 * Lays out one list row as an icon beside text: the parent paints the text in the width left after
 * the icon and a fixed 15-pixel gap, and this class places the icon on the left or right for the
 * current GameState.rotation(). getPreferredWidth reserves the same icon-plus-gap space, so the
 * icon's size drives both measuring and painting.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageRow extends Component {

	private Image icon = null;

	/**
	 * Whatever imgPadding holds, the gap becomes 15; dir 0 puts the icon on the left and any other
	 * value on the right.
	 */
	public final void setIcon(Image image, int imgPadding, byte dir) {
		this.icon = image;
		this.iconGap = 15;
		this.side = dir;
	}

	public ImageRow(Game contents, int fontFace, int textEffect, int padding,
			BitmapFont fnt) {
		super(contents, 0, 0, padding, fnt);
	}

	private byte side = 0;					// 0 = icon on the left, otherwise on the right
	private int iconGap = 0;      	// padding between icon edge and text start

	/**
	 * With a 200-pixel content width, a 32-pixel icon and the 15 gap, the text is fitted into 153
	 * pixels and 47 is added back.
	 */
	public final int getPreferredWidth() {
		if (icon == null)
			return super.fitWidth(container.getContentWidth());
		return super.fitWidth(container.getContentWidth() - (iconGap + icon.getWidth()))
				+ iconGap + icon.getWidth();
	}

	protected final void paintBackground(Graphics g, int x, int y) {
		// do nothing
	}

	/**
	 * paint needs an icon set first, since it reads icon's size. Rotations 1 and 3 swap axes.
	 * Rotation 2 draws no icon.
	 */
	public final void paint(Graphics g, int x, int y, int width) {
		if (side == 0) {
			setIndent(20);

			super.paint(g, x + icon.getWidth() + iconGap, y, width - (
				icon.getWidth() + iconGap));
			// The icon is centred on the row height and raised 3: a 40-high row with a 32-high
			// icon puts it 1 pixel below the row top.
			if (GameState.rotation() == 0)
				g.drawImage(icon,
						x + getLeft(),
						y + getTop() + (getRowHeight() - icon
								.getHeight()) / 2 - 3, Graphics.TOP | Graphics.LEFT);
			else if (GameState.rotation() == 1) {
				g.drawImage(icon, Ui.screenWidth
						- (y + getTop() + (getRowHeight() - icon
								.getHeight()) / 2 - 1), x + getLeft(), Graphics.TOP | Graphics.RIGHT);
			} else if (GameState.rotation() == 3) {
				g.drawImage(icon, y + getTop() + (getRowHeight() - icon
						.getHeight()) / 2 - 1, g.getClipHeight() - (x + getLeft()),
						Graphics.BOTTOM | Graphics.LEFT);
			}
		} else {
			// On the right side the text keeps x but loses icon-plus-gap width, and at rotation 0
			// the icon sits a fixed 210 pixels past the row's left rather than at the text's end.
			setIndent(205);

			super.paint(g, x, y, width - (icon.getWidth() + iconGap));
			if (GameState.rotation() == 0)
				g.drawImage(icon,
						x + getLeft() + 210, y + getTop() + (getRowHeight() - icon
								.getHeight()) / 2 - 3, Graphics.TOP | Graphics.LEFT);
			else if (GameState.rotation() == 1) {
				g.drawImage(icon, Ui.screenWidth
						- (y + getTop() + (getRowHeight() - icon
								.getHeight()) / 2 - 1), x + getLeft() + getPreferredWidth() - icon
						.getWidth(), Graphics.TOP | Graphics.RIGHT);
			} else if (GameState.rotation() == 3) {
				g.drawImage(icon, y + getTop() + (getRowHeight() - icon
						.getHeight()) / 2 - 1, g.getClipHeight() - (x + getLeft()
								+ getPreferredWidth() - icon.getWidth()), Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}

	/**
	 * Returns whether y lies within this row's vertical extent.
	 */
	public final boolean isYInside(int x, int y) {
		// Half-open range: y equal to getTop() + getRowHeight() is outside, and x is not tested.
		return (y >= getTop() && y < getTop() + getRowHeight());
	}

}
