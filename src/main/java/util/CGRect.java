package util;

/**
 * 矩形: 左上角(x, y)与宽高
 */
public class CGRect {
	private float x;
	private float y;
	private float width;
	private float height;

	public CGRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getLeft() {
		return x;
	}

	public float getTop() {
		return y;
	}

	public float getRight() {
		return x + width;
	}

	public float getBottom() {
		return y + height;
	}
}
