/*
 * Plain holder for one packed ARGB text colour, read through its public field.
 */
package util;

/**
 * 皮肤中的字体颜色
 */
public class FontModel {
	public int textColor;

	public FontModel(int textColor) {
		this.textColor = textColor;
	}
}
