/*
 * List row model. The constructor sets only the two icons and the left and right labels, so
 * centerlabel and windCode stay null, and the flags stay false or 0, until they are set.
 */
package datamodel;

/**
 * 列表行模型: 左右图标, 左中右文字
 */
public class RowItemModel {
	public ImageViewModel iconLeft;
	public TextViewModel leftLabel;
	public TextViewModel centerlabel;
	public TextViewModel rightlabel;
	public ImageViewModel iconRight;
	public boolean isDisable;
	public boolean isHidden;
	public int isScrollAnimation;
	public String windCode;

	public RowItemModel(ImageViewModel iconLeft, TextViewModel leftLabel, TextViewModel rightlabel,
			ImageViewModel iconRight) {
		this.iconLeft = iconLeft;
		this.leftLabel = leftLabel;
		this.rightlabel = rightlabel;
		this.iconRight = iconRight;
	}
}
