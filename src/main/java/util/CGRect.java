/*
 * Immutable integer rectangle. Left and top repeat x and y, and right and bottom are computed as
 * origin plus size.
 */
package util;

/**
 * 矩形: 左上角(x, y)与宽高, 以像素为单位
 */
public class CGRect {
	private int x;
	private int y;
	private int width;
	private int height;

	public CGRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getLeft() {
		return x;
	}

	public int getTop() {
		return y;
	}

	public int getRight() {
		// e.g. x 10 with width 30 gives a right edge of 40.
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}
}
