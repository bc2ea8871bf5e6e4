/*
 * Static helpers for the intraday chart: minute conversions, number text, and where a time falls
 * on an axis that skips up to two breaks.
 */
package wind.android.activity.speed.trendchart;

import datamodel.network.CommonFunc;
import datamodel.speed.NewTrendDataItem;

import util.TimeHelper;

/**
 * 分时图的时间与数字换算。交易时间为 hhmmss，开盘、暂停、恢复、收盘时间为零点起的分钟数，日期为 yyyymmdd。
 */
public class TrendChartUtil {

    public static int getTimeMinutes(int tradeTime) {
        // Seconds are dropped: 93015 gives 9*60 + 30 = 570.
        return tradeTime / 10000 * 60 + tradeTime / 100 % 100;
    }

    public static String minuteToTime(float minutes) {
        // Wraps past 24 hours and zero-pads: 570 gives 09:30, and 1500 gives 01:00.
        int m = ((int) minutes) % 1440;
        return (m / 60 < 10 ? "0" : "") + m / 60 + ":" + (m % 60 < 10 ? "0" : "") + m % 60;
    }

    /**
     * 以万、亿为单位（CommonFunc.fixTText）；0 返回空串
     */
    public static String getNumToStr(float value, int decimals) {
        // NaN and infinity also return an empty string, so they never print as digits.
        if (value == 0 || Float.isNaN(value) || Float.isInfinite(value)) {
            return "";
        }
        return CommonFunc.fixTText(value, decimals);
    }

    /**
     * 停牌标志，9 为停牌
     */
    public static int getSuspensionFlag(float value, int todayDate) {
        return (int) value;
    }

    public static boolean isBeforeDate(int todayDate, int tradeDate) {
        return tradeDate < todayDate;
    }

    /**
     * 交易时间换算为开盘后扣除暂停时段的分钟数；暂停时段内的时间算作暂停开始
     */
    public static float getTradeMarket(int tradeTime, float open, float suspend, float resume, float suspend1, float resume1) {
        // Adding 1440 before the modulo keeps sessions that cross midnight positive: open 1260 and
        // time 010000 give (60 - 1260 + 1440) % 1440 = 240.
        float t = (getTimeMinutes(tradeTime) - open + 1440) % 1440;
        float cut = 0;
        if (suspend != 0) {
            float s = (suspend - open + 1440) % 1440;
            float r = (resume - open + 1440) % 1440;
            // Example with open 570 and a break from 690 to 780. Time 133000 is t = 240, past the
            // break, so 90 is cut and 150 is returned. Time 120000 is t = 150, inside the break,
            // so 30 is cut and 120, the break start, is returned. A suspend of 0 means no break.
            if (t >= r) {
                cut += r - s;
            } else if (t > s) {
                cut += t - s;
            }
        }
        if (suspend1 != 0) {
            float s = (suspend1 - open + 1440) % 1440;
            float r = (resume1 - open + 1440) % 1440;
            if (t >= r) {
                cut += r - s;
            } else if (t > s) {
                cut += t - s;
            }
        }
        return t - cut;
    }

    /**
     * 走势线在最后一点之后还要延长的分钟数：交易日已过或已收盘返回 Integer.MAX_VALUE（画到尾），
     * 盘中延长到服务器当前时间，否则 0
     */
    public static int isBeforeClose(int secType, int todayDate, NewTrendDataItem last, float open, float close,
            float suspend, float resume, float suspend1, float resume1, float timeDifference) {
        TimeHelper time = TimeHelper.getInstance();
        int now;
        int nowDate;
        try {
            nowDate = Integer.parseInt(time.getDate());
            now = Integer.parseInt(time.getTime());
        } catch (NumberFormatException e) {
            return 0;
        }
        // An earlier trading day is complete, so the line is drawn to the end.
        if (todayDate < nowDate) {
            return Integer.MAX_VALUE;
        }
        float nowPos = getTradeMarket(now, open, suspend, resume, suspend1, resume1);
        if (nowPos >= timeDifference) {
            return Integer.MAX_VALUE;
        }
        float lastPos = last == null ? 0 : getTradeMarket(last.tradeTime, open, suspend, resume, suspend1, resume1);
        // Extends by the gap between now and the last point: 150 and 140 give 10. A negative gap
        // gives 0.
        return nowPos > lastPos ? (int) (nowPos - lastPos) : 0;
    }
}
