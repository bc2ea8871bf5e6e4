/*
 * Holds the display settings of one text label: text, colors for the normal and focused states,
 * font size, typeface, alignment and margins, with width and height inherited from BaseModel. Each
 * constructor fills a different subset and leaves the rest at Java defaults, so typeface 0 means
 * FONT_DEFAULT and alignment 0 means TEXT_CENTER unless set. After construction, the setText
 * methods change the text and notify modelChangeListener, if one is set, so that a bound view can
 * update.
 */
package datamodel;

public class TextViewModel extends BaseModel {
	public String label;
	public int size;
	public int normalColor;
	public int focusColor;
	public int margin_left;
	public int margin_Right;
	public int margin_Top;
	public int margin_Bottom;
	public boolean isEdit;
	public int typeface;
	public String tag;
	public static final int FONT_BOLD = 1;
	public static final int FONT_DEFAULT = 0;
	public static final int TEXT_TOP_CENTER = 6; // 上中
	public static final int TEXT_BOTTOM_CENTER = 81;
	public static final int TEXT_ALIGNMENT_LEFT = 3;
	public static final int TEXT_ALIGNMENT_RIGHT = 5;
	public static final int TEXT_CENTER = 0;
	/**
	 * This equals TEXT_ALIGNMENT_LEFT (both are 3), so an alignment value of 3 cannot tell these
	 * two apart.
	 */
	public static final int TEXT_CENTER_VERTICAL = 3;
	public int alignment;

	/**
	 * @param label
	 *            显示的字符串
	 * @param textColor
	 * @param size
	 *            显示字符串的内容的大小
	 */
	public TextViewModel(String label, int textColor, int changetextColor, int size, int typeface, int alignment,
			int margin_left, int margin_Right) {
		super();
		this.label = label;
		this.normalColor = textColor;
		this.focusColor = changetextColor;
		this.size = size;
		this.typeface = typeface;
		this.alignment = alignment;
		this.margin_left = margin_left;
		this.margin_Right = margin_Right;
	}

	public TextViewModel(String label, int normalColor, int focusColor, int size, int typeface) {
		this.label = label;
		this.normalColor = normalColor;
		this.focusColor = focusColor;
		this.size = size;
		this.typeface = typeface;
	}

	/**
	 * isNeedWidth is not read; size is fixed at 16, and typeface and alignment stay 0.
	 */
	public TextViewModel(String lable, int normalColor, int focusColor, int width, int height, boolean isNeedWidth) {
		this.label = lable;
		this.normalColor = normalColor;
		this.focusColor = focusColor;
		this.width = width;
		this.height = height;
		size = 16;
	}

	/**
	 * focusColor copies normalColor, so the label looks the same when focused.
	 */
	public TextViewModel(String lable, int normalColor, int size, int alignment, int width, int height) {
		this.label = lable;
		this.normalColor = normalColor;
		this.focusColor = normalColor;
		this.size = size;
		this.width = width;
		this.height = height;
		this.alignment = alignment;
	}

	public TextViewModel(String lable, int normalColor, int size, int typeface) {
		this.label = lable;
		this.normalColor = normalColor;
		this.focusColor = normalColor;
		this.size = size;
		this.typeface = typeface;
	}

	public TextViewModel(String lable, int size, int typeface) {
		this.label = lable;
		this.normalColor = 0xffffffff;
		this.focusColor = 0xffffffff;
		this.size = size;
		this.typeface = typeface;
	}

	public TextViewModel(String lable) {
		this.label = lable;
		this.normalColor = 0xffffffff;
		this.focusColor = 0xffffffff;
		this.size = 16;
		this.typeface = FONT_DEFAULT;
	}

	/**
	 * The Object parameter is never read; it only gives this overload a signature distinct from
	 * the boolean one above.
	 */
	public TextViewModel(String lable, int normalColor, int focusColor, int width, int size, Object o) {
		this.label = lable;
		this.normalColor = normalColor;
		this.focusColor = focusColor;
		this.width = width;
		this.size = size;
		this.alignment = TEXT_ALIGNMENT_LEFT;
	}

	public TextViewModel(String label, int normalColor, int size, int width, Object o) {
		this.label = label;
		this.normalColor = normalColor;
		this.focusColor = normalColor;
		this.size = size;
		this.width = width;
		this.alignment = TEXT_ALIGNMENT_LEFT;
	}

	/**
	 * focusColor is not set here and stays 0, unlike the other single-color constructors, which
	 * copy normalColor.
	 */
	public TextViewModel(String label, int normalColor, int size, int typeface, boolean isEdit) {
		this.label = label;
		this.normalColor = normalColor;
		this.isEdit = isEdit;
		this.size = size;
		this.typeface = typeface;
	}

	public TextViewModel(String lable, int margin_left) {
		this.label = lable;
		this.normalColor = 0xffffffff;
		this.focusColor = 0xffffffff;
		this.typeface = FONT_DEFAULT;
		this.alignment = TEXT_ALIGNMENT_LEFT;
		this.margin_left = margin_left;
		this.size = 16;
	}

	/**
	 * This also resets typeface to FONT_DEFAULT before notifying, so a bold label becomes default
	 * weight.
	 */
	public void setText(String lable, int normalColor, int focusColor, int size) {
		this.label = lable;
		this.normalColor = normalColor;
		this.focusColor = focusColor;
		this.size = size;
		this.typeface = FONT_DEFAULT;
		if (modelChangeListener != null) {
			modelChangeListener.PropertyChange(this);
		}
	}

	/**
	 * Changes only the label; colors, size and typeface are kept.
	 */
	public void setText(String lable) {
		this.label = lable;
		if (modelChangeListener != null) {
			modelChangeListener.PropertyChange(this);
		}
	}

}
