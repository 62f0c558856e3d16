package views.components;

import javax.microedition.lcdui.Graphics;

/**
 * Touchable screen item: a box at x, y. A press inside the box highlights it, and a release inside
 * a highlighted item selects it. Every release clears the highlight. A hidden item takes no touch:
 * the game screen hands events to all its buttons, and hides those of other states.
 */
public abstract class MenuItem {

	private int x;
	private int y;
	private int width;
	private int height;
	private boolean hidden;
	private boolean highlighted;

	public abstract void render(Graphics g);

	public abstract void onSelected();

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Edges count as inside, as for the banner and the level previews.
	 */
	private boolean isInside(int pointerX, int pointerY) {
		return !hidden && pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
	}

	public void pointerPressed(int x, int y) {
		if (isInside(x, y)) {
			highlighted = true;
		}
	}

	public void pointerReleased(int x, int y) {
		boolean selected = highlighted && isInside(x, y);
		highlighted = false;
		if (selected) {
			onSelected();
		}
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHighlighted() {
		return highlighted;
	}
}
