/*
 * Image model set either by resource ids or by skin names; the pair that is not used stays 0 or
 * null, and the icon size stays 0 unless the four-argument constructor is used.
 */
package datamodel;

/**
 * 图片模型: 普通/焦点图标(资源id或皮肤名)与图标宽高
 */
public class ImageViewModel extends BaseModel {
	public int iconNormal;
	public int iconFocus;
	public String iconNormalName;
	public String iconFocusName;
	public int iconWidth;
	public int iconheight;

	public ImageViewModel(int iconNormal, int iconFocus) {
		this.iconNormal = iconNormal;
		this.iconFocus = iconFocus;
	}

	public ImageViewModel(String iconNormalName, String iconFocusName) {
		this.iconNormalName = iconNormalName;
		this.iconFocusName = iconFocusName;
	}

	public ImageViewModel(int iconNormal, int iconFocus, int iconWidth, int iconheight) {
		this(iconNormal, iconFocus);
		this.iconWidth = iconWidth;
		this.iconheight = iconheight;
	}
}
