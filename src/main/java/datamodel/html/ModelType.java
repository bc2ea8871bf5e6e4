/*
 * Maps upper-case HTML tag and style names to int codes. Each code from 0 to 22 is paired with one
 * name constant, and the constructor loads all 23 pairs into mModelTypeMap. getInstanc hands out
 * one lazily created shared instance, so callers that use it look names up in the same map.
 */
package datamodel.html;

import java.util.HashMap;
import java.util.Map;

public class ModelType {
	/**
	 * Keys are case-sensitive, so "td" is not found, only "TD". get returns null for an unknown
	 * name, and unboxing that null into an int throws NullPointerException, so check containsKey
	 * first.
	 */
	public Map<String, Integer> mModelTypeMap = new HashMap<String, Integer>();

	public static final int TABLE_TAG = 0;

	public static final String TABLE_TAG_NAME = "TABLE";

	/**
	 * Closing tags are keyed with a leading slash, so "/TABLE" maps to 1 and "TABLE" maps to 0.
	 */
	public static final int TABLE_END_TAG = 1;

	public static final String TABLE_END_TAG_NAME = "/TABLE";

	public static final int CONTENT_TAG = 2;

	public static final String CONTENT_TAG_NAME = "CONTENT";

	public static final int CONTENT_END_TAG = 3;

	public static final String CONTENT_END_TAG_NAME = "/CONTENT";

	public static final int TR_TAG = 4;

	public static final String TR_TAG_NAME = "TR";

	public static final int TR_END_TAG = 5;

	public static final String TR_END_TAG_NAME = "/TR";

	public static final int TD_TAG = 6;

	public static final String TD_TAG_NAME = "TD";

	public static final int TD_END_TAG = 7;

	public static final String TD_END_TAG_NAME = "/TD";

	public static final int DIV_TAG = 8;

	public static final String DIV_TAG_NAME = "DIV";

	public static final int P_TAG = 9;

	public static final String P_TAG_NAME = "P";

	public static final int SPAN_TAG = 10;

	public static final String SPAN_TAG_NAME = "SPAN";

	public static final int FONT_TAG = 11;

	public static final String FONT_TAG_NAME = "FONT";

	public static final int STRONG_TAG = 12;

	public static final String STRONG_TAG_NAME = "STRONG";

	public static final int IMAGE_TAG = 13;

	public static final String IMAGE_TAG_NAME = "IMG";

	public static final int BR_TAG = 14;

	public static final String BR_TAG_NAME = "BR";

	public static final int BORDER_TOP_TAG = 15;

	public static final String BORDER_TOP_TAG_NAME = "BORDER-TOP";

	public static final int BORDER_BOTTOM_TAG = 16;

	public static final String BORDER_BOTTOM_TAG_NAME = "BORDER-BOTTOM";

	public static final int BORDER_LEFT_TAG = 17;

	public static final String BORDER_LEFT_TAG_NAME = "BORDER-LEFT";

	public static final int BORDER_RIGHT_TAG = 18;

	public static final String BORDER_RIGHT_TAG_NAME = "BORDER-RIGHT";

	public static final int BACKGROUND_COLOR_TAG = 19;

	public static final String BACKGROUND_COLOR_TAG_NAME = "BACKGROUND-COLOR";

	public static final int COL_SPAN_TAG = 20;

	public static final String COL_SPAN_TAG_NAME = "COLSPAN";

	public static final int ROW_SPAN_TAG = 21;

	public static final String ROW_SPAN_TAG_NAME = "ROWSPAN";
	
	/**
	 * The value 22 follows ROW_SPAN_TAG, so the closing P code does not sit next to P_TAG (9).
	 */
	public static final int P_END_TAG = 22;
	
	public static final String P_END_TAG_NAME = "/P";
	
	/**
	 * This name has no int code and is not put into mModelTypeMap, so looking up "WIDTH" yields
	 * null.
	 */
	public static final String WIDTH_TAG_NAME = "WIDTH";

	private static ModelType mModelType;

	public ModelType() {
		mModelTypeMap.put(TABLE_TAG_NAME, TABLE_TAG);
		mModelTypeMap.put(TABLE_END_TAG_NAME, TABLE_END_TAG);
		mModelTypeMap.put(CONTENT_TAG_NAME, CONTENT_TAG);
		mModelTypeMap.put(CONTENT_END_TAG_NAME, CONTENT_END_TAG);
		mModelTypeMap.put(TR_TAG_NAME, TR_TAG);
		mModelTypeMap.put(TR_END_TAG_NAME, TR_END_TAG);
		mModelTypeMap.put(TD_TAG_NAME, TD_TAG);
		mModelTypeMap.put(TD_END_TAG_NAME, TD_END_TAG);
		mModelTypeMap.put(DIV_TAG_NAME, DIV_TAG);
		mModelTypeMap.put(P_TAG_NAME, P_TAG);
		mModelTypeMap.put(SPAN_TAG_NAME, SPAN_TAG);
		mModelTypeMap.put(FONT_TAG_NAME, FONT_TAG);
		mModelTypeMap.put(STRONG_TAG_NAME, STRONG_TAG);
		mModelTypeMap.put(IMAGE_TAG_NAME, IMAGE_TAG);
		mModelTypeMap.put(BR_TAG_NAME, BR_TAG);
		mModelTypeMap.put(BORDER_TOP_TAG_NAME, BORDER_TOP_TAG);
		mModelTypeMap.put(BORDER_BOTTOM_TAG_NAME, BORDER_BOTTOM_TAG);
		mModelTypeMap.put(BORDER_LEFT_TAG_NAME, BORDER_LEFT_TAG);
		mModelTypeMap.put(BORDER_RIGHT_TAG_NAME, BORDER_RIGHT_TAG);
		mModelTypeMap.put(BACKGROUND_COLOR_TAG_NAME, BACKGROUND_COLOR_TAG);

		// From BORDER-TOP onward, the entries are style and attribute names rather than tags, and
		// they share the same map.
		mModelTypeMap.put(COL_SPAN_TAG_NAME, COL_SPAN_TAG);
		mModelTypeMap.put(ROW_SPAN_TAG_NAME, ROW_SPAN_TAG);
		mModelTypeMap.put(P_END_TAG_NAME, P_END_TAG);
	}

	/**
	 * Creates the instance on the first call and returns it after that; the public constructor
	 * still allows separate instances, each with its own map.
	 */
	public static ModelType getInstanc() {
		if (mModelType == null) {
			mModelType = new ModelType();
		}
		return mModelType;
	}
}
