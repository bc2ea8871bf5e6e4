/*
 * Draws an intraday price-and-volume chart for one security and lets the user inspect single
 * minutes by touch. setRealQuoteItem reads the session schedule, previous close and price extremes
 * from a quote, and setNewTrendData replaces the per-minute series; both call getPriceDiff, which
 * builds a price band centred on the previous close. setUpdateRealQuoteItem merges live ticks into
 * the series and then re-runs setNewTrendData. onDraw maps every item to an x offset on a time
 * axis with break periods removed (getTradeMarket) and to a y position inside that band. The
 * setters and the trend drawing synchronize on the view, the setters repaint with postInvalidate
 * and switch the progress bar through runOnUiThread, and touch events drive the crosshair through
 * a Handler with delayed messages.
 */
package wind.android.activity.speed.trendchart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import datamodel.network.CommonFunc;
import datamodel.network.Indicator;
import datamodel.network.RealQuoteItem;
import datamodel.network.WFTType;
import datamodel.speed.NewTrendData;
import datamodel.speed.NewTrendDataItem;

import java.util.Vector;

import wind.android.activity.speed.SpeedActivity;
import wind.android.activity.speed.drawhelp.SpeedHelp;
import wind.android.activity.speed.view.speedmanager.FunctionHelp;

/**
 * A RelativeLayout rather than a plain View, so it can host a centred ProgressBar child while
 * painting the chart itself in onDraw.
 */
public class TrendChartView extends RelativeLayout {

    /**
     * Must be an Activity: openProgressBar and closeProgressBar cast it to post work to the UI
     * thread.
     */
    private Context context;

    /**
     * Left-axis labels built in setNewTrendData from the band edges and the previous close; onDraw
     * measures them to size the left margin.
     */
    private String highShowStr = "";    //最高价价格
    private String lowShowStr = "";     //最低价价格
    private String middleShowStr = "";  //昨收

    private String minVolumeStr = "";   //成交量
    private String minAmountStr = "";   //成交额

    private RealQuoteItem realQuoteItem;
    private Vector<NewTrendDataItem> newTrendDataVec;

    /**
     * One eighth of the measured height, set in onLayout; every row is a multiple of it: prices
     * from startY to four rows below, volume from four to six rows, time labels under that.
     */
    private float perHeight;    //每格的高度
    private float height;//总高度
    private float chatHeight;//文字显示高度
    private float width;//总宽度
    private float startY;
    /**
     * Horizontal padding in pixels; the plot runs from startTimeX to width - END_X.
     */
    private static final int START_X = 5;//左边距
    private static final int END_X = 5;//右边距

    /**
     * Gap in pixels between neighbouring labels and between the left labels and the plot.
     */
    private static final int SPACE = 3;

    private float priceWidthHigh;
    private float priceWidthLow;
    private float priceWidthMiddle;
    private float priceWidth;

    private float volumeWidth;//成交量显示宽度
    private float amountWidth;//成交额显示宽度
    private float maxWidth;//三个宽度中最大宽度

    /**
     * x of the first trading minute, just right of the widest left label.
     */
    private float startTimeX;
    /**
     * Where the close-time label starts; also the right limit for the crosshair time box.
     */
    private float endTimeX;

    /**
     * Compared against DI_MARKETINITDATE in live ticks; a different value starts the reset path.
     */
    private float marketInitDate; //交易日期
    /**
     * Session times are minute counts within a day as read from the quote (minuteToTime turns them
     * into labels); zero means not set, and the break checks test for zero before using a break.
     */
    private float marketOpen; //开盘时间
    private float marketSuspend; //暂停时间1
    private float marketResume;//恢复时间1

    private float marketSuspend1; //暂停时间2
    private float marketResume1;//恢复时间2

    private float marketClose; //收盘时间
    /**
     * Break bounds shifted forward by 1440 where the session runs past midnight, so they grow
     * steadily from marketOpen; getTradeMarket compares against these instead of the raw values.
     */
    private float convert_suspend; //暂停时间1
    private float convert_resume;//恢复时间1
    private float convert_suspend1; //暂停时间2
    private float convert_resume1;//恢复时间2

    /**
     * Centre of the price band and the level drawn on the middle dashed line; replaced by
     * prevSettle for futures.
     */
    private float prevClose; //前收盘
    private float prevSettle; //前结算价

    /**
     * After getPriceDiff these hold the band edges drawn at the top and bottom lines, not the raw
     * session extremes.
     */
    private float todayHigh;//最高价
    private float todayLow;//最低价

    private float maxVolume;//最大成交量
    private float maxAmount;//最大成交额

    /**
     * When it equals 9, onDraw shows the STOP_STOCK text instead of the trend.
     */
    private int suspensionFlag;
    private String openShowTime = "";
    private String suspendShowTime = "";
    private String resumeShowTime = "";

    private String suspendShowTime1 = "";
    private String resumeShowTime1 = "";

    private String closeShowTime = "";
    private Paint paint = new Paint();
    private RectF rect = new RectF();
    private Object object = new Object();

    /**
     * 最高价与最低价之差
     */
    private float priceDifference;

    /**
     * 交易时长（分钟，已扣除暂停时段）
     */
    private float timeDifference;

    /**
     * Computed in onDraw before drawTrend and reused by onMove to turn a touch x into a minute.
     */
    private float perTimeWidth;     //每格时间的长度
    private float perPriceHeight;   //每格价格对应的高度
    /**
     * Pixels per unit of volume, or of amount for indices, so the largest bar is two rows tall;
     * keeps its previous value when the maximum is zero.
     */
    private float perVolumeOrAmountHeight;

    private float moveX;
    /**
     * -1 means no crosshair; any other value is a minute offset on the break-free axis.
     */
    private int moveTimes = -1;  //第几分钟
    private boolean isMarketInitDate;

    /**
     * Decimal places from CommonFunc.getRadixPointFactor, used to format prices and to size the
     * padding of a flat band.
     */
    private int precision;

    /**
     * Message 0 is the delayed long press that shows the crosshair; message 1 is the delayed hide.
     */
    private MoveHandler handler = new MoveHandler();
    /**
     * Set once a drag passes 5 px horizontally; it suppresses the click on release and blocks the
     * delayed hide.
     */
    private boolean isMove;
    private float lastX;

