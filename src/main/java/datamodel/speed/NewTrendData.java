/*
 * Holds one security's intraday price line, one NewTrendDataItem per minute in a Vector, together
 * with its session timetable, and prepares it for charting. Session times are kept in two forms:
 * the market* fields as hhmmss integers, which are compared with tick times, and the ormarket*
 * fields as minutes of the day, which feed the x-axis arithmetic. fixTrend is the cleanup pass. It
 * drops ticks from other days, pads the start and end of futures lines, then calls fixTrendData to
 * fill every missing minute and caclueMaxMin to refresh the price range. Live updates append a
 * point with setTime or assignTime, then write increments into that last point through
 * setNewPrice, setNewVolume, setNewAmount and the other setters.
 */
package datamodel.speed;

import datamodel.network.CommonFunc;
import datamodel.network.WFTType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import util.TimeHelper;

/**
 * 分时数据
 */
public class NewTrendData {
    //昨收
    public float preClose;
    //昨日结算价
    public float preSettle;
    //昨日持仓量
    public int prePosition;
    public int totalAmountE;
    public int volume;
    public int dealNum;
    /**
     * Trading date as yyyymmdd. When positive, isCloseTime treats any later current date as
     * closed, and isDelayTime pads only on this same date.
     */
    public int date;
    //昨收
    private float yesClose = 0.0F;
    private float maxPrice;
    private float minPrice;
    private float todayHigh;
    private float todayLow;
    private float maxIndicator;
    private int pointSize;
    private String windCode;
    private Date dateTime;
    private int secType;

    //市场时间
    private int marketOpenTime = 0;
    /**
     * These hhmmss break fields use 0 to mean no break; setTrendX and the indicator getters test
     * for that zero.
     */
    private int marketSuspendTime = 0;
    private int marketResumeTime = 0;
    private int marketCloseTime = 0;
    private int marketSuspendTime1 = 0;
    private int marketResumeTime1 = 0;

    /**
     * Minute-of-day copies (0 to 1439) of the session times, written by the same setters;
     * getTimeNum and setTrendX do their arithmetic on these.
     */
    protected int ormarketOpenTime = 0;
    protected int ormarketSuspendTime = 0;
    protected int ormarketResumeTime = 0;
    protected int ormarketSuspendTime1 = 0;
    protected int ormarketResumeTime1 = 0;
    protected int ormarketCloseTime = 0;

    //最新交易的分时数据
    private Vector trendLineList = new Vector();

    //昨日的成交量
    public int previousTotalVolume;
    public int previousTotalAmount;
    private int stop;

    /**
     * Tick times of the last volume and amount increments: initAddTimeValue seeds both from the
     * last point, and setNewVolume and setNewAmount overwrite them.
     */
    private int addVoumleTime;
    private int addAomontTime;

    public Vector getTrendLineList() {
        return trendLineList;
    }

    public String getWindCode() {
        return windCode;
    }

    public void setWindCode(String wc) {
        this.windCode = wc;
    }

    public void setTrendLineList(Vector list) {
        this.trendLineList = list;
    }

    public int getSecType() {
        return secType;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }

    /**
     * Counts trading minutes as close minus open minus both break lengths; with open 570, close
     * 900 and one break from 690 to 780 this gives 900-570-90 = 240. A session crossing midnight
     * gives a non-positive difference, so a day is added: open 1260 and close 150 with no breaks
     * give -1110, then 330.
     */
    public int getTimeNum() {
        int timeNum = this.ormarketCloseTime - this.ormarketOpenTime - (this.ormarketResumeTime - this.ormarketSuspendTime) - (this.ormarketResumeTime1 - this.ormarketSuspendTime1);
        if (timeNum <= 0)
            timeNum = timeNum + 1440;
        return timeNum;
    }

