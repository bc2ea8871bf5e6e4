/*
 * Adds a fund test to the shared code-type helper by classifying the code's security-type string.
 */
package wind.android.activity.speed;

import datamodel.speed.SecType;

/**
 * 行情页面用的代码类型，在 datamodel.speed.WindCodeType 之上加基金判断
 */
public class WindCodeType extends datamodel.speed.WindCodeType {

	public static boolean isFund(String windCode) {
		return SecType.isFund(getSecurityTypeStr(windCode));
	}
}