    /**
     * True from the press until the first real drag or the release; the long-press message only
     * acts while it holds.
     */
    private boolean isDown;
    private boolean isHover;

    /**
     * 股票停牌 停盘显示
     */
    private static final String STOP_STOCK = "停  牌";

    //标题

    private static final String PRICE = "价格";//标题:当前价格
    private static final String VOLUME = "成交量";//标题
    private static final String AMOUNT = "成交金额";//标题
    private static final String UPDOWN = "涨跌";//标题

    /**
     * While true, onDraw paints only the grid; setRealQuoteItem sets it and setNewTrendData clears
     * it when it receives non-null data.
     */
    private boolean isDataReceive; //正在等待数据

    private ProgressBar progressBar;

    public TrendChartView(Context context) {
        super(context);
        init(context);
    }

    public TrendChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // A ViewGroup skips onDraw by default, so without this the chart would never be painted.
        setWillNotDraw(false);

        // The spinner is added centred and stays until setNewTrendData hides it.
        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, params);
    }

    /**
     * Both startY and perHeight become height / 8, leaving the top row for the info line and the
     * crosshair time box. A 400 px tall view gives 50 px rows: prices from 50 to 250, volume from
     * 250 to 350, time labels just below 350.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        startY = perHeight = (height / 8);
    }

    /**
     * Line height at the current text size, ascent to descent; used to centre labels on grid
     * lines.
     */
    private float getChatHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setAntiAlias(true);
        // Text scales as height / 25 but never below 9 px; a 400 px view gives 16 px.
        paint.setTextSize((height / 25) < 9 ? 9 : (height / 25));
        paint.setColor(Color.WHITE);
        chatHeight = getChatHeight();
        // The left margin is at least as wide as "0000.00", so the plot keeps a fixed start
        // without a quote; the measured labels can only widen it.
        maxWidth = paint.measureText("0000.00");

        if (realQuoteItem != null) {
            priceWidthHigh = paint.measureText(highShowStr);
            priceWidthLow = paint.measureText(lowShowStr);
            priceWidthMiddle = paint.measureText(middleShowStr);
            priceWidth = priceWidthHigh > priceWidthLow ? priceWidthHigh : priceWidthLow;
            priceWidth = priceWidth > priceWidthMiddle ? priceWidth : priceWidthMiddle;
            maxWidth = maxWidth > priceWidth ? maxWidth : priceWidth;

            volumeWidth = paint.measureText(minVolumeStr);
            amountWidth = paint.measureText(minAmountStr);
            if (WFTType.isIndex(realQuoteItem.SecType)) {   //如果是指数的话，即使有成交量也显示成交额
                maxWidth = maxWidth > amountWidth ? maxWidth : amountWidth;
            } else {
                maxWidth = maxWidth > volumeWidth ? maxWidth : volumeWidth;
            }
        }

        // Example: START_X 5 + SPACE 3 + a maxWidth of 72 starts the plot at x 80.
        startTimeX = START_X + SPACE + maxWidth;

        //画第一条分割线
        canvas.drawLine(startTimeX, startY + perHeight * 4, width - END_X, startY + perHeight * 4, paint);
        //画第二条分割线
        canvas.drawLine(startTimeX, startY + perHeight * 6, width - END_X, startY + perHeight * 6, paint);

        //画虚线
        paint.setPathEffect(new DashPathEffect(new float[]{14, 3, 14, 3}, 2));
        // Dashed lines mark the band top, the previous close two rows down and the volume midpoint
        // at five rows; the solid lines above split price from volume at four rows and close the
        // volume area at six. The path effect is cleared next so text and the trend are not
        // dashed.
        canvas.drawLine(startTimeX, startY, width - END_X, startY, paint);
        canvas.drawLine(startTimeX, startY + perHeight * 2, width - END_X, startY + perHeight * 2, paint);
        canvas.drawLine(startTimeX, startY + perHeight * 5, width - END_X, startY + perHeight * 5, paint);

        paint.setPathEffect(null);

        if (realQuoteItem != null) {
            if (!isDataReceive) {
                // Right-aligns the close-time label with the plot edge.
                endTimeX = width - END_X - paint.measureText(closeShowTime);

                //显示左侧最高价
                canvas.drawText(highShowStr, startTimeX - priceWidthHigh - SPACE, startY + chatHeight / 2, paint);

                //显示左侧昨收
                canvas.drawText(middleShowStr, startTimeX - priceWidthMiddle - SPACE, startY + chatHeight / 2 + perHeight * 2, paint);

                //显示左侧最低价
                canvas.drawText(lowShowStr, startTimeX - priceWidthLow - SPACE, startY + chatHeight / 2 + perHeight * 4, paint);

                if (WFTType.isIndex(realQuoteItem.SecType)) {   //如果是指数的话，即使有成交量也显示成交额
                    canvas.drawText(minAmountStr, startTimeX - amountWidth - SPACE, startY + chatHeight / 2 + perHeight * 5, paint);
                } else {
                    canvas.drawText(minVolumeStr, startTimeX - volumeWidth - SPACE, startY + chatHeight / 2 + perHeight * 5, paint);
                }

                //画下面时间横坐标
                if (marketOpen > 0 && marketClose > 0) {
                    canvas.drawText(openShowTime, startTimeX, startY + perHeight * 6 + chatHeight, paint);
                    canvas.drawText(closeShowTime, endTimeX, startY + perHeight * 6 + chatHeight, paint);
                    // Example: width 600 and startTimeX 80 give (600 - 5 - 80) / 240 ≈ 2.15 px per
                    // minute for a 240-minute session.
                    perTimeWidth = (width - END_X - startTimeX) / timeDifference;

                    if (marketSuspend > 0) {
                        // The first break label is centred on the break start, found as minutes
                        // since the open wrapped by 1440; if it would overlap the opening-time
                        // label it is pushed just right of it. With open 570 and break 690, the
                        // offset is 120 minutes, about 258 px at 2.15 px per minute.
                        if (((startTimeX + ((marketSuspend - marketOpen + 1440) % 1440) * perTimeWidth) - paint.measureText(suspendShowTime + "/" + resumeShowTime) / 2) < (startTimeX + paint.measureText(openShowTime) + SPACE)) {
                            canvas.drawText(suspendShowTime + "/" + resumeShowTime, startTimeX + paint.measureText(openShowTime) + SPACE, startY + perHeight * 6 + chatHeight, paint);
                        } else {
                            canvas.drawText(suspendShowTime + "/" + resumeShowTime, startTimeX + ((marketSuspend - marketOpen + 1440) % 1440) * perTimeWidth - paint.measureText(suspendShowTime + "/" + resumeShowTime) / 2, startY + perHeight * 6 + chatHeight, paint);
                        }
                    }
                    if (marketSuspend1 > 0) {
                        // The second break offset subtracts the first break's length, since the
                        // axis leaves breaks out; a label that would run into the close-time label
                        // is right-aligned SPACE before endTimeX.
                        if (((startTimeX + ((marketSuspend1 - marketOpen - (marketResume - marketSuspend) + 1440) % 1440) * perTimeWidth) - paint.measureText(suspendShowTime1 + "/" + resumeShowTime1) / 2) > (endTimeX - SPACE - paint.measureText(suspendShowTime1 + "/" + resumeShowTime1))) {
                            canvas.drawText(suspendShowTime1 + "/" + resumeShowTime1, endTimeX - SPACE - paint.measureText(suspendShowTime1 + "/" + resumeShowTime1), startY + perHeight * 6 + chatHeight, paint);
                        } else {
                            canvas.drawText(suspendShowTime1 + "/" + resumeShowTime1, startTimeX + ((marketSuspend1 - marketOpen - (marketResume - marketSuspend) + 1440) % 1440) * perTimeWidth - paint.measureText(suspendShowTime1 + "/" + resumeShowTime1) / 2, startY + perHeight * 6 + chatHeight, paint);
                        }
                    }
                }

                // The large text size set here is not restored, but the next onDraw resets it at
                // its start.
                if (suspensionFlag == 9) {
                    paint.setTextSize(height / 5);
                    canvas.drawText(STOP_STOCK, startTimeX + (width - END_X - startTimeX) / 2
                            - paint.measureText(STOP_STOCK) / 2, startY + getChatHeight()
                            / 2 + perHeight * 2, paint);
                } else {
                    // the setters lock the view itself, so the drawing does too
                    synchronized (this){
                        drawTrend(canvas);
                    }
                }
            }

        }

    }

    /**
     * Relies on startTimeX and perTimeWidth from the same onDraw pass and on the band from
     * getPriceDiff; it draws the price path, its gradient fill, the volume bars and the crosshair.
     */
    private void drawTrend(Canvas canvas) {
        if (newTrendDataVec == null || newTrendDataVec.size() < 0) {
            return;
        }

        // Four rows span priceDifference: with 50 px rows and a band from 9.5 to 10.5, one price
        // unit is 200 px, so a previous close of 10 lands two rows below startY.
        perPriceHeight = perHeight * 4 / priceDifference;

        // Indices scale bars by amount, other types by volume.
        if (WFTType.isIndex(realQuoteItem.SecType)) {   //指数显示成交金额
            if (maxAmount != 0) {
                perVolumeOrAmountHeight = perHeight * 2 / maxAmount;
            }
        } else {
            if (maxVolume != 0) {
                perVolumeOrAmountHeight = perHeight * 2 / maxVolume;
            }
        }

        float lastTimes = 0;
        float lastY = 0;
        float x = 0;
        float y = 0;
        float newTimes;
        Path path = new Path();

        // Antialiasing is off for the one-pixel volume bars and is switched back on before the
        // path is stroked.
        paint.setAntiAlias(false);
        int size = newTrendDataVec.size();
        int j = 0;

        for (int i = 0; i < size && i < newTrendDataVec.size(); i++) {
            NewTrendDataItem item = newTrendDataVec.get(i);
            // An item stamped exactly at a break start maps to the same axis minute as the first
            // item after the break, because getTradeMarket uses strict comparisons, so it is
            // skipped to keep one point per x.
            if (TrendChartUtil.getTimeMinutes(item.tradeTime) == marketSuspend
                    || TrendChartUtil.getTimeMinutes(item.tradeTime) == marketSuspend1) {
                continue;
            }
            newTimes = getTradeMarket(item.tradeTime, false);
            // Skips items inside a break (-2), beyond the right edge, or earlier on the axis than
            // the last drawn point, so the path only moves rightwards.
            if (newTimes < -1 || startTimeX + perTimeWidth * newTimes > width - END_X || newTimes < lastTimes) {
                continue;
            }

            x = startTimeX + perTimeWidth * newTimes;
            // y is measured from the band top and clamped 2 px inside the top line and 3 px inside
            // the bottom line so the stroke stays in the price area.
            y = startY + (todayHigh - item.newValue) * perPriceHeight;
            y = y > startY + 2 ? y : startY + 2;
            y = y < startY + perHeight * 4 - 3 ? y : startY + perHeight * 4 - 3;
            // If the series starts after the open, the line begins at the previous-close level on
            // the left edge and runs flat to the minute before the first point.
            if (j == 0) {
                if (newTimes > 0) {
                    path.moveTo(startTimeX, startY + perHeight * 2);
                    path.lineTo(startTimeX + (newTimes - 1) * perTimeWidth, startY + perHeight * 2);
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                }
            } else {
                // Minutes with no item repeat the last price: a flat segment to the minute before,
                // then a step to the new point.
                if ((newTimes - lastTimes) > 1) {
                    path.lineTo(startTimeX + (newTimes - 1) * perTimeWidth, lastY);
                }
                path.lineTo(x, y);
            }

            // Bars rise from the bottom line at six rows; zero heights are not drawn.
            float h;
            if (WFTType.isIndex(realQuoteItem.SecType)) {
                h = perVolumeOrAmountHeight * item.deltaAmount;
            } else {
                h = perVolumeOrAmountHeight * item.deltaVolum;
            }
            if (h != 0) {
                canvas.drawLine(x, startY + perHeight * 6 - h, x, startY + perHeight * 6, paint);
            }

            lastTimes = newTimes;
            lastY = y;
            j++;
        }

        paint.setAntiAlias(true);

        // x still 0 means no point was drawn, so any extension starts at the left edge.
        if (x == 0) {
            x = startTimeX;
        }
        // 画到尾
        if (x < width - END_X) {
            // TrendChartUtil.isBeforeClose decides how far the last price is carried:
            // Integer.MAX_VALUE runs to the right edge, a positive count extends by that many
            // minutes, anything else ends the line at the last point. If the vector holds fewer
            // items than size, -1 is used and nothing is extended.
            int extraMinutes = 0;
            if ((size - 1) >= newTrendDataVec.size()) {
                extraMinutes = -1;
            } else {
                extraMinutes = TrendChartUtil.isBeforeClose(realQuoteItem.SecType, realQuoteItem.TodayDate, size == 0 ? null : newTrendDataVec.get(size - 1), marketOpen, marketClose,
                        convert_suspend,
                        convert_resume, convert_suspend1, convert_resume1, timeDifference);
            }

            if (extraMinutes == Integer.MAX_VALUE) {
                x = width - END_X;
            } else {
                if (extraMinutes > 0) {
                    x = x + extraMinutes * perTimeWidth;
                }
            }
            if (extraMinutes > 0) {
                // With no point drawn, the carried line starts at the previous-close level from
                // the left edge.
                if (path.isEmpty()) {
                    y = startY + (todayHigh - prevClose) * perPriceHeight;
                    path.moveTo(startTimeX, y);
                }
                path.lineTo(x, y);
            }
        }

         /*画白线*/
        if (!path.isEmpty()) {
            // The stroke is drawn before the closing edges are added below, so the white line
            // excludes the fill's bottom and left sides.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
        }

                /*   画阴影   */
        if (size > 0 && !path.isEmpty()) {
            // The path is closed down to 1 px above the price-area bottom at the last x and back
            // to startTimeX, then filled with a vertical gradient spanning the four price rows.
            LinearGradient lg = new LinearGradient(0, startY, 0, startY + perHeight * 4, 0xFF217FE7, 0xFF020C20, Shader.TileMode.CLAMP);
            path.lineTo(x, startY + perHeight * 4 - 1);
            path.lineTo(startTimeX, startY + perHeight * 4 - 1);
            paint.setShader(lg);
            canvas.drawPath(path, paint);
            paint.setShader(null);
        }

        // onMove sets moveTimes and the delayed hide message resets it to -1.
        if (moveTimes != -1) {
            paint.setTextSize((height / 25) < 9 ? 9 : (height / 25));
            NewTrendDataItem item;
            //判断现在手指位置时间对应的第几项
            int index = size - 1;
            // Picks the last item whose axis minute is not after moveTimes, or the last item if
            // none is later. Items at minutes 0, 1 and 5 with moveTimes 3 select minute 1; if the
            // first item is already later, index becomes -1 and a synthetic item at the previous
            // close is shown.
            for (int i = 0; i < size; i++) {
                item = newTrendDataVec.get(i);
                if (getTradeMarket(item.tradeTime, false) > moveTimes) {
                    index = i - 1;
                    break;
                }
            }

            if (index == -1) {
                item = new NewTrendDataItem();
                item.newValue = prevClose;
            } else {
                // Keeps the index within 0 to size - 1.
                index = index < 0 ? 0 : index;
                index = index > size - 1 ? size - 1 : index;
                item = newTrendDataVec.get(index);
            }

            y = startY + (todayHigh - item.newValue) * perPriceHeight;

            paint.setColor(Color.WHITE);
            canvas.drawLine(moveX, startY, moveX, startY + perHeight * 6, paint);// 画纵线
            canvas.drawLine(startTimeX, y, width - END_X, y, paint);// 画横线

            paint.setColor(Color.RED);
            canvas.drawCircle(moveX, y, 3, paint);

            paint.setColor(Color.DKGRAY);
            // Turns the axis minute back into a clock minute by re-inserting the breaks, then
            // formats it.
            String timeStr = TrendChartUtil.minuteToTime(getTradeMarket(moveTimes, true));
            // 当前价格背景框
            rect.set(startTimeX - (priceWidth) - SPACE, y - chatHeight / 2, startTimeX - SPACE, y + chatHeight / 2);
            canvas.drawRect(rect, paint);

            paint.setColor(Color.WHITE);
            String priceDraw = FunctionHelp.doubleFormat(item.newValue, precision);
            canvas.drawText(priceDraw, (startTimeX - (priceWidth) - SPACE), y + chatHeight / 2 - 3, paint);

            paint.setColor(Color.DKGRAY);
            // The time box is centred on the crosshair and clamped between startTimeX and
            // endTimeX.
            float timeX = moveX - paint.measureText(timeStr) / 2;
            timeX = (timeX < startTimeX) ? startTimeX : timeX;
            timeX = (timeX > endTimeX) ? endTimeX : timeX;
            // 当前时间背景框
            rect.set(timeX, startY - chatHeight, timeX + paint.measureText(timeStr), startY);
            canvas.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(timeStr, timeX, startY - 3, paint);

            // The top info line sits at y = chatHeight: time, price, change, then amount or
            // volume, with topX advanced by each measured width plus SPACE.
            int topX = SPACE;
            paint.setColor(0xFF3ACCCC);
            canvas.drawText(timeStr, topX, chatHeight, paint);
            paint.setColor(Color.WHITE);
            topX += paint.measureText(timeStr) + SPACE;
            canvas.drawText(PRICE, topX, chatHeight, paint);
            topX += paint.measureText(PRICE) + SPACE;
            // Red above the previous close, green below; an equal price keeps the white set just
            // before.
            if (item.newValue - prevClose > 0) {
                paint.setColor(0xFFE33533);
            } else if (item.newValue - prevClose < 0) {
                paint.setColor(0xFF01C605);
            }
            canvas.drawText(priceDraw, topX, chatHeight, paint);
            topX += paint.measureText(priceDraw) + SPACE;
            paint.setColor(Color.WHITE);
            canvas.drawText(UPDOWN, topX, chatHeight, paint);
            topX += paint.measureText(UPDOWN) + SPACE;
            if (item.newValue - prevClose > 0) {
                paint.setColor(0xFFE33533);
            } else if (item.newValue - prevClose < 0) {
                paint.setColor(0xFF01C605);
            }
            String updownDraw = FunctionHelp.doubleFormat(item.newValue - prevClose, precision);
            canvas.drawText(updownDraw, topX, chatHeight, paint);
            paint.setColor(Color.WHITE);
            topX += paint.measureText(updownDraw) + SPACE;
            if (WFTType.isIndex(realQuoteItem.SecType)) {
                canvas.drawText(AMOUNT, topX, chatHeight, paint);
                paint.setColor(0xFFFF8400);
                topX += paint.measureText(AMOUNT) + SPACE;

                // The amount is shown only when the chosen item sits exactly on the crosshair
                // minute; a carried-forward minute, or an empty formatted string, shows "0".
                if (getTradeMarket(item.tradeTime, false) == moveTimes) {
                    canvas.drawText(TrendChartUtil.getNumToStr(item.deltaAmount, 2)
                            .equals("") ? "0" : TrendChartUtil.getNumToStr(
                            item.deltaAmount, 2), topX, chatHeight, paint);
                } else {
                    canvas.drawText("0", topX, chatHeight, paint);
                }
            } else {
                canvas.drawText(VOLUME, topX, chatHeight, paint);
                paint.setColor(0xFFFF8400);
                topX += paint.measureText(VOLUME) + SPACE;
                if (getTradeMarket(item.tradeTime, false) == moveTimes) {
                    // Volume is divided by the same SpeedHelp.getExange factor as the left volume
                    // label, so both use one unit.
                    float exange = getExange(realQuoteItem.SecType, realQuoteItem.WindCode);
                    canvas.drawText(TrendChartUtil.getNumToStr(item.deltaVolum / exange, 0)
                            .equals("") ? "0" : TrendChartUtil.getNumToStr(item.deltaVolum / exange,
                            0), topX, chatHeight, paint);
                } else {
                    canvas.drawText("0", topX, chatHeight, paint);
                }
            }
        }

    }

    /**
     * @param tradeTime 刻度时间或者交易时间
     * @param toTradeTime 为 false 时把交易时间换算为扣除暂停时段后的刻度，为 true 时把刻度换算回交易时间
     * @return 换算结果，交易时间落在暂停时段内时返回 -2
     */
    private float getTradeMarket(int tradeTime, boolean toTradeTime) {
        // -2 comes back only for a time inside a break. With open 570 and a break 690 to 780:
        // minute 720 gives 150, inside 120 to 210, so -2; minute 785 gives 215, minus the
        // 90-minute break, 125; minute 780 gives 120, the same as minute 690.
        float minutes = -2;
        if (!toTradeTime) {
            int currentTime = TrendChartUtil.getTimeMinutes(tradeTime);
            minutes = currentTime - marketOpen;
            if (minutes < 0) {
                // Negative offsets wrap by 1440 so minutes after midnight keep counting from the
                // open.
                minutes += 1440;
            }
            if (minutes > (convert_suspend - marketOpen) && marketSuspend != 0) {
                if (minutes < (convert_resume - marketOpen) && marketResume != 0) {
                    return -2;
                }
                // 有第二个停牌时间
                if (minutes > (convert_suspend1 - marketOpen) && marketSuspend1 != 0) {
                    if (minutes < (convert_resume1 - marketOpen) && marketResume1 != 0) {
                        return -2;
                    }
                    // Past both breaks, both lengths are removed.
                    minutes -= ((convert_resume1 - convert_suspend1) + (convert_resume - convert_suspend));
                } else {
                    minutes -= (convert_resume - convert_suspend);
                }
            }
        } else {
            // The reverse direction adds each break length back once the running minute passes
            // that break's converted start. Offset 125 with open 570 gives 695, past 690, so 785.
            minutes = marketOpen + tradeTime;
            if (minutes > convert_suspend && marketSuspend != 0) {
                minutes += (convert_resume - convert_suspend);
                if (minutes > convert_suspend1 && marketSuspend1 != 0) {
                    minutes += (convert_resume1 - convert_suspend1);
                }
            }
        }
        return minutes;
    }

    /**
     * Quotes with no indicators, mismatched indicator and value arrays or no name are ignored,
     * leaving all state as it was. Otherwise the view enters the waiting state, shows the spinner
     * and hides chart content until setNewTrendData delivers data.
     */
    public synchronized void setRealQuoteItem(RealQuoteItem realQuoteItem) {
        if (realQuoteItem == null
                || realQuoteItem.indicators.length <= 0
                || realQuoteItem.indicators.length != realQuoteItem.value.length
                || realQuoteItem.StockName == null) {
            //数据还未真正得到，还不能显示，也只需要显示内容为空即可。
            return;
        }
        isDataReceive = true;
        openProgressBar();
        this.realQuoteItem = realQuoteItem;
        int size = realQuoteItem.indicators.length;
        // Indicators and values are parallel arrays; other indicators are ignored, and fields not
        // present keep earlier values.
        for (int i = 0; i < size; i++) {
            switch (realQuoteItem.indicators[i]) {
                case Indicator.DI_MARKETOPENTIME://开盘时间
                    marketOpen = realQuoteItem.value[i];
                    openShowTime = TrendChartUtil.minuteToTime(marketOpen);
                    break;
                case Indicator.DI_MARKETSUSPENDTIME://暂停时间
                    marketSuspend = realQuoteItem.value[i];
                    suspendShowTime = TrendChartUtil.minuteToTime(marketSuspend);
                    break;
                case Indicator.DI_MARKETRESUMETIME://恢复时间
                    marketResume = realQuoteItem.value[i];
                    resumeShowTime = TrendChartUtil.minuteToTime(marketResume);
                    break;
                case Indicator.DI_MARKETCLOSETIME://收盘时间
                    marketClose = realQuoteItem.value[i];
                    closeShowTime = TrendChartUtil.minuteToTime(marketClose);
                    break;
                case Indicator.DI_MARKETINITDATE://交易日期
                    marketInitDate = realQuoteItem.value[i];
                    break;
                case Indicator.DI_TODAYHIGH://最高价
                    todayHigh = realQuoteItem.value[i];
                    break;
                case Indicator.DI_TODAYLOW://最低价
                    todayLow = realQuoteItem.value[i];
                    break;
                case Indicator.DI_PREVCLOSE://前收盘
                    prevClose = realQuoteItem.value[i];
                    break;
                case Indicator.DI_PREVSETTLE://前结算价
                    prevSettle = realQuoteItem.value[i];
                    break;
                case Indicator.DI_STOPSTOCK:
                    // 停牌标志
                    suspensionFlag = TrendChartUtil.getSuspensionFlag(realQuoteItem.value[i], realQuoteItem.TodayDate);
                    System.out.println("suspensionFlag:" + suspensionFlag);
                    break;
            }
        }

        // Futures and index futures are measured against the previous settlement, so every later
        // use of prevClose (band centre, colours, change) follows it.
        if (WFTType.isFuture(realQuoteItem.SecType) || WFTType.isIndexFuture(realQuoteItem.SecType)) {
            prevClose = prevSettle;
            System.out.println("前结价");
        }


        // For these security types with this first break, a second break from minute 690 to 810 is
        // filled in, since the quote carries only one suspend and resume pair.
        if (realQuoteItem.SecType == 83 && marketSuspend == 615 && marketResume == 630) {
            marketSuspend1 = 690;
            marketResume1 = 810;

            suspendShowTime1 = TrendChartUtil.minuteToTime(marketSuspend1);
            resumeShowTime1 = TrendChartUtil.minuteToTime(marketResume1);
        }

        if ((realQuoteItem.SecType == 82 || realQuoteItem.SecType == 83)
                && marketSuspend == 150
                && marketResume == 540) {
            marketSuspend1 = 690;
            marketResume1 = 810;

            suspendShowTime1 = TrendChartUtil.minuteToTime(marketSuspend1);
            resumeShowTime1 = TrendChartUtil.minuteToTime(marketResume1);
        }
        // Raw values stay for labels and the zero checks; only the converted copies are shifted
        // below.
        convert_suspend = marketSuspend;
        convert_resume = marketResume;
        convert_suspend1 = marketSuspend1;
        convert_resume1 = marketResume1;
        // 跨越零点的时段顺延一天
        if (marketSuspend != 0) {
            // Example: open 1260 with a break from 60 to 540 and no second break: the open is
            // after the suspend, so both bounds shift to 1500 and 1980. If only the resume
            // precedes the suspend, only the resume shifts. With two breaks, the first
            // out-of-order boundary found shifts itself and every later bound.
            if (marketSuspend1 == 0) {
                if (marketOpen > marketSuspend) {
                    convert_suspend += 1440;
                    convert_resume += 1440;
                } else if (marketSuspend > marketResume) {
                    convert_resume += 1440;
                }
            } else {
                if (marketOpen > marketSuspend) {
                    convert_suspend += 1440;
                    convert_resume += 1440;
                    convert_suspend1 += 1440;
                    convert_resume1 += 1440;
                } else if (marketSuspend > marketResume) {
                    convert_resume += 1440;
                    convert_suspend1 += 1440;
                    convert_resume1 += 1440;
                } else if (marketResume > marketSuspend1) {
                    convert_suspend1 += 1440;
                    convert_resume1 += 1440;
                } else if (marketSuspend1 > marketResume1) {
                    convert_resume1 += 1440;
                }
            }
        }
        // Uses raw values; a non-positive result means the session crosses midnight. In the
        // example above, (900 - 1260) - (540 - 60) = -840, plus 1440 gives 600 trading minutes.
        timeDifference = (marketClose - marketOpen) - (marketResume - marketSuspend) - (marketResume1 - marketSuspend1);
        if (timeDifference <= 0) {
            timeDifference += 1440;
        }
        // A missing high or low falls back to the previous close so getPriceDiff gets non-zero
        // edges.
        if (prevClose != 0 && todayHigh == 0) {
            todayHigh = prevClose;
        }
        if (prevClose != 0 && todayLow == 0) {
            todayLow = prevClose;
        }
        getPriceDiff();
        // The listener is told only after the band has been computed.
        if (listener != null) {
            listener.onShowRealQuoteItem(realQuoteItem);
        }
    }

    /**
     * Non-null data replaces the whole series with a copy; null re-processes the current series
     * after a live tick. Only non-null data ends the waiting state and hides the spinner.
     */
    public synchronized void setNewTrendData(NewTrendData data) {

        // Without a quote nothing can be placed, but arriving data still ends the waiting state.
        if (realQuoteItem == null) {
            if (data != null) {
                isDataReceive = false;
                closeProgressBar();
            }
            return;
        }

        if (data != null) {
            // An empty list clears the series only after a market-init reset; otherwise the old
            // series stays.
            if (data.getTrendLineList() != null && data.getTrendLineList().size() > 0) {
                newTrendDataVec = new Vector<NewTrendDataItem>();
                newTrendDataVec.addAll(data.getTrendLineList());
            } else if (isMarketInitDate) {//触发清盘标志初始化数据的时候提示
                isMarketInitDate = false;
                newTrendDataVec = new Vector<NewTrendDataItem>();
            }
        }


        // With no items, clean() clears labels, extremes and the crosshair, and the bare grid is
        // repainted.
        if (newTrendDataVec == null || newTrendDataVec.size() <= 0) {
            clean();
            if (data != null) {
                isDataReceive = false;
                closeProgressBar();
            }
            postInvalidate();
            return;
        }

        int size = newTrendDataVec.size();

        // Walks from the front, removing items dated before the quote's TodayDate or lying at or
        // beyond the session length; it stops at the first item that passes, so later items are
        // not checked. The static TrendChartUtil.getTradeMarket is used here with the raw break
        // times.
        for (int i = 0; size > 0; i++) {
            NewTrendDataItem item = newTrendDataVec.get(i);
            if (TrendChartUtil.isBeforeDate(realQuoteItem.TodayDate, item.tradeDate)) {
                newTrendDataVec.remove(i);
                i--;
                size--;
                continue;
            } else {
                float minutes = TrendChartUtil.getTradeMarket(item.tradeTime, marketOpen, marketSuspend, marketResume, marketSuspend1, marketResume1);
                if (minutes >= timeDifference) {
                    newTrendDataVec.remove(i);
                    i--;
                    size--;
                    continue;
                }
                break;
            }
        }

        if (prevClose != 0 && todayHigh == 0) {
            todayHigh = prevClose;
        }
        if (prevClose != 0 && todayLow == 0) {
            todayLow = prevClose;
        }
        // The high only grows and the low takes the smallest positive price, zero prices ignored;
        // because the previous band edges are the starting point, the band never shrinks until
        // clean() resets it. maxVolume and maxAmount likewise only grow.
        for (int i = 0; i < size; i++) {
            NewTrendDataItem item = newTrendDataVec.get(i);
            todayHigh = todayHigh > item.newValue ? todayHigh : item.newValue;

            if (item.newValue > 0f) {
                todayLow = todayLow < item.newValue ? todayLow : item.newValue;
                todayLow = (todayLow == 0f) ? item.newValue : todayLow;
            }
            maxVolume = maxVolume > item.deltaVolum ? maxVolume : item.deltaVolum;
            maxAmount = maxAmount > item.deltaAmount ? maxAmount : item.deltaAmount;
        }
        // The label at the volume midline, five rows down, shows half the maximum, matching the
        // bar scale where the maximum is two rows tall.
        float volume = maxVolume / 2;
        float amount = maxAmount / 2;
        float exange = getExange(realQuoteItem.SecType, realQuoteItem.WindCode);
        minVolumeStr = TrendChartUtil.getNumToStr(volume / exange, 0);
        minAmountStr = TrendChartUtil.getNumToStr(amount, 2);

        getPriceDiff();

        // Formatted after getPriceDiff, so the labels show the band edges, not the traded
        // extremes.
        highShowStr = FunctionHelp.doubleFormat(todayHigh, precision);
        lowShowStr = FunctionHelp.doubleFormat(todayLow, precision);
        middleShowStr = FunctionHelp.doubleFormat(prevClose, precision);

        if (data != null) {
            isDataReceive = false;
            closeProgressBar();
        }

        postInvalidate();
    }

    /**
     * Posts to the UI thread, so any thread may call it.
     */
    public void closeProgressBar() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void openProgressBar() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private float getExange(int type, String code) {
        return SpeedHelp.getExange(type, code);
    }

    /**
     * precision is refreshed on every call; if either edge is zero it returns early and
     * priceDifference keeps its old value.
     */
    private void getPriceDiff() {
        precision = CommonFunc.getRadixPointFactor(realQuoteItem.WindCode);
        if (todayHigh == 0 || todayLow == 0) {
            return;
        }
        // The band is symmetric around the previous close, with half-width the larger deviation.
        // Previous close 10, high 10.5, low 9.8 gives deviations 0.5 and 0.2, so a band from 9.5
        // to 10.5 and priceDifference 1.0.
        float halfRange;
        if (todayHigh - prevClose > prevClose - todayLow) {
            halfRange = (todayHigh - prevClose);
        } else {
            halfRange = (prevClose - todayLow);
        }

        if (prevClose >= todayHigh && todayHigh >= todayLow) {
            halfRange = prevClose - todayLow;
        }
        // Overwriting the edges makes the band the starting point for the next extreme scan.
        todayHigh = prevClose + halfRange;
        todayLow = prevClose - halfRange;

        // A flat band is padded by 2 × 0.1^precision: precision 2 gives ±0.02, precision 0 gives
        // ±2, which keeps priceDifference non-zero for perPriceHeight in drawTrend.
        if (todayHigh == todayLow) {
            float change = 2;
            if (precision == 0) {
                change = 2;
            } else if (precision > 0) {
                for (int i = 0; i < precision; i++) {
                    change = (float) (change * 0.1);
                }
            }
            todayHigh += change;
            todayLow -= change;
        }


        priceDifference = todayHigh - todayLow;
    }


    /**
     * Builds one item from a live tick, merges it into the series, recomputes through
     * setNewTrendData(null) and reports the price to the listener.
     */
    public synchronized void setUpdateRealQuoteItem(RealQuoteItem item) {
        NewTrendDataItem newTrendDataItem = new NewTrendDataItem();
        float change = 0;
        float changeRate = 0;
        int size = item.indicators.length;
        for (int i = 0; i < size; i++) {
            switch (item.indicators[i]) {
                case Indicator.DI_TRADETIME://时间
                    newTrendDataItem.tradeTime = (int) item.value[i];
                    break;
                case Indicator.DI_NEWPRICE://最新价
                    newTrendDataItem.newValue = item.value[i];
                    break;
                case Indicator.DI_DELTAAMOUNT://成交额
                    newTrendDataItem.deltaAmount = item.value[i];
                    break;
                case Indicator.DI_DELTAVOLUMN://成交量
                    newTrendDataItem.deltaVolum = item.value[i];
                    break;
                case Indicator.DI_CHANGE://涨跌
                    change = item.value[i];
                    break;
                case Indicator.DI_CHANGERANGE://涨跌幅
                    changeRate = item.value[i];
                    break;
                case Indicator.DI_MARKETINITDATE:
                    // Any tick carrying DI_MARKETINITDATE ends processing here, changed or not, so
                    // it adds no item; with a listener set, a changed date flags the next
                    // setNewTrendData reply to clear the series and reports a zero price.
                    if (marketInitDate != item.value[i]) {//清盘
                        if (listener != null) {
                            System.out.println("146清盘..");
                            isMarketInitDate = true;
                            listener.onShowUpdateRealQuoteItem(
                                    item.WindCode, 0, 0, 0, prevClose);
                        }
                    }
                    return;
            }
        }
        // Ticks with no price, volume or amount are ignored.
        if (newTrendDataItem.newValue == 0f
                && newTrendDataItem.deltaVolum == 0f
                && newTrendDataItem.deltaAmount == 0f) {
            return;
        }

        if (newTrendDataVec == null) {
            newTrendDataVec = new Vector<NewTrendDataItem>();
        }

        if (newTrendDataVec.size() == 0) {
            newTrendDataVec.add(newTrendDataItem);
        } else {
            NewTrendDataItem last = newTrendDataVec.get(newTrendDataVec.size() - 1);
            // A tick without a price inherits the last item's price.
            if (newTrendDataItem.newValue == 0f) {
                newTrendDataItem.newValue = last.newValue;
            }

            // A tick with no time, or whose time equals the last item's after dividing by 100,
            // replaces the last item; a zero time is taken from that item.
            if ((newTrendDataItem.tradeTime == 0)
                    || (last.tradeTime / 100) == (newTrendDataItem.tradeTime / 100)) {
                // 同一分钟内的数据累加到最后一项
                newTrendDataItem.deltaVolum += last.deltaVolum;
                newTrendDataItem.deltaAmount += last.deltaAmount;
                if (newTrendDataItem.tradeTime == 0) {
                    newTrendDataItem.tradeTime = last.tradeTime;
                }
                newTrendDataVec.set(newTrendDataVec.size() - 1, newTrendDataItem);
            } else {
                // A new minute is appended only if it lies later on the axis; break ticks (-2) and
                // out-of-order ones are dropped.
                float newTimes = getTradeMarket(newTrendDataItem.tradeTime, false);
                float lastTimes = getTradeMarket(last.tradeTime, false);
                if (newTimes > lastTimes) {
                    newTrendDataVec.add(newTrendDataItem);
                } else {
                    System.out.println("屏蔽错误的数据:" + newTimes + ":" + lastTimes);
                }
            }
        }

        // Re-running with null recomputes extremes, labels and the band and repaints without
        // touching the waiting state.
        setNewTrendData(null);

        // The listener gets price, change and rate only with a quote set and a positive price.
        if (realQuoteItem != null && listener != null && newTrendDataItem.newValue > 0) {
            listener.onShowUpdateRealQuoteItem(realQuoteItem.WindCode, newTrendDataItem.newValue, change, changeRate, prevClose);
        }
    }

    /**
     * Consumes every event so the whole gesture arrives here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            // A press records its x and schedules the long press 500 ms later.
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                lastX = event.getX();
                isDown = true;
                onTouchLong(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                isMove = false;
                isDown = false;
                onMoveCancel();
                break;
            case MotionEvent.ACTION_MOVE:
                // The 5 px threshold is measured from the press point, since lastX is not updated;
                // once passed, the crosshair follows the finger and clearing isDown voids the
                // pending long press.
                if (Math.abs(event.getX() - lastX) > 5) {
                    isMove = true;
                    onMove(event.getX(), event.getY());
                    invalidate();
                    isDown = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release with no drag counts as a tap and opens the detail; the crosshair hide
                // is then scheduled.
                if (!isMove && listener != null && realQuoteItem != null) {
                    listener.onClickToDetail(realQuoteItem.WindCode);
                }
                isMove = false;
                isDown = false;
                onMoveCancel();
                break;
        }

        return true;
    }


    /**
     * Clamps x to the plot and floors it to a minute: x 295, startTimeX 80 and 2.15 px per minute
     * give moveTimes 100.
     */
    private void onMove(float x, float y) {
        x = x > startTimeX ? x : startTimeX;
        x = x < width - END_X ? x : width - END_X;
        moveX = x;
        moveTimes = (int) ((x - startTimeX) / perTimeWidth);
    }

    /**
     * The handler skips this hide if a drag has started by the time it fires.
     */
    private void onMoveCancel() {
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Removing earlier long presses leaves only the latest press pending; coordinates travel as
     * ints in arg1 and arg2.
     */
    private void onTouchLong(float x, float y) {
        handler.removeMessages(0);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = (int) x;
        msg.arg2 = (int) y;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Resets labels, crosshair and extremes but keeps the quote and the session schedule.
     */
    private void clean() {
        highShowStr = "";
        lowShowStr = "";
        middleShowStr = "";
        minVolumeStr = "";
        minAmountStr = "";
        moveTimes = -1;

        todayHigh = 0;
        todayLow = 0;
        maxVolume = 0;
        maxAmount = 0;
    }

    /**
     * Also drops the quote, series and schedule, returning the view to its state before any quote,
     * and shows the spinner.
     */
    public void dispose() {
        clean();
        realQuoteItem = null;
        newTrendDataVec = null;

        marketInitDate = 0;
        prevClose = 0;
        prevSettle = 0;
        openShowTime = "";
        suspendShowTime = "";
        resumeShowTime = "";
        suspendShowTime1 = "";
        resumeShowTime1 = "";
        closeShowTime = "";
        marketOpen = 0;
        marketSuspend = 0;
        marketResume = 0;
        marketSuspend1 = 0;
        marketResume1 = 0;
        marketClose = 0;
        openProgressBar();
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that built the view.
     */
    class MoveHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Hides only if no drag is running; the long press acts only while the finger is down
            // and still, and removes any pending hide so the crosshair stays.
            if (msg.what == 1 && !isMove) {
                moveTimes = -1;
                postInvalidate();
            } else if (msg.what == 0 && isDown) {
                handler.removeMessages(1);
                onMove(msg.arg1, msg.arg2);
                postInvalidate();
            }
        }
    }

    /**
     * onShowRealQuoteItem follows a parsed quote, onShowUpdateRealQuoteItem follows a priced tick
     * or a market-init reset with zeros, and onClickToDetail follows a tap.
     */
    public interface TrendChartViewListener {
        public void onShowRealQuoteItem(RealQuoteItem realQuoteItem);

        public void onShowUpdateRealQuoteItem(String windCode, float newValue, float change, float changeRate, float pricePre);

        public void onClickToDetail(String windCode);
    }

    private TrendChartViewListener listener;

    public void setListener(TrendChartViewListener listener) {
        this.listener = listener;
    }


    /**
     * Handles events from another view: those from a SpeedActivity inside this view's width and
     * height are ignored; otherwise, if the hover flag is set, it is cleared and a synthetic
     * ACTION_UP ends the crosshair, which also opens the detail when no drag happened.
     */
    public void childOnHover(View v, MotionEvent event) {
        if (v != this) {
            if (v instanceof SpeedActivity) {
                if (event.getX() < getWidth() && event.getY() < getHeight()) {
                    return;
                }
            }
            if (isHover) {
                isHover = false;
                bulidAction(event, MotionEvent.ACTION_UP);
            }
        }
    }

    /**
     * Copies the source event, changes its action and feeds it through onTouchEvent as if it came
     * from the system.
     */
    private void bulidAction(MotionEvent source, int action) {
        MotionEvent event = MotionEvent.obtain(source);
        event.setAction(action);
        onTouchEvent(event);
    }
}