    /**
     * Returns the x offset of point i, in trading minutes after the open with breaks removed. An
     * index past the end, an opening hhmm of 1900 or a negative result all give 0. Despite its
     * name it only reads state.
     */
    public int setTrendX(int i) {
        int value;
        if (getTrendLineList().size() <= i)
            value = 0;
        else {
            NewTrendDataItem td = (NewTrendDataItem) getTrendLineList().elementAt(i);

            value = 0;
            if (this.marketOpenTime / 100 == 1900) {
                return 0;
            }
            if (td != null) {
                int now;
                // A point stamped before the open is pushed to the next day for types 81 and 83
                // (adding 240000), kept as is for gold sessions whose open lies after the first
                // break, and otherwise clamped to the open so it plots at x 0.
                if (td.getTime() < this.marketOpenTime) {
                    if ((this.secType == 81) || (this.secType == 83))
                    {
                        now = td.getTime() + 240000;
                    } else if ((this.ormarketOpenTime > this.ormarketSuspendTime) && (this.secType == SecType.BaseGold))
                    {
                        now = td.getTime();
                        // Folds a time already shifted past midnight back below 240000, so that
                        // now_total stays a minute of the day.
                        if (now >= 240000) {
                            now = now - 240000;
                        }
                    } else
                        now = this.marketOpenTime;
                } else if ((this.ormarketOpenTime > this.ormarketSuspendTime) && (this.secType == SecType.BaseGold)) {
                    now = td.getTime();
                    if (now >= 240000) {
                        now = now - 240000;
                    }
                } else {
                    now = td.getTime();
                }


                // Converts hhmmss to minutes of the day, dropping seconds: 103000 gives 10*60 +
                // 1030 - 1000 = 630.
                int now_total = now / 10000 * 60 + now / 100 - (now / 10000) * 100;

                // With no first break configured, only the open is subtracted: 103000 against an
                // open of 570 gives 60.
                if ((this.marketResumeTime == 0) || (this.marketSuspendTime == 0)) {
                    now = now_total - this.ormarketOpenTime;
                } else if ((this.ormarketOpenTime > this.ormarketSuspendTime) && (this.secType == SecType.BaseGold))
                {
                    int now1 = now_total;
                    if (now1 < 1260) {
                        now1 = now1 + 1440;
                    }

                    int ormarketOpenTime1 = this.ormarketOpenTime;
                    int ormarketSuspendTime1 = this.ormarketSuspendTime + 1440;
                    int ormarketResumeTime1 = this.ormarketResumeTime + 1440;
                    int ormarketSuspendTime2 = this.ormarketSuspendTime1 + 1440;
                    int ormarketResumeTime2 = this.ormarketResumeTime1 + 1440;
                    if (now1 >= ormarketResumeTime1) {
                        now = now1 - ormarketOpenTime1 - (ormarketResumeTime1 - ormarketSuspendTime1);
                        if (now1 >= ormarketResumeTime2) {
                            now = now - (ormarketResumeTime2 - ormarketSuspendTime2);
                        }
                    } else {
                        now = now1 - ormarketOpenTime1;
                    }
                } else {
                    // Day session with breaks: the raw hhmmss is compared with each resume time,
                    // and every finished break is subtracted. With open 570, a break from 690 to
                    // 780 and a tick at 133000: 810 - 780 + 690 - 570 = 150.
                    if (td.getTime() >= this.marketResumeTime) {
                        now = now_total - this.ormarketResumeTime + this.ormarketSuspendTime - this.ormarketOpenTime;
                        if ((this.marketResumeTime1 != 0) && (this.marketSuspendTime1 != 0)) {
                            if (td.getTime() >= this.marketResumeTime1) {
                                now = now + this.ormarketSuspendTime1 - this.ormarketResumeTime1;
                            }
                        }
                    } else {
                        now = now_total - this.ormarketOpenTime;
                    }
                }
                value = now;
            }

            // Ticks that map before the open are drawn in the first column.
            if (value < 0)
                value = 0;
        }
        return value;
    }

    /**
     * 设置开市时间
     */
    public void setMarketOpenTime(int value) {
        // Converts minutes of the day to hhmmss and keeps the raw minutes: 570 gives
        // (9*100+30)*100 = 93000. Values of 1440 or more wrap around to the same day.
        this.marketOpenTime = (value % 1440 / 60 * 100 + value % 60) * 100;
        this.ormarketOpenTime = (value % 1440);
    }

    /**
     * 设置停牌时间
     */
    public void setMarketSuspendTime(int value) {
        this.marketSuspendTime = (value % 1440 / 60 * 100 + value % 60) * 100;
        this.ormarketSuspendTime = (value % 1440);
    }

    /**
     * 设置复牌时间
     */
    public void setMarketResumeTime(int value) {
        // A non-positive value clears the break, so both forms read 0, which later code takes as
        // no break.
        if (value > 0) {
            this.ormarketResumeTime = (value % 1440);
            this.marketResumeTime = (value % 1440 / 60 * 100 + value % 60) * 100;
        } else {
            this.ormarketResumeTime = 0;
            this.marketResumeTime = 0;
        }
    }

    /**
     * 设置停牌时间
     */
    public void setMarketSuspendTime1(int value) {
        this.marketSuspendTime1 = (value % 1440 / 60 * 100 + value % 60) * 100;
        this.ormarketSuspendTime1 = (value % 1440);
    }

    /**
     * 设置复牌时间
     */
    public void setMarketResumeTime1(int value) {
        // Same zero-clearing rule as setMarketResumeTime.
        if (value > 0) {
            this.ormarketResumeTime1 = (value % 1440);
            this.marketResumeTime1 = (value % 1440 / 60 * 100 + value % 60) * 100;
        } else {
            this.ormarketResumeTime1 = 0;
            this.marketResumeTime1 = 0;
        }
    }

    /**
     * 设置停牌时间 hhmmss
     */
    public void setMarketSuspendTime1Ex(int time) {
        // Takes hhmmss directly and derives the minutes: 113000 gives 11*60 + 30 = 690.
        this.marketSuspendTime1 = time;
        this.ormarketSuspendTime1 = (time / 10000) * 60 + ((time % 10000) / 100);
    }

    /**
     * 设置复牌时间 hhmmss
     */
    public void setMarketResumeTime1Ex(int time) {
        this.marketResumeTime1 = time;
        this.ormarketResumeTime1 = (time / 10000) * 60 + ((time % 10000) / 100);
    }

