/*
 * Converts raw volume into display units by dividing by a per-type factor.
 */
package wind.android.activity.speed.drawhelp;

import datamodel.speed.SecType;

/**
 * 成交量单位换算：沪深股票等以股计量的按手（100股）显示，指数、港股和海外股票不换算
 */
public class SpeedHelp {

    public static float getExange(int secType, String windCode) {
        if (SecType.isIndex(secType) || SecType.isHKStock(secType) || SecType.isOceanStock(secType)) {
            return 1;
        }
        return 100;
    }

    /**
     * For example, a volume of 12300 becomes 123 for any other type, but stays 12300 for an index,
     * HK stock or overseas stock.
     */
    public static float getHandToStock(float volume, int secType, String windCode) {
        return volume / getExange(secType, windCode);
    }
}
