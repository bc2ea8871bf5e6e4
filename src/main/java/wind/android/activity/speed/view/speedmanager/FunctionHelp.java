/*
 * Number formatting for chart labels is passed straight to CommonFunc, and FormartData puts dashes
 * into eight-character date strings.
 */
package wind.android.activity.speed.view.speedmanager;

import datamodel.network.CommonFunc;

/**
 * 图表上的数字和日期格式
 */
public class FunctionHelp {

    public static String doubleFormat(float value, int decimal) {
        return CommonFunc.doubleFormat(value, decimal);
    }

    public static String floatFormat(float value, int decimal) {
        return CommonFunc.floatFormat(value, decimal);
    }

    public static String fixText(float value) {
        return CommonFunc.fixText(value);
    }

    /**
     * yyyymmdd 显示为 yyyy-mm-dd，其他原样返回
     */
    public static String FormartData(String date) {
        // Only the length is checked, not the characters, so "abcdefgh" becomes "abcd-ef-gh"; null
        // and any other length are returned unchanged.
        if (date != null && date.length() == 8) {
            return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
        }
        return date;
    }
}