    /**
     * 设置闭市时间
     */
    public void setMarketCloseTime(int value) {
        this.marketCloseTime = (value % 1440 / 60 * 100 + value % 60) * 100;
        this.ormarketCloseTime = (value % 1440);
    }

    /**
     * 判断交易日期是否早于今天超过一天
     */
    private boolean dateNotLegal(int tradeDate) {
        // True only when today minus tradeDate exceeds 24 hours in milliseconds. A zero date gives
        // false, and so does a date that fails to parse, after printing the error.
        boolean isGreater = false;
        if (0 != tradeDate) {
            try {
                long todayTicks = dateToTicks(TimeHelper.getInstance().getDate(), "yyyyMMdd");
                long tradeTicks = dateToTicks("" + tradeDate, "yyyyMMdd");
                if (todayTicks - tradeTicks > 24 * 3600 * 1000) {
                    isGreater = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isGreater;
    }

    private long dateToTicks(String dateTime, String formate) throws ParseException {
        // Both dates are parsed with the same pattern in the default time zone, so each result is
        // the epoch milliseconds of that day's midnight.
        SimpleDateFormat strtimeFormat = new SimpleDateFormat(formate);
        Date d = strtimeFormat.parse(dateTime);
        return d.getTime();
    }

    /**
     * 去掉不是当天的tick
     */
    public void fixTrend() {
        // Points are removed from the live Vector during the loop, so i is stepped back after each
        // removal to revisit the element that moved into slot i.
        int starttime = this.marketOpenTime;
        boolean isNextDay = false;
        float hkDeltaVolume = 0;
        float hkDeltaAmount = 0;

        for (int i = 0; i < getTrendLineList().size(); i++) {
            NewTrendDataItem td = (NewTrendDataItem) getTrendLineList().elementAt(i);
            // Types for which isHKStock holds have tradeDate overwritten with today, so for them
            // the date tests below only ever see today.
            if (isHKStock()) {
                td.tradeDate = Integer.parseInt(TimeHelper.getInstance().getDate());
            }
            // isNextDay latches at the first point whose date is later than its predecessor's and
            // stays set for the rest of the pass.
            if (i > 0 && !isNextDay) {
                if (td.tradeDate > ((NewTrendDataItem) getTrendLineList().elementAt(i - 1)).tradeDate) {
                    isNextDay = true;
                }
            }
            if (isNextDay) {
                // After the date change, points dated today and later than the open are dropped,
                // while points from before the change are kept.
                if (td.getTime() > starttime && td.tradeDate == Integer.parseInt(TimeHelper.getInstance().getDate())) {
                    getTrendLineList().removeElement(td);
                    i--;
                }
            } else if (td.tradeDate != 0) {
                // Day session (open before close): a point from any earlier date, or from today
                // before the open, is dropped. Overnight session: only points both from an earlier
                // date and before the open are dropped. Points with tradeDate 0 are never dropped
                // here.
                if (marketOpenTime < marketCloseTime) {
                    if (td.tradeDate < Integer.parseInt(TimeHelper.getInstance().getDate()) || ((td.tradeTime < marketOpenTime) && td.tradeDate == Integer.parseInt(TimeHelper.getInstance().getDate()))) {
                        if (isHKStock()) {
                            // Volume and amount of dropped Hong Kong points are summed, then added
                            // to the first remaining point's deltas, so the day's totals still
                            // appear in the first bar.
                            hkDeltaAmount += td.totalAmount;
                            hkDeltaVolume += td.totalVolume;

                        }
                        getTrendLineList().removeElement(td);
                        i--;
                    }
                } else {
                    if (td.tradeDate < Integer.parseInt(TimeHelper.getInstance().getDate()) && td.tradeTime < marketOpenTime) {
                        if (isHKStock()) {
                            hkDeltaAmount += td.totalAmount;
                            hkDeltaVolume += td.totalVolume;
                        }
                        getTrendLineList().removeElement(td);
                        i--;
                    }
                }
            }
        }
        if (trendLineList != null && isHKStock() && (trendLineList.size() > 0)) {
            ((NewTrendDataItem) trendLineList.get(0)).deltaVolum += hkDeltaVolume;
            ((NewTrendDataItem) trendLineList.get(0)).deltaAmount += hkDeltaAmount;
        }

        //开盘到第一个点之间用昨收补齐
        if ((trendLineList != null && trendLineList.size() > 0) && (isFuture(windCode) || isHWFuture(windCode)
                || isRate(windCode))) {
            NewTrendDataItem td = (NewTrendDataItem) getTrendLineList().elementAt(0);
            if ((td != null))
            {
                // Minutes from the open to the first point: an open of 093000 and a first tick at
                // 093300 give 573 - 570 = 3.
                int delayCount = td.tradeTime / 10000 * 60 + td.tradeTime % 10000 / 100 - (this.marketOpenTime / 10000 * 60 + this.marketOpenTime % 10000 / 100);
                // A negative gap means the point lies before the open. Points from an earlier date
                // get no padding. Otherwise, a point before the close adds 1440, so a tick after
                // midnight is measured from the previous evening's open.
                if (delayCount < 0) {
                    if (td.tradeDate < Integer.parseInt(TimeHelper.getInstance().getDate())) {
                        delayCount = 0;
                    } else if (td.tradeTime > this.marketOpenTime || td.tradeTime < this.marketCloseTime) {
                        delayCount = td.tradeTime / 10000 * 60 + td.tradeTime % 10000 / 100 - (this.marketOpenTime / 10000 * 60 + this.marketOpenTime % 10000 / 100) + 1440;
                    }
                }
                if (delayCount > 0)
                {
                    // Inserts delayCount fillers at the front, one per minute from the open,
                    // priced at the previous close (preClose / 10000 for rate codes), with zero
                    // volume and the previous day's position. In the example above the fillers
                    // take minutes 570, 571 and 572, ahead of the tick at 573.
                    for (int i = 0; i < delayCount; i++)
                    {
                        NewTrendDataItem filler = td.copyTread();
                        if (isRate(windCode)) {
                            filler.setPrice(preClose / 10000f);
                        } else {
                            filler.setPrice(yesClose);
                        }
                        filler.setTimeEx((this.marketOpenTime / 10000) * 60 + (this.marketOpenTime % 10000) / 100 + i);
                        filler.setAmount(0);
                        filler.setVolume(0);
                        filler.position = this.prePosition;
                        getTrendLineList().add(i, filler);
                    }
                }
            }
        }

        // Futures lines are also padded at the end with copies of the last point at its price and
        // zero volume. Once the market is closed they run up to the close; while trading they run
        // up to the current minute, and only if the last tick is stale.
        if (isFuture(windCode)) {
            if (isCloseTime())  //闭市后补齐到闭市时间，交易中补齐到当前时间
            {
                if (trendLineList != null && trendLineList.size() > 0) {
                    NewTrendDataItem td = (NewTrendDataItem) getTrendLineList().elementAt(trendLineList.size() - 1);
                    if (td != null)
                    {
                        // The loop starts at 1, so fillers cover only the minutes strictly between
                        // the last tick and the close: a last tick at 145700 and a close at 150000
                        // give delayCount 3 and fillers at minutes 898 and 899.
                        int delayCount = this.marketCloseTime / 10000 * 60 + this.marketCloseTime % 10000 / 100 - (td.tradeTime / 10000 * 60 + td.tradeTime % 10000 / 100);
                        if (delayCount > 0) {
                            for (int i = 1; i < delayCount; i++) {
                                NewTrendDataItem filler = td.copyTread();
                                filler.setPrice(td.newValue);
                                filler.setTimeEx(td.tradeTime / 10000 * 60 + td.tradeTime % 10000 / 100 + i);
                                filler.setAmount(0);
                                filler.setVolume(0);
                                getTrendLineList().add(filler);
                            }
                        }
                    }
                }
            } else if (trendLineList != null && trendLineList.size() > 0) {
                NewTrendDataItem td = (NewTrendDataItem) getTrendLineList().elementAt(trendLineList.size() - 1);
                if (td != null && isDelayTime(td.tradeTime))
                {
                    // Same padding toward the current clock time; the current minute itself is not
                    // filled.
                    int time = Integer.parseInt(TimeHelper.getInstance().getTime());
                    int delayCount = time / 10000 * 60 + time % 10000 / 100 - (td.tradeTime / 10000 * 60 + td.tradeTime % 10000 / 100);

                    if (delayCount > 0)
                    {
                        for (int i = 1; i < delayCount; i++)
                        {
                            NewTrendDataItem filler = td.copyTread();
                            filler.setPrice(td.newValue);
                            filler.setTimeEx(td.tradeTime / 10000 * 60 + td.tradeTime % 10000 / 100 + i);
                            filler.setAmount(0);
                            filler.setVolume(0);
                            getTrendLineList().add(filler);
                        }
                    }
                }
            }
        }

        // Gap filling starts at index 1 so the first point serves as the anchor. The range is
        // recomputed last because removals and padding have changed the prices.
        fixTrendData(1);
        caclueMaxMin();
    }

    /**
     * Only secType 67 together with the ".IB" suffix counts. windCode must be non-null here and in
     * the other suffix checks, since endsWith is called on it.
     */
    private boolean isRate(String windCode) {
        if ((secType == 67) && windCode.endsWith(".IB")) {
            return true;
        }
        return false;
    }

    /**
     * Codes with these suffixes get both the start padding and the end padding in fixTrend.
     */
    private boolean isFuture(String windCode) {
        if (windCode.endsWith(".SHF") || windCode.endsWith(".DCE") || windCode.endsWith(".CZC") || windCode.endsWith(".CFE") || windCode.endsWith(".SGE") || windCode.endsWith(".FX")) {
            return true;
        }
        return false;
    }

    private boolean isHKStock() {
        return SecType.isHKIndexStock(secType) || SecType.isHKStock(secType);
    }

    /**
     * Codes with these suffixes get only the start padding in fixTrend.
     */
    private boolean isHWFuture(String windCode) {
        boolean overseas = false;

        if (windCode.endsWith(".LME")) {
            overseas = true;
        } else if (windCode.endsWith(".IPE")) {
            overseas = true;
        } else if (windCode.endsWith(".CBT")) {
            overseas = true;
        } else if (windCode.endsWith(".CME")) {
            overseas = true;
        } else if (windCode.endsWith(".CMX")) {
            overseas = true;
        } else if (windCode.endsWith(".NYM")) {
            overseas = true;
        } else if (windCode.endsWith(".NYB")) {
            overseas = true;
        } else if (windCode.endsWith(".BCE")) {
            overseas = true;
        }

        return overseas;
    }

    /**
     * @return 是否是在闭市时间
     */
    private boolean isCloseTime() {
        // Closed when the stored date is set and today is later. Otherwise it goes by the clock:
        // for an overnight session (open after close), the gap between close and open counts as
        // closed; otherwise any time after the close does. Times before a day session's open count
        // as not closed.
        int time = Integer.parseInt(TimeHelper.getInstance().getTime());
        int date = Integer.parseInt(TimeHelper.getInstance().getDate());
        if ((this.date > 0) && (date > this.date)) {
            return true;
        }

        if (this.marketOpenTime > this.marketCloseTime) {
            if ((time > this.marketCloseTime) && (time < this.marketOpenTime)) {
                return true;
            }
        } else {
            if (time > this.marketCloseTime) {
                return true;
            }
        }
        return false;

    }

    private boolean isDelayTime(int delayTime) {

        int time = Integer.parseInt(TimeHelper.getInstance().getTime());
        int date = Integer.parseInt(TimeHelper.getInstance().getDate());
        // Compares hhmm values, so the tick must trail the current hhmm by more than three, and
        // only on the stored trading date; a date of 0 never pads.
        return (delayTime / 100 + 3 < time / 100) && (this.date > 0) && (date == this.date);
    }

    /**
     * 赋予新时间，以提高曲线图精度
     */
    public void assignTime(int time) {
        // Appends a point only for a later minute: a time in the same or an earlier minute than
        // the last point is ignored. The new point copies the last point's price. On an empty list
        // it keeps Float.MIN_VALUE, which setChanged and pickChangedRate read as no price. Nothing
        // happens if the list is null.
        if (trendLineList != null) {
            if (trendLineList == null) {
                trendLineList = new Vector();
            }

            if (trendLineList.size() > 0) {
                NewTrendDataItem td = (NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1);
                if (td.getTime() / 100 >= time / 100)//如果上一次的时间(精确到分钟)大于等于当前时间，直接返回
                {
                    return;
                }
            }
            NewTrendDataItem td = new NewTrendDataItem();
            td.setTime(time);
            td.setPrice(Float.MIN_VALUE);
            td.setVolume(0);
            if (trendLineList.size() > 0) {
                td.setPrice(((NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1)).getPrice());
            }
            trendLineList.add(td);
        }
    }

    /**
     * Rescans every point for the highest and lowest price and the largest indicator. An empty
     * list sets both prices to the previous close so the chart still has a range.
     */
    public void caclueMaxMin() {
        // Float.MIN_VALUE is the smallest positive float, so these seeds are replaced by any
        // positive value.
        maxPrice = Float.MIN_VALUE;
        minPrice = Float.MAX_VALUE;
        maxIndicator = Float.MIN_VALUE;
        if (getTrendLineList().size() == 0) {
            maxPrice = yesClose;
            minPrice = yesClose;
        }
        for (int i = 0; i < getTrendLineList().size(); i++) {
            NewTrendDataItem item = (NewTrendDataItem) getTrendLineList().elementAt(i);
            if (item.getPrice() > maxPrice) {
                maxPrice = item.getPrice();
            }
            if (item.getPrice() < minPrice) {
                minPrice = item.getPrice();
            }
            if (i == 0) {
                minPrice = item.getPrice();
            }
            if (item.getIndicator() > maxIndicator) {
                maxIndicator = item.getIndicator();
            }
        }
    }

    /**
     * 从第startIndex开始，补齐时间间隔超过1分钟的时间段
     */
    private void fixTrendData(int startIndex) {
        // Rebuilds the list with one point per minute between consecutive ticks, skipping breaks,
        // and swaps the new Vector in at the end. A Vector obtained earlier from getTrendLineList
        // keeps the old contents.
        if (getTrendLineList().size() > 0) {
            Vector rebuilt = new Vector();
            // A close before the open means the session ends the next day, so 240000 is added to
            // keep the close after every tick time: a close of 023000 becomes 263000.
            int mClose = marketCloseTime < marketOpenTime ? marketCloseTime + 240000 : marketCloseTime;
            int suspendTM = marketSuspendTime;
            int resumeTM = marketResumeTime;
            int suspendTM1 = marketSuspendTime1;
            int resumeTM1 = marketResumeTime1;

            // For gold and futures types whose break times fall below the open, the breaks here
            // and the ticks before the open below are shifted by 240000 onto one increasing scale.
            if ((marketOpenTime > marketSuspendTime) && ((secType == SecType.BaseGold) || (secType == SecType.BaseFutures) || (secType == SecType.BaseFuturesOver))) {
                suspendTM = suspendTM + 240000;
                resumeTM = resumeTM + 240000;
                suspendTM1 = suspendTM1 + 240000;
                resumeTM1 = resumeTM1 + 240000;
            }
            for (int j = 0; j < startIndex; j++) {
                NewTrendDataItem td = (NewTrendDataItem) getTrendLineList().elementAt(j);
                rebuilt.addElement(td);
            }

            nextTick:
            for (int i = startIndex; i < getTrendLineList().size(); i++) {
                NewTrendDataItem lastTd = (NewTrendDataItem) getTrendLineList().elementAt(i - 1);
                NewTrendDataItem crtTd = (NewTrendDataItem) getTrendLineList().elementAt(i);
                int lastTime = lastTd.getTime();
                int crtTime = crtTd.getTime();
                if ((marketOpenTime > marketSuspendTime) && ((secType == SecType.BaseGold) || (secType == SecType.BaseFutures) || (secType == SecType.BaseFuturesOver))) {
                    if (lastTime < marketOpenTime) {
                        lastTime = lastTime + 240000;
                    }
                    if (crtTime < marketOpenTime) {
                        crtTime = crtTime + 240000;
                    }
                }
                // A previous tick inside a break is moved to the resume time and a current tick
                // inside a break to the suspend time, so no minutes are filled across the pause.
                if (suspendTM < lastTime && lastTime < resumeTM) {
                    lastTime = resumeTM;
                }
                if (suspendTM1 < lastTime && lastTime < resumeTM1) {
                    lastTime = resumeTM1;
                }
                if (suspendTM < crtTime && crtTime < resumeTM) {
                    crtTime = suspendTM;
                }
                if (suspendTM1 < crtTime && crtTime < resumeTM1) {
                    crtTime = suspendTM1;
                }

                // Ticks whose adjusted time does not move forward are left out of the rebuilt
                // list.
                if (lastTime < crtTime)        //保证时间正确后才执行相关判断
                {
                    // One minute of grace past the close (100 in hhmmss) is allowed; later ticks
                    // go only to the closing-point handling below.
                    if (crtTime <= mClose + 100)        //超出闭市时间，就认为这一天的数据已经取完
                    {
                        int minute = lastTime % 10000 / 100;
                        int hour = lastTime / 10000;
                        while (true)
                        {
                            // Walks minute keys of the form hhmm00, starting from the previous
                            // tick's minute, and rolls the hour at 60 minutes. Hours can exceed 23
                            // on the shifted overnight scale.
                            int key = hour * 10000 + minute * 100;
                            minute++;
                            if (minute == 60) {
                                minute = 0;
                                hour++;
                            }

                            //休市时段内不补点
                            if ((key < resumeTM && key > suspendTM) || (key < resumeTM1 && key > suspendTM1)) {
                                if (key / 100 >= crtTime / 100) {
                                    continue nextTick;
                                }
                            } else {
                                NewTrendDataItem newItem = crtTd.copyEx();
                                newItem.setTime(key);
                                // index is the gap from the tick's own unadjusted time to the key
                                // in hhmm units. Every key other than the tick's own stamp gets a
                                // zero amount delta, and a zero volume delta too unless the key's
                                // hour is 24 or later.
                                int index = (crtTd.getTime() - newItem.getTime()) / 100;
                                if (index != 0) {
                                    newItem.deltaAmount = 0;
                                    if (hour < 24)
                                    {
                                        newItem.deltaVolum = 0;
                                    }
                                }
                                // At the current tick's minute the copy takes that tick's price
                                // and volume, and its position change is measured against the last
                                // rebuilt point. Then the walk moves on to the next tick.
                                if (key / 100 >= crtTime / 100) {
                                    newItem.setPrice(crtTd.getPrice());
                                    newItem.setVolume(crtTd.getVolume());
                                    if (rebuilt.size() > 0) {
                                        newItem.upDownposition = newItem.position - ((NewTrendDataItem) rebuilt.get(rebuilt.size() - 1)).position;
                                    }
                                    rebuilt.addElement(newItem);
                                    continue nextTick;
                                }
                                // Earlier minutes repeat the previous tick's price.
                                newItem.setPrice(lastTd.getPrice());
                                if (rebuilt.size() > 0) {
                                    newItem.upDownposition = newItem.position - ((NewTrendDataItem) rebuilt.get(rebuilt.size() - 1)).position;
                                }
                                // The previous tick's own minute is already in rebuilt, so only
                                // the later minutes are added, as zero-volume fillers.
                                if (key / 100 != lastTime / 100) {
                                    newItem.setVolume(0);
                                    rebuilt.addElement(newItem);
                                }
                            }
                        }

                    } else                    //超出闭市时间，修改最后一个数据
                    if (rebuilt != null && rebuilt.size() > 0 && 3 == secType || windCode.endsWith(".P")) {
                        int crtIndex = rebuilt.size() - 1;
                        NewTrendDataItem lastTick = (NewTrendDataItem) rebuilt.get(crtIndex);
                        if (lastTick != null) {
                            if ((lastTick.tradeTime / 100) < (mClose / 100)) {
                                NewTrendDataItem newItem = crtTd.copyEx();

                                newItem.tradeTime = mClose;
                                newItem.tradeDate = crtTd.tradeDate;
                                newItem.newValue = crtTd.newValue;
                                rebuilt.add(newItem);//添加尾盘点
                            } else {
                                lastTick.deltaAmount = lastTick.deltaAmount + crtTd.deltaAmount;//修改尾盘点
                                lastTick.deltaVolum = lastTick.deltaVolum + crtTd.deltaVolum;
                            }
                        }
                    }
                }
            }
            trendLineList = rebuilt;
        }
    }

    public float getMinPrice() {
        return minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    /**
     * 获得当前传入数据的最大指标值
     * 指数为额
     * 其他为量
     */
    public float getMaxIndicator() {
        // Recomputes from the list and overwrites the value caclueMaxMin stored. Index types use
        // the largest deltaAmount and the others the largest deltaVolum, starting from 0 so
        // negative deltas never count. For codes ending in ".P" only the volume maximum is divided
        // by 100.
        maxIndicator = 0;
        if (getTrendLineList() != null) {
            if (WFTType.isIndex(this.secType)) {
                for (int i = 0; i < getTrendLineList().size(); i++) {
                    NewTrendDataItem item = (NewTrendDataItem) getTrendLineList().elementAt(i);
                    if (item != null && maxIndicator < item.deltaAmount)
                        maxIndicator = item.deltaAmount;
                }
                return maxIndicator;
            }
            for (int i = 0; i < getTrendLineList().size(); i++) {
                NewTrendDataItem item = (NewTrendDataItem) getTrendLineList().elementAt(i);
                if (item != null && item.deltaVolum > maxIndicator)
                    maxIndicator = item.deltaVolum;
            }
        }

        return windCode.endsWith(".P") ? maxIndicator / 100 : maxIndicator;
    }

    public float getMidPrice() {
        return yesClose;
    }

    public void setMidPrice(float value) {
        yesClose = value;
    }

    /**
     * Returns price minus the previous close at index trend_x. Gives Float.MIN_VALUE when the
     * index is past the end, the previous close is 0, or the point holds the no-price marker.
     */
    public float setChanged(int trend_x) {
        float chg = Float.MIN_VALUE;
        if (trendLineList != null && yesClose != 0 && trend_x < trendLineList.size()) {
            NewTrendDataItem item = (NewTrendDataItem) trendLineList.elementAt(trend_x);
            if (item.getPrice() != Float.MIN_VALUE) {
                chg = item.getPrice() - yesClose;
            }
        }
        return chg;
    }

    //不是百分比
    public float pickChangedRate(int trend_x) {
        // Returns the fractional change, price / previous close - 1: 10.5 against 10 gives 0.05. A
        // zero or marker price gives 0, while an index past the end or a zero previous close gives
        // Float.MIN_VALUE.
        float chg = 0.0F;
        if ((trendLineList != null) && (yesClose != 0.0F) && (trend_x < trendLineList.size())) {
            NewTrendDataItem item = (NewTrendDataItem) trendLineList.elementAt(trend_x);
            if ((item.getPrice() != 0.0F) && (item.getPrice() != Float.MIN_VALUE))
                chg = item.getPrice() / yesClose - 1.0F;
        } else {
            chg = Float.MIN_VALUE;
        }
        return chg;
    }

    /**
     * 赋予新时间，以提高曲线图精度
     */
    public void setTime(int time) {
        // Like assignTime, this adds a point only for a later minute, but it also carries over the
        // last point's average price. On an empty list it leaves the new point's price unset.
        if (trendLineList != null) {
            if (trendLineList == null) {
                trendLineList = new Vector();
            }

            if (trendLineList.size() > 0) {
                NewTrendDataItem td = (NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1);
                if (td.getTime() / 100 >= time / 100)//如果上一次的时间(精确到分钟)大于等于当前时间，直接返回
                {
                    return;
                }
            }
            NewTrendDataItem td = new NewTrendDataItem();
            td.setTime(time);
            if (trendLineList.size() > 0) {
                NewTrendDataItem last = (NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1);
                if (last != null) {
                    td.setPrice(last.getPrice());
                    td.averagePrice = last.averagePrice;
                }
            }
            trendLineList.add(td);
        }
    }

    /**
     * 初始化累加买卖的时间点
     */
    public void initAddTimeValue() {
        // Seeds both increment timestamps from the last point's time; does nothing on an empty
        // list.
        if (trendLineList != null && trendLineList.size() > 0) {
            NewTrendDataItem td = (NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1);
            if (td != null) {
                addVoumleTime = td.getTime();
                addAomontTime = td.getTime();
            }
        }
    }

    /**
     * 算是新的买卖数值换算到最新key上（增量）
     */
    public void setNewVolume(float volume, int time) {
        // Adds the increment, zero or negative included, to the last point's volume delta and
        // records the time; an empty list is ignored.
        if (trendLineList != null && trendLineList.size() > 0) {

            NewTrendDataItem td = (NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1);
            if (td != null) {
                addVoumleTime = time;
                td.deltaVolum += volume;
            }
        }
    }

    /**
     * 算是新的买卖数值换算到最新key上（增量）
     */
    public void setNewAmount(float amount, int time) {
        // Only positive amounts are added to the last point's amount delta.
        if (trendLineList != null && trendLineList.size() > 0 && amount > 0) {
            NewTrendDataItem td = (NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1);
            if (td != null) {
                addAomontTime = time;
                td.deltaAmount += amount;
            }

        }
    }

    /**
     * 算是新的均价换算到最新key上
     */
    public void setNewAvgPrice(float avg) {
        // Non-positive averages are ignored, so the last point keeps its earlier average.
        if (trendLineList != null && trendLineList.size() > 0 && avg > 0) {
            NewTrendDataItem td = (NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1);
            td.averagePrice = avg;
        }
    }

    public void setPosition(float amount) {
        // Non-positive positions are ignored.
        if (trendLineList != null && trendLineList.size() > 0 && amount > 0) {
            NewTrendDataItem td = (NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1);
            td.position = amount;
        }
    }

    /**
     * Unlike setPosition, zero and negative changes are stored.
     */
    public void setUpDownPosition(float amount) {
        if (trendLineList != null && trendLineList.size() > 0) {
            NewTrendDataItem td = (NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1);
            td.upDownposition = amount;
        }
    }

    public void setNewPrice(float value) {
        // Sets the last point's price and widens the cached range. A bound still at 0 triggers a
        // full rescan instead, since a positive price would never lower a minimum of 0.
        if (value > 0 && trendLineList != null && trendLineList.size() > 0) {
            NewTrendDataItem td = (NewTrendDataItem) trendLineList.elementAt(trendLineList.size() - 1);
            td.setPrice(value);
            if (maxPrice == 0 || minPrice == 0) {
                caclueMaxMin();
            } else {
                if (td.getPrice() > maxPrice) {
                    maxPrice = td.getPrice();
                }
                if (td.getPrice() < minPrice) {
                    minPrice = td.getPrice();
                }
            }
        }
    }

    public int getPointSize() {
        return pointSize;
    }

    public void setPointSize(int value) {
        pointSize = value;
    }

    public int getMarketCloseTime() {
        return marketCloseTime;
    }

    public int getMarketOpenTime() {
        return marketOpenTime;
    }

    public int getMarketResumeTime() {
        return marketResumeTime;
    }

    public int getMarketSuspendTime() {
        return marketSuspendTime;
    }

    public int getMarketResumeTime1() {
        return marketResumeTime1;
    }

    public int getMarketSuspendTime1() {
        return marketSuspendTime1;
    }

    public String getCloseIndicator() {
        return CommonFunc.fixTime(this.getMarketCloseTime());
    }

    public String getOpenIndicator() {
        return CommonFunc.fixTime(this.getMarketOpenTime());
    }

    public String getResumeIndicator() {
        // An unset break time (0) yields an empty label instead of a time formatted by
        // CommonFunc.fixTime; the three getters below follow the same rule.
        return (this.getMarketResumeTime() == 0) ? "" : CommonFunc.fixTime(this.getMarketResumeTime());
    }

    public String getSuspendIndicator() {
        return (this.getMarketSuspendTime() == 0) ? "" : CommonFunc.fixTime(this.getMarketSuspendTime());
    }

    public String getResumeIndicator1() {
        return (this.getMarketResumeTime1() == 0) ? "" : CommonFunc.fixTime(this.getMarketResumeTime1());
    }

    public String getSuspendIndicator1() {
        return (this.getMarketSuspendTime1() == 0) ? "" : CommonFunc.fixTime(this.getMarketSuspendTime1());
    }

    public void setDate(int date) {
        this.date = date;
    }

    //返回闭市时间(分钟)
    public int pickOrCloseTime() {
        return ormarketCloseTime;
    }

    public int pickOrOpenTime() {
        return ormarketOpenTime;
    }

    public int pickOrResumeTime() {
        return ormarketResumeTime;
    }

    public int pickOrSuspendTime() {
        return ormarketSuspendTime;
    }

    public int pickOrResumeTime1() {
        return ormarketResumeTime1;
    }

    public int pickOrSuspendTime1() {
        return ormarketSuspendTime1;
    }

    /**
     * Clears the list in place, so a Vector handed in through setTrendLineList is emptied for
     * every other holder too.
     */
    public void dispose() {
        dateTime = null;
        if (trendLineList != null) {
            trendLineList.clear();
        }
    }

    public void setTodayHighLow(float high, float low) {
        this.todayHigh = high;
        this.todayLow = low;
    }

    public float getTodayHigh() {
        // Reports the larger of the supplied day high and the line's maximum.
        if (todayHigh > maxPrice) {
            return todayHigh;
        } else {
            return maxPrice;
        }
    }

    public float getTodayLow() {
        // A zero low is replaced by the line minimum and stored back into todayLow; the smaller of
        // the two is then returned.
        if (todayLow == 0) {
            todayLow = minPrice;
        }
        if (todayLow < minPrice) {
            return todayLow;
        } else {
            return minPrice;
        }
    }
}
