/*
 * Draws a candlestick price chart with 5, 10 and 20 bar moving average lines over a lower pane
 * that shows volume, KDJ, MACD or RSI. It also turns touch input into scrolling, pinch zoom and a
 * long-press selection that reports one bar's details. setListData stores the data, sizes the
 * visible window and repaints. Each drawScreen call then runs initData, alculateMaxMin, setMaxMin,
 * setDataTime, drawKlineBackGround, drawBackGround, leftDataDisplay and drawTouchLine in that
 * order, each step relying on fields set by the one before. Touch callbacks change shared state
 * (moveModel, xScreen, startIndexKline, oneLineWidth) that the next draw reads, and a Handler
 * shows and hides the title and floating detail view from the message loop.
 */
package wind.android.activity.speed.view.speedmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import datamodel.network.CommonFunc;
import datamodel.network.ILineDataAdapter;
import datamodel.speed.NewKLineData;
import datamodel.speed.NewKLineDataItem;
import datamodel.speed.SecType;

import ui.UIColor;

import util.StringUtils;

import wind.android.activity.speed.WindCodeType;
import wind.android.activity.speed.drawhelp.PathHelp;
import wind.android.activity.speed.net.FQFactorNet;
import wind.android.ui.UITextView;

public class KlineView extends LineView {

    /**
     * Milliseconds a touch must stay still before message 2 turns it into a selection. touchMove
     * also uses it as the time limit that separates a still touch from a drag.
     */
    public static final int CELL_TIME = 700;
    /**
     * Starting body width in pixels. Zoom changes oneLineWidth away from this, and
     * alculateKlineCount resets it back.
     */
    private static final float EACHKLINEWIDTH = 9;// 每K线的宽度
    /**
     * Gap between candles; zoom keeps it fixed, so with the starting width one bar takes 9 + 2 =
     * 11 pixels.
     */
    private static final float EACHKLINECELLWIDTH = 2; // 蜡烛单元的间距
    /**
     * KDJ and RSI lines use the lower pane height minus this, and start half of it lower, so they
     * stay inside the pane edges.
     */
    public static final int paddingHeight = 6;// 额外加入的上下padding 像素。
    /**
     * getFQDataItem sends 10 and 11 through fqFactorNet and treats 12 and every other value as a
     * factor of 1.
     */
    private int rehabilitation = 12; /* 复权类型 */
    /**
     * Index 0 holds the running maximum and index 1 the running minimum; alculateMaxMin resets
     * both on every frame. macd receives the array from getMACDMaxMinValue.
     */
    private float[] kdj, macd, rsi; /*
                             * 0:MAX 循环计算每日数据指标值的时候，得到每个系列指标的PICK
                             * 值 1 ：MIN
                             */

    private UIColor ma5Color = new UIColor(-215040);
    private UIColor ma10Color = new UIColor(-2359203);
    private UIColor ma20Color = new UIColor(-16721567);

    /**
     * up_Color and down_Color colour the MACD histogram lines by the sign of macd[2].
     */
    public static final int up_Color = -2355200;
    public static final int down_Color = -16722356;
    private UIColor guidlineColor = new UIColor(140, 140, 140, 250);

    public UIColor indecatorAColor = new UIColor(-459528);
    public UIColor indecatorBColor = new UIColor(-459776);
    public UIColor indeacatorCcolor = new UIColor(-524040);
    /**
     * All six paths are replaced with new objects at the start of each drawKlineBackGround, so no
     * points carry over between frames.
     */
    private PathHelp mMa5Path, mMa10Path, mMa20Path, mIndicatorAPath,
            mIndicatorBPath, mIndicatorCPath;
    private NewKLineData kLineData;
    /**
     * volumnHeigh is one third of klineRect's height minus kline_bili[2], and volumnHeighY is the
     * lower pane's top. For example, a height of 300, kline_bili[2] of 10 and a bottom of 400 give
     * 90 and 310.
     */
    private int volumnHeighY, volumnHeigh; // 分时走势图，年轴高度，体积图高度，y坐标，
    private FQFactorNet fqFactorNet;
    /**
     * onLayout finds these by style 4 and places them by text id 0, 1 and 2.
     */
    protected UITextView lowLable, highLable, macdKdj; // 标记K线的最低始值用。
    /**
     * drawKlineBackGround fills these for the active indicator, and leftDataDisplay then copies
     * them into the labels.
     */
    private String textLow, textHigh;

    /**
     * @param context
     * @param attrs
     */
    public KlineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs after super because it reads writeColor and scaleFont from the parent.
        initLayout();
    }

    public boolean onHover(View child, MotionEvent event) {
        return false;

    }

    /**
     * Copies the event with MotionEvent.obtain so the caller's event keeps its action, then feeds
     * the copy with the new action into onTouch.
     */
    private void buildAction(View v, MotionEvent event, int action) {
        MotionEvent newEvent = MotionEvent.obtain(event);
        newEvent.setAction(action);
        onTouch(v, newEvent);
    }

    /**
     * touchBegan reads this; when true, a new touch goes straight into selection mode 6 without
     * waiting for the long press.
     */
    private boolean isHover() {
        return isHover;
    }

    boolean isHover = false;
    boolean isFi = true;

    public KlineView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        // Setting both start indices equal lets the first initData take its reset branch. A
        // nowTouchModle of 3 means no pinch is in progress; touchZoom sets 0.
        startInitIndexKline = 0;
        startIndexKline = 0;
        nowTouchModle = 3;
        // 初始赋一个复权类型。。
        this.rehabilitation = 12;
        // Ids 0, 1 and 2 decide where onLayout puts each label: 0 at the top of the lower pane, 1
        // at its bottom, 2 at a quarter of its height.
        lowLable = new UITextView(getContext(), 4, 0);
        highLable = new UITextView(getContext(), 4, 1);
        macdKdj = new UITextView(getContext(), 4, 2);
        lowLable.setText("--");
        lowLable.setTextColor(writeColor.getColor());
        highLable.setText("--");
        highLable.setTextColor(writeColor.getColor());
        macdKdj.setText("--");
        macdKdj.setTextColor(writeColor.getColor());
        lowLable.setFont(scaleFont);
        highLable.setFont(scaleFont);
        macdKdj.setFont(scaleFont);

        lowLable.setGravity(android.view.Gravity.RIGHT);
        highLable.setGravity(android.view.Gravity.RIGHT);
        // Kept hidden until leftDataDisplay shows them for indicators 1, 2 or 4.
        lowLable.setVisibility(View.INVISIBLE);
        highLable.setVisibility(View.INVISIBLE);
        macdKdj.setVisibility(View.INVISIBLE);
        // The maximum starts at the smallest positive float and the minimum at the largest float,
        // so the first scanned bar replaces both.
        kdj = new float[2];
        rsi = new float[2];
        kdj[0] = Float.MIN_VALUE;
        kdj[1] = Float.MAX_VALUE;
        rsi[0] = Float.MIN_VALUE;
        rsi[1] = Float.MAX_VALUE;
        this.selectedLine = -1;
        // Indicator 0 draws volume bars in the lower pane.
        this.indicator = 0;
        // Hidden until drawSelectedLine shows it for a selected bar.
        klineTopMAView = new KlineMoveView(this, precision);
        klineTopMAView.setHidden(true);

        this.addView(lowLable);
        this.addView(highLable);
        // 现添加一个macd kdj rsi 指标的文字标识。
        this.addView(macdKdj);

    }

    /**
     * getFQDataItem needs this for adjustment types 10 and 11. Without it, items of those types
     * keep whatever factor they already carry.
     */
    public void setFqNet(FQFactorNet fq) {
        fqFactorNet = fq;
    }

    @Override
    public void repaint() {
        // Layout is requested first so the labels are placed again with the pane sizes of the
        // coming draw.
        requestLayout();
        super.repaint();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent lays out first; the loop then moves only the style 4 labels and the view with
        // id 99999 and leaves every other child where the parent put it.
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE
                    && childView instanceof UITextView) {
                if (((UITextView) childView).getStyleModle() == 4) {

                    int eTop, eLeft, eRight, eButtom;
                    float volumeSpace = (klineRect.getHeight() / 3 - kline_bili[2]);
                    // Uses the volumnHeigh field from the last initData, so it matches the pane
                    // that was last drawn; case 2 instead recomputes the height locally from
                    // klineRect.
                    float highY = (klineRect.getBottom() - volumnHeigh);
                    switch (((UITextView) childView).getTextId()) {
                        case 0:
                            // The label's right edge touches klineRect's left edge, and its top
                            // sits on the lower pane's top line.
                            eLeft = mainRect.getLeft() + maxLeft
                                    - childView.getMeasuredWidth();
                            eTop = (int) (highY);
                            eRight = klineRect.getLeft();
                            eButtom = eTop + childView.getMeasuredHeight();
                            childView.layout(eLeft, eTop, eRight, eButtom);
                            break;
                        case 1:
                            eLeft = mainRect.getLeft() + maxLeft
                                    - childView.getMeasuredWidth();
                            // Bottom-aligned with klineRect, so this label sits at the bottom of
                            // the lower pane.
                            eTop = klineRect.getBottom()
                                    - childView.getMeasuredHeight();
                            eRight = klineRect.getLeft();
                            eButtom = eTop + childView.getMeasuredHeight();
                            childView.layout(eLeft, eTop, eRight, eButtom);
                            break;
                        case 2:
                            int volumnHeigh = (klineRect.getHeight() / 3 - kline_bili[2]);
                            int volumnHeighY = klineRect.getBottom()
                                    - volumnHeigh;

                            eLeft = klineRect.getLeft();
                            // Centred on the line a quarter of the way down the lower pane. With a
                            // pane height of 90 at y 310 and a label height of 20, the top is 310
                            // + 22 - 10 = 322.
                            eTop = volumnHeighY
                                    + (volumnHeigh / 4)
                                    - (childView.getMeasuredHeight() / 2);
                            eRight = klineRect.getLeft()
                                    + childView.getMeasuredWidth();
                            eButtom = eTop + childView.getMeasuredHeight();
                            childView.layout(eLeft, eTop, eRight, eButtom);
                            break;

                    }
                }
            } else if (childView.getId() == 99999) {
                int left, top, right, buttom;
                left = (int) xScreen - childView.getMeasuredWidth() / 2;
                right = 0;
                if (left <= 0) {
                    left = 0;
                    right = childView.getMeasuredWidth();
                } else if (left > 0) {
                    right = left + childView.getMeasuredWidth();
                }

                if (right > mainRect.getRight()) {
                    left = mainRect.getRight() - childView.getMeasuredWidth();
                    right = mainRect.getRight();
                }

                top = klineRect.getTop() - childView.getMeasuredHeight()
                        - StringUtils.dipToPx(1);
                buttom = top + childView.getMeasuredHeight();
                childView.layout(left, top, right, buttom);
            }
        }

    }



    /**
     * Index in the data list of the leftmost visible bar; every drawing and touch method counts
     * from here.
     */
    private int startIndexKline; // 曲线图启始显示时间序列的第一index
    /**
     * The start index that alculateKlineCount last chose. initData resets the view only while
     * startIndexKline still equals it.
     */
    private int startInitIndexKline;
    private int nowTouchModle; // 触摸模式，0为缩放
    /**
     * Data index under the pinch centre, fixed on the first touchZoom of a gesture; touchEnd sets
     * it back to -1 so the next pinch picks a new centre.
     */
    private int middleLine = -1; // 缩放中心的K线，-1 表示本次缩放还未定

    protected int indicator; // 指标类型 1需要的 KDJ 指标 2 MACD 指标 4 RSI 指标
    /**
     * Bars are drawn while the offset from startIndexKline is at most this value, so one more bar
     * than this number appears.
     */
    private int klineCount; // 曲线图显示时间序列数量
    private float minPrice; // K 线开盘最低价，收盘最低价。
    private float maxPrice; // K 线开盘最高价，收盘最高价
    private float maxVolume; // K 线走过那天成交量最大值
    private float perHighPrice;
    /**
     * klineWidth is body plus gap, the pixel step between bars; all conversions from x to bar
     * index divide by it.
     */
    private float oneLineWidth, oneLineInterval, klineWidth; // 一个k线宽度与间距

    /**
     * Close of the bar before the selected one, set by drawSelectedLine. The handler reads it when
     * message 0 updates the title.
     */
    private float yesClose;

    // 根据显示种类管理数据集
    private void initData() {
        // When no drag is active in the chart and the start has not moved, the view resets: it
        // rebuilds the pane sizes and calls alculateKlineCount, which also puts the candle width
        // back to EACHKLINEWIDTH. A zoom level therefore lasts only while the start differs from
        // startInitIndexKline or a drag is in progress.
        if (!isTouchInKline() && startInitIndexKline == startIndexKline) {
            maxPrice = 0;
            maxVolume = 0;
            minPrice = Float.MAX_VALUE;
            startIndexKline = 0;
            klineCount = -1;
            // 分时走势图，年轴高度，体积图高度，y坐标，
            volumnHeigh = (klineRect.getHeight() / 3 - kline_bili[2]);
            volumnHeighY = klineRect.getBottom() - volumnHeigh;
            alculateKlineCount();
        }
        // Runs on every frame so klineCount follows the current klineWidth, including after a
        // zoom.
        reAlculateKlineCount();

    }

    // 首次根据指标个数计算数组个数
    private void alculateKlineCount() {
        // With a width of 330 and the starting width of 11, 30 bars fit. With 100 bars of data the
        // start becomes 70; with 20 bars it would be -10, so it is clamped to 0 and drawing begins
        // at the left edge. This needs kLineData to be set and klineRect to be measured.
        oneLineWidth = EACHKLINEWIDTH;// 每个蜡烛的宽度
        oneLineInterval = EACHKLINECELLWIDTH;// 蜡烛间的间距
        klineWidth = oneLineInterval + oneLineWidth;
        klineCount = (int) (klineRect.getWidth() / klineWidth);

        int start = kLineData.getKlineList().size() - klineCount;
        // 当数据少于一屏数据时,线应该从最左边发开画
        if (start < 0) {
            start = 0;
        }
        startIndexKline = start;
        startInitIndexKline = startIndexKline;

    }

    // 根据宽度重新计算KLINE显示的数
    private void reAlculateKlineCount() {
        // One less than fits. With a width of 330 and a step of 11 this gives 29, and since the
        // loops allow offsets 0 through 29, 30 bars are drawn.
        int tmpKlineCount = (int) (klineRect.getWidth() / klineWidth) - 1;
        if (klineCount != tmpKlineCount) {
            klineCount = tmpKlineCount;
        }
    }

    @Override
    public void drawScreen() {
        // Exceptions are printed and swallowed, so a failing step leaves the frame drawn only up
        // to that point.
        try {
            if (kLineData != null && kLineData.getKlineList().size() > 0) {
                initData();

                // Must follow initData, because the extremes are taken over the window it sets.
                alculateMaxMin();// 计算极值

                setMaxMin(); // setText

                setDataTime(); // 设置底部日期

                drawKlineBackGround(); // 绘制K线主图

                // 绘制背景框（包含横竖等分线）
                drawBackGround();

                // 画MACDKDJTextview
                leftDataDisplay();
                // 绘制触摸线
                drawTouchLine();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Axis labels show the max, midpoint and min price at the code's decimal precision. For
     * example, a max of 12.50 and a min of 10.00 give 11.25 in the middle. The middle volume label
     * shows half of maxVolume.
     */
    private void setMaxMin() {
        int secType = 0;
        String windCode = null;
        if (null != kLineData) {
            windCode = kLineData.getWindCode();
            precision = CommonFunc.getRadixPointFactor(windCode);
            secType = kLineData.secType;
        }
        // 计算出K线表中矩阵的信息
        highPrice.setText(FunctionHelp.floatFormat(maxPrice, precision));// 求K线的最高价
        middlePrice.setText(FunctionHelp.floatFormat((maxPrice + minPrice) / 2,
                precision));
        lowPrice.setText(FunctionHelp.floatFormat(minPrice, precision));// 求K线的最低价
        // Without a code or security type, the volume is formatted without any rate.
        if (null == windCode || windCode.length() == 0 || secType == 0) {
            middleExchange.setText(FunctionHelp.fixText(maxVolume / 2));
        } else {
            float fuRate = 1f;
            int codeSecType = WindCodeType.getSecurityTypeStr(windCode);
            // Hong Kong stocks and code types 64 and 97 multiply the shown volume by 100.
            if (SecType.isHKSTock(secType) || codeSecType == 64
                    || codeSecType == 97) {
                fuRate = 100;
            }
            // Codes ending in .HI always show 0 volume.
            if (!windCode.endsWith(".HI")) {
                middleExchange.setText(CommonFunc.fixText(maxVolume / 2
                        * fuRate));
            } else {
                middleExchange.setText("0");
            }

        }// 求K线的最大体积量

    }

    private void setDataTime() {
        String bDate = "";
        String bTime = "";
        String mDate = "";
        String mTime = "";
        String eDate = "";
        String eTime = "";
        boolean isDateTime;
        int iSize = kLineData.getKlineList().size();
        // 初始化下边日期坐标点
        int beginTime = startIndexKline;
        int endTime = beginTime + klineCount;
        endTime = endTime > iSize - 1 ? iSize - 1 : endTime;
        int middleTime = beginTime + Math.abs(endTime - beginTime) / 2;
        if (beginTime >= 0 && endTime < iSize && middleTime < iSize) {
            // When begin is not before end, as with a single visible bar, the labels keep their
            // previous text.
            if (beginTime < endTime && middleTime < endTime) {
                // 根据起始点的时间序列定义日期所代表的一个坐标点

                NewKLineDataItem item = (NewKLineDataItem) kLineData.getKlineList().elementAt(
                        beginTime);
                if (item != null) {
                    bDate = item.pickTrendDataTime() + "";
                    bTime = item.pickKlineDisplayTime() + "";
                }
                // 根据中间点的时间序列定义日期所代表的一个坐标点
                item = (NewKLineDataItem) kLineData.getKlineList().elementAt(
                        middleTime);
                if (item != null) {
                    mDate = item.pickTrendDataTime() + "";
                    mTime = item.pickKlineDisplayTime() + "";
                }
                // 根据最后点的时间序列定义日期所代表的一个坐标点
                item = (NewKLineDataItem) kLineData.getKlineList().elementAt(endTime);
                if (item != null) {
                    eDate = item.pickTrendDataTime() + "";
                    eTime = item.pickKlineDisplayTime() + "";
                }
                // 日期有相同的（日内周期）就标时间
                if (bDate.equalsIgnoreCase(mDate) || bDate.equalsIgnoreCase(eDate)
                        || mDate.equalsIgnoreCase(eDate)) {
                    isDateTime = true;
                } else {
                    isDateTime = false;
                }

                if (!isDateTime) {
                    leftDate.setText(FunctionHelp.FormartData(bDate));
                    middleDate.setText(FunctionHelp.FormartData(mDate));
                    rightDate.setText(FunctionHelp.FormartData(eDate));
                } else {
                    leftDate.setText(FunctionHelp.FormartData(bTime));
                    middleDate.setText(FunctionHelp.FormartData(mTime));
                    rightDate.setText(FunctionHelp.FormartData(eTime));
                }

            }
        }

    }

    /**
     * The boundary y splits klineRect in the ratio kline_bili[0] to kline_bili[1]. For example,
     * top 100, height 300 and ratio 2:1 give y = 300. A touch below it and inside the rect counts
     * as the volume area.
     */
    public boolean isTouchInExchnage() {
        // 判断是是否在成交量区域
        float y = klineRect.getTop() + klineRect.getHeight()
                * kline_bili[0]
                / (kline_bili[0] + kline_bili[1]);
        return klineRect != null && yScreen > y
                && yScreen < klineRect.getBottom()
                && xScreen > klineRect.getLeft()
                && xScreen < klineRect.getRight();
    }

    /**
     * Unlike the volume test, this also requires isMove, so it is true only while a finger is down
     * above the boundary.
     */
    public boolean isTouchInKline() {
        // 判断是是否在K线区域
        float y = klineRect.getTop() + klineRect.getHeight()
                * kline_bili[0]
                / (kline_bili[0] + kline_bili[1]);
        return klineRect != null && yScreen < y
                && yScreen > klineRect.getTop() && xScreen > klineRect.getLeft()
                && xScreen < klineRect.getRight() && isMove;
    }

    /**
     * Once a touch has entered the chart area, lastMove stays set, so the result stays true while
     * the finger is still down even after it leaves the area.
     */
    public boolean isTouchInKlineMove() {
        // 判断是是否在K线区域
        boolean inKline = true;
        float y = klineRect.getTop() + klineRect.getHeight()
                * kline_bili[0]
                / (kline_bili[0] + kline_bili[1]);
        if (klineRect != null && yScreen < y && yScreen > klineRect.getTop()
                && xScreen > klineRect.getLeft() && xScreen < klineRect.getRight() && isMove) {
            lastMove = true;
        } else if (!lastMove || !isMove) {
            inKline = false;
        }

        return inKline;

    }

    /**
     * Takes effect on the next drawScreen, when getFQDataItem reads it for every visible bar.
     */
    public void setRehabilitation(int type) {
        rehabilitation = type;
    }

    public int getRehabilitation() {
        return rehabilitation;
    }

    // 画K线
    private void drawKlineBackGround() {
        // Each moving average path begins at the first bar whose average is nonzero; zero means
        // there is not yet enough history.
        boolean[] maIsFrist = new boolean[3];
        maIsFrist[0] = maIsFrist[1] = maIsFrist[2] = true;
        float heightByIndicator;
        float indecatorHelfY;
        UIColor barColor = this.upColor;
        float drawX = klineRect.getLeft();
        // y轴最大值， y轴最小值
        float heightByPerPrice, heightByPerVolumn;
        int guidKlineY, volomnEndY, volumnheigh;
        float[] hl;
        volomnEndY = klineRect.getBottom();
        guidKlineY = klineRect.getTop();
        if (indicator == 2) {
            hl = kLineData.getMACDMaxMinValue(startIndexKline, startIndexKline
                    + klineCount + 1);
            heightByIndicator = volumnHeigh
                    / ((Math.abs(hl[0]) + Math.abs(hl[1])) + 1e-13f);
            indecatorHelfY = (int) (klineRect.getBottom() - (0 - hl[1])
                    * heightByIndicator);// 得到0，的点。
        } else {
            // The other indicators use a fixed 0 to 100 scale with the midline in the middle of
            // the pane; hl itself is read only by the MACD case.
            hl = new float[2];
            heightByIndicator = volumnHeigh / 100.0F;
            indecatorHelfY = volumnHeighY + volumnHeigh / 2;
            hl[0] = 100f;
            hl[1] = 0f;
        }
        drawHelp.setStrokeStyle(0);
        mMa5Path = null;
        mMa10Path = null;
        mMa20Path = null;
        mIndicatorAPath = null;
        mIndicatorBPath = null;
        mIndicatorCPath = null;
        mMa5Path = new PathHelp();
        mMa10Path = new PathHelp();
        mMa20Path = new PathHelp();
        mIndicatorAPath = new PathHelp();
        mIndicatorBPath = new PathHelp();
        mIndicatorCPath = new PathHelp();

        // Two thirds of klineRect holds the price range. For example, a height of 300 and a range
        // of 10 to 12.5 give 80 pixels per unit, so a close of 12 lands 40 pixels below the top.
        heightByPerPrice = (float) ((klineRect.getHeight() * 2.0 / 3.0) / (maxPrice - minPrice));
        // The window's largest volume fills the whole lower pane.
        heightByPerVolumn = (float) (volumnHeigh * 1.0 / maxVolume);
        // Antialiasing is off for the candles, turned on for the line paths after the loop, and
        // turned off again at the end.
        drawHelp.setAllowsAntialiasing(false);// 在Android中设置了抗锯齿，影响了MA线的线形，故去掉抗锯齿。
        kLineData.setSelectedIndictor(indicator);

        // 获得kdj等指标的最大最小值。主要是MACD指标以0为中心线上下显示，所以需要找到个系列最大值。来达到此目的。（主要是将线以中心化显示。）

        macd = kLineData.getMACDMaxMinValue(startIndexKline, startIndexKline
                + klineCount);
        // The indicator paths share one flag: the first drawn bar starts each path and later bars
        // extend it.
        boolean isfirstPoint = true;// 画第一个蜡烛的标志位。如果是第一点，直接设置起始点，后面逐次形成路径。
        NewKLineDataItem item;
        // 绘制主线及路径列表
        for (int i = startIndexKline; i < kLineData.getKlineList().size()
                && (i - startIndexKline) <= klineCount; i++) {
            // Adjustment is applied before any price is read, so bodies, wicks and averages all
            // use the same factor.
            item = getFQDataItem(((NewKLineDataItem) kLineData.getKlineList().elementAt(i)));

            // The first bar in the list is compared with itself; index 1 also maps to 0, which is
            // its true predecessor.
            int prevIndex = (i - 1 > 0 ? i - 1 : 0);// 取得前一个K线信息
            // Open and close are rounded to the display precision only to pick the colour, so a
            // move smaller than one displayed step counts as up. The geometry below uses the
            // unrounded prices.
            float openPrice = CommonFunc
                    .fixFloat(item.getFqPriceOpen(),precision);
            float closePrice = CommonFunc.fixFloat(item.getFqPriceClose(), precision);
            int klineheighY, klinelowY, lineHeightY, lineLowY;
            
            // A smaller y is higher on screen, so the body's top edge comes from the larger of
            // open and close.
            if (closePrice - openPrice >= 0 ) {// 收盘曲线比开盘曲线高
                klineheighY = guidKlineY
                        + (int) ((maxPrice - item.getFqPriceClose()) * heightByPerPrice);
                klinelowY = guidKlineY
                        + (int) ((maxPrice - item.getFqPriceOpen()) * heightByPerPrice);
                barColor = this.upColor;
            } else {
                klineheighY = guidKlineY
                        + (int) ((maxPrice - item.getFqPriceOpen()) * heightByPerPrice);
                klinelowY = guidKlineY
                        + (int) ((maxPrice - item.getFqPriceClose()) * heightByPerPrice);
                barColor = downColor;
            }

            // The wick runs from the high to the low through the body's centre line.
            lineHeightY = guidKlineY
                    + (int) ((maxPrice - item.getFqPriceHigh()) * heightByPerPrice);
            lineLowY = guidKlineY
                    + (int) ((maxPrice - item.getFqPriceLow()) * heightByPerPrice);
            drawHelp.setFillColorWithColor(barColor);
            // 绘制K 线（先绘制矩形，再绘制影线）
            float xline = drawX + oneLineWidth / 2;

            drawHelp.fillRect(drawX, klineheighY, oneLineWidth, klinelowY
                    - klineheighY);
            drawHelp.drawLine(xline, lineLowY, xline, lineHeightY);
            // 均线路径
            if (item.getFqAvarage5() != 0) {

                drawHelp.setStrokeColorWithColor(ma5Color);
                addPath(xline, mMa5Path, item.getFqAvarage5(), maxPrice,
                        heightByPerPrice, guidKlineY, maIsFrist[0]);
                maIsFrist[0] = false;
            }

            // The test reads the raw avarage10 field while the path plots the adjusted value; the
            // same holds for the 20 bar average.
            if (item.avarage10 != 0) {
                addPath(xline, mMa10Path, item.getFqAvarage10(), maxPrice,
                        heightByPerPrice, guidKlineY,maIsFrist[1]);
                maIsFrist[1] = false;
            }
            if (item.avarage20 != 0) {
                addPath(xline, mMa20Path, item.getFqAvarage20(), maxPrice,
                        heightByPerPrice, guidKlineY, maIsFrist[2]);
                maIsFrist[2] = false;
            }

            // 副图绘制
            switch (indicator) {
                // Volume bars are coloured by the close against the previous bar's close, not
                // against the bar's own open.
                case 0:
                    int type = kLineData.getKlineType();
                    float yesClose = 0;// 记录当前K线的前收盘
                    NewKLineDataItem yesItem = (NewKLineDataItem) kLineData.getKlineList().elementAt(
                            prevIndex);
                    // For futures with kline types 0, 1 or 2 the previous bar's settle price is
                    // the reference, falling back to its close when settle is 0.
                    if ((SecType.isIndexFuture(kLineData.secType) || SecType
                            .isFuture(kLineData.secType))
                            && (type == 0
                                    || type == 1 || type == 2)) {
                        /*
                         * 期货类像上交所ag期货的前一天收盘价不一定是实际的收盘价
                         * 而是 计算后的一个收盘价。所以以K线的结算价为参考。
                         */
                        yesClose = yesItem.settle;
                        if (yesClose == 0) {
                            // 无结算价时取前一根K线的收盘价
                            yesClose = yesItem.getFqPriceClose();
                        }
                    } else {
                        yesClose = yesItem.getFqPriceClose(); // 前一根K线的收盘价
                    }

                    if (item.getFqPriceClose() - yesClose >= 0) {
                        drawHelp.setFillColorWithColor(this.upColor);
                    } else {
                        drawHelp
                                .setFillColorWithColor(downColor);
                    }
                      // Items whose parent has security type 22 get a zero-height volume bar.
                      if (item.parent.secType == 22) {
                        volumnheigh = 0;
                    } else {
                        volumnheigh = (int) (item.getAmountVolume() * heightByPerVolumn);
                    }
                    
                    // Bars grow upward from the bottom of klineRect.
                    int volumnY = volomnEndY - volumnheigh;
                    
                    drawHelp
                    .fillRect(drawX, volumnY, oneLineWidth, volumnheigh);                   
                    break;
                case 1:
                    // textLow receives kdj[0], the maximum, because lowLable sits at the top of
                    // the lower pane in onLayout; textHigh, at the bottom, receives the minimum.
                    textHigh = CommonFunc.floatFormat(kdj[1],precision);
                    textLow = CommonFunc.floatFormat(kdj[0],precision);
                    
                    int kdjvolumnHeigh = volumnHeigh
                            - paddingHeight;
                    int kdjvolumnHeighY = volumnHeighY + paddingHeight / 2;
                    
                    // Value per pixel over the whole pane height. For example, KDJ from 0 to 100
                    // in a pane of 90 gives about 1.11; K of 50 becomes 45 pixels, drawn at y =
                    // (84 - 45) + 313 = 352.
                    float fCellRate = (float) ((kdj[0] - kdj[1]) / (volumnHeigh * 1.0));
                    
                 
                    addPathEx(xline, mIndicatorAPath, (item.K - kdj[1])
                            / fCellRate, kdjvolumnHeigh, kdjvolumnHeighY,
                            isfirstPoint);
                    addPathEx(xline, mIndicatorBPath, (item.D - kdj[1])
                            / fCellRate, kdjvolumnHeigh, kdjvolumnHeighY,
                            isfirstPoint);
                    addPathEx(xline, mIndicatorCPath, (item.J - kdj[1])
                            / fCellRate, kdjvolumnHeigh, kdjvolumnHeighY,
                            isfirstPoint);
                    break;
                case 2:
                    // hl[0] is the maximum and goes into lowLable at the top, matching the KDJ
                    // case.
                    textLow = CommonFunc.floatFormat(hl[0],precision);
                    textHigh = CommonFunc.floatFormat(hl[1],precision);
                    
                    // The DIF and DEA style lines map hl[0] to the pane top and hl[1] to its
                    // bottom.
                    addPath(xline, mIndicatorAPath, item.macd[0],
                            hl[0], heightByIndicator,
                            volumnHeighY, isfirstPoint);
                    addPath(xline, mIndicatorBPath, item.macd[1],
                            hl[0], heightByIndicator,
                            volumnHeighY, isfirstPoint);

                    // Histogram value measured from the pane bottom. A value of 0 lands on
                    // indecatorHelfY, so each vertical line runs from the zero line to the value.
                    int macdY = (int) (volumnHeighY + volumnHeigh - ((item.macd[2] - hl[1]) * heightByIndicator));
                    if (item.macd[2] > 0) {
                        drawHelp.setStrokeColorWithColor(new UIColor(up_Color));
                    } else {
                        drawHelp.setStrokeColorWithColor(new UIColor(
                                down_Color));
                    }
                    drawHelp.drawLine(xline, macdY, xline, indecatorHelfY);
                    break;

                case 4:
                    textHigh = CommonFunc.floatFormat(rsi[1],precision);
                    textLow = CommonFunc.floatFormat(rsi[0],precision);
                    
                    int rsivolumnHeigh = volumnHeigh
                            - paddingHeight;
                    int rsivolumnHeighY = volumnHeighY + paddingHeight / 2;
                    
                    // Same mapping as KDJ, over the RSI extremes and with only two lines.
                    float rsiCellRate = (float) ((rsi[0] - rsi[1]) / (volumnHeigh * 1.0));
                    
                    addPathEx(xline, mIndicatorAPath, (item.rsi_A - rsi[1])
                            / rsiCellRate, rsivolumnHeigh, rsivolumnHeighY,
                            isfirstPoint);
                    addPathEx(xline, mIndicatorBPath, (item.rsi_B - rsi[1])
                            / rsiCellRate, rsivolumnHeigh, rsivolumnHeighY,
                            isfirstPoint);

                    break;

            }

            isfirstPoint = false;
            // Steps by the constant gap, which always equals oneLineInterval because zoom resets
            // the interval to it.
            drawX += (oneLineWidth + EACHKLINECELLWIDTH);
        }
        drawHelp.setAllowsAntialiasing(true);
        // 画N指标
        if ((indicator == 2) || (indicator == 4)
                || (indicator == 1)) {
            drawHelp.setStrokeColorWithColor(indecatorAColor);
            drawHelp.drawPath(mIndicatorAPath);
            drawHelp.setStrokeColorWithColor(indecatorBColor);
            drawHelp.drawPath(mIndicatorBPath);

        }

        // 画均线
        drawHelp.setStrokeColorWithColor(ma5Color);
        drawHelp.drawPath(mMa5Path);
        drawHelp.setStrokeColorWithColor(ma10Color);
        drawHelp.drawPath(mMa10Path);
        drawHelp.setStrokeColorWithColor(ma20Color);
        drawHelp.drawPath(mMa20Path);
        if (indicator == 1) {
            // KDJ的第三条线单独画
            drawHelp.setStrokeColorWithColor(indeacatorCcolor);
            drawHelp.drawPath(mIndicatorCPath);
        }
        // Leaves a dashed or guide-line setup (stroke style 1, guideline colour, no antialiasing)
        // for drawBackGround, which runs next.
        drawHelp.setStrokeStyle(1);
        drawHelp.setStrokeColorWithColor(guidlineColor);
        drawHelp.setAllowsAntialiasing(false);// 关掉
    }

    /**
     * @param xline 画线中间值
     * @param path 要画线的路径
     * @param value 数值
     * @param max 数值最大值
     * @param percent 画每1数值时，Y轴上所占的高度
     * @param startY 起始点Y坐标
     */
    private void addPath(float xline, PathHelp path, float value, float max,
            float percent, float startY, boolean isFirst) {
        // Maps a value to y as (max - value) * percent + startY. The moving averages use maxPrice
        // and the chart top; MACD uses hl[0] and the lower pane top.
        if (isFirst) {
            path.moveToPoint(xline, (max - value) * percent + startY);

        } else {
            path.addLineToPoint(xline, (max - value) * percent + startY);
        }

    }

    /**
     * @param xline 画线中间值
     * @param path 要画线的路径
     * @param value 数值
     * @param volumnHeigh Y轴上所占的高度
     * @param volumnHeighY 起始点Y坐标
     * @param isfirstPoint 是否是第一点
     */
    private void addPathEx(float xline, PathHelp path, float value, float volumnHeigh,
            float volumnHeighY, boolean isfirstPoint) {

        // value is already a pixel height above the pane bottom, so y is height minus value,
        // offset by the pane top.
        if (isfirstPoint) {
            path.moveToPoint(xline, (volumnHeigh - value) + volumnHeighY);
        } else {
            path.addLineToPoint(xline, (volumnHeigh - value) + volumnHeighY);

        }

    }

    /*
     * 绘制KDJ，MACD，RSI显示值
     */
    private void leftDataDisplay() {
        // 是否显示KDJMACDRSI指示文字
        if (indicator == 1 || indicator == 4
                || indicator == 2) {
            if (lowLable != null) {
                lowLable.setVisibility(View.VISIBLE);
            }
            if (highLable != null) {
                highLable.setVisibility(View.VISIBLE);
            }
            if (middleExchange != null) {
                middleExchange.setVisibility(View.GONE);
            }
            if (lowLable != null) {
                lowLable.setText(textLow);
            }
            if (highLable != null) {
                highLable.setText(textHigh);
            }

        } else {
            if (lowLable != null) {
                lowLable.setVisibility(View.GONE);
            }
            if (highLable != null) {
                highLable.setVisibility(View.GONE);
            }
            if (middleExchange != null) {
                middleExchange.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Types 10 and 11 replace the item with what fqFactorNet returns. Type 12 and any other type
     * reset the given item's factor to 1, so the list's own objects are changed in place.
     */
    public NewKLineDataItem getFQDataItem(NewKLineDataItem item) {
        switch (rehabilitation) {
            case 10:
            case 11:
                item.setIsLog(false);

                if (fqFactorNet != null) {
                    item = fqFactorNet.getFQFactor(item, rehabilitation);
                }

                break;
            case 12:
                if (item != null) {
                    item.setIsLog(false);
                    item.setFqParameter(1);
                }
                break;
            default:
                if (item != null) {
                    item.setIsLog(false);
                    item.setFqParameter(1);
                }
                break;
        }
        return item;
    }

    private void alculateMaxMin() {
        // 循环计算
        maxPrice = Float.MIN_VALUE;
        minPrice = Float.MAX_VALUE;
        maxVolume = Float.MIN_VALUE;
        kdj[0] = Float.MIN_VALUE;
        kdj[1] = Float.MAX_VALUE;
        rsi[0] = Float.MIN_VALUE;
        rsi[1] = Float.MAX_VALUE;
        NewKLineDataItem item;
        for (int i = startIndexKline; i < kLineData.getKlineList().size()
                && (i - startIndexKline) <= klineCount; i++) {

            item = getFQDataItem(((NewKLineDataItem) kLineData.getKlineList().elementAt(i)));

            if (item.getFqPriceHigh() > maxPrice) {
                maxPrice = item.getFqPriceHigh();

            }
            if (item.getFqPriceLow() < minPrice) {
                minPrice = item.getFqPriceLow();

            }
            // 与数据无关如何还原也不影响
            if (item.getAmountVolume() > maxVolume) {
                maxVolume = item.getAmountVolume();
            }

            // 均线参与最大值计算
            if (((item.getFqAvarage5() != 0) && item.getFqAvarage5() > maxPrice)) {

                maxPrice = item.getFqAvarage5();

            }

            if (item.getFqAvarage10() != 0 && item.getFqAvarage10() > maxPrice) {
                maxPrice = item.getFqAvarage10();

            }

            if (item.getFqAvarage20() != 0 && item.getFqAvarage20() > maxPrice) {
                maxPrice = item.getFqAvarage20();

            }

            // 均线参与最小值计算
            if ((item.getFqAvarage5() > 0) && item.getFqAvarage5() < minPrice) {

                minPrice = item.getFqAvarage5();
            }

            if (item.getFqAvarage10() > 0 && item.getFqAvarage10() < minPrice) {

                minPrice = item.getFqAvarage10();
            }
            if (item.getFqAvarage20() > 0 && item.getFqAvarage20() < minPrice) {

                minPrice = item.getFqAvarage20();
            }
            // 求KDJ指标最大值
            if (kdj[0] < getMax3(item.K, item.D, item.J)) {
                kdj[0] = getMax3(item.K, item.D, item.J);
            }
            // 求KDJ指标最小值
            if (kdj[1] > getMin3(item.K, item.D, item.J)) {
                kdj[1] = getMin3(item.K, item.D, item.J);
            }
            // 求RSI指标最大值
            if (rsi[0] < getMax2(item.rsi_A, item.rsi_B)) {
                rsi[0] = getMax2(item.rsi_A, item.rsi_B);
            }
            // 求RSI指标最小值
            if (rsi[1] > getMin2(item.rsi_A, item.rsi_B)) {
                rsi[1] = getMin2(item.rsi_A, item.rsi_B);
            }

        }
    }

    private void drawTouchLine() {
        // While the finger is in the chart, moveModel selects the action: 0 zoom, 1 move, 6
        // selection. Modes 3 and 7 do nothing here. Otherwise the last selection line is redrawn
        // and hiding is scheduled.
        if (isTouchInKline() || isTouchInKlineMove()) {
            switch (moveModel) {
                case 0:
                    alculateKlineCountZoom();
                    break;
                case 1:
                    alculateKlineCountMove();
                    break;
                case 6:
                    drawSelectedLine();
                    break;
            }
        } else {
            setTopView();
        }

    }

    /**
     * Centre x of the last selected bar; setTopView redraws the line there while the title is
     * still showing.
     */
    private float xTapKline;// 因为移动悬浮框根据这个位置居中。
    /**
     * Read by alculateKlineCountMove and alculateKlineCountZoom, where -1, and for zoom also 0,
     * mean no change.
     */
    private float moveDistance, zoomDistance;

    private void setTopView() {
        setGoneMessage();

        // The line stays only while the title shows the kline, which message 1 turns off after the
        // delay.
        if (titleParent != null
                && ((TitleView) titleParent).getVisibilityKline() == View.VISIBLE) {
            drawHelp.drawLine(xTapKline, klineRect.getTop(), xTapKline,
                    klineRect.getBottom());
        }
    }

    protected void setGoneMessage() {

        // The hasMessages check keeps only one hide pending, so repeated calls do not push the two
        // second deadline back.
        if (!handler.hasMessages(1)) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 2000);
        }
    }

    /**
     * Runs only during a pinch (nowTouchModle 0). Grows or shrinks bodies by 1 pixel and then
     * moves the window so it stays around middleLine.
     */
    private void alculateKlineCountZoom() {
        if (zoomDistance != -1 && nowTouchModle == 0
                && zoomDistance != 0) {
            if (zoomDistance > 0) {
                alculateZoomKlineCount(1);

                setStartIndexKline(middleLine
                        - (int) (((zoomDistance - klineRect.getLeft() * 2) / 2) / klineWidth));

            } else {

                alculateZoomKlineCount(-1);

                setStartIndexKline(middleLine
                        - (int) (((zoomDistance - klineRect.getLeft() * 2) / 2) / klineWidth));

            }

        }

    }

    private void alculateKlineCountMove() {
        if (moveDistance != -1 && isTouchInKline()) {
            // 根据屏幕的绘制需要，得到要绘制的时间序列的启始点，以及时间序列的宽度
            int line = (int) (moveDistance / klineWidth);
            if (line == 0 && Math.abs(moveDistance) > klineWidth / 3
                    && moveDistance != 0) {
                if (moveDistance < 0) {
                    line = -1;
                } else {
                    line = 1;
                }
            }
            startIndexKline += line;
            if (startIndexKline < 0) {
                startIndexKline = 0;
            }
            // Stops the window from running past the end: the start is clamped to size minus
            // klineCount.
            if (null != kLineData
                    && startIndexKline + klineCount >= kLineData.getKlineList().size()) {
                startIndexKline = kLineData.getKlineList().size() - klineCount;
            }

        }
    }

    /**
     * Offset of the selected bar within the window, not an index into the data list.
     */
    private int selectedLine;

    private void drawSelectedLine() {

        if (isTouchInKlineMove() ) {
            Log.e("tag","drawSelectedLine");
            
            // The x offset becomes a bar slot. For example, left 20, step 11 and a touch at 75
            // give 55 / 11 = slot 5; touches in the last slot pick klineCount.
            if (xScreen <= klineRect.getRight() - klineWidth) {
                float x = xScreen - klineRect.getLeft();
                selectedLine = (int) (x / klineWidth);
            } else {
                selectedLine = klineCount;
            }
            int iSize = 0;
            if (null != kLineData) {
                iSize = kLineData.getKlineList().size();
            }

            // Clamped to at least 0 and to the last bar that exists.
            if (selectedLine <= 0) {
                selectedLine = 0;
            } else if (selectedLine + startIndexKline >= iSize) {
                selectedLine = (iSize - startIndexKline - 1);
            }
            if (iSize > (startIndexKline + selectedLine)) {
                NewKLineDataItem item = (NewKLineDataItem) kLineData.getKlineList().elementAt(
                        (startIndexKline + selectedLine));
                // At offset 0 of a window starting at 0, the previous bar is the selected bar
                // itself.
                NewKLineDataItem leftdata = (NewKLineDataItem) kLineData.getKlineList().elementAt(
                        (startIndexKline + selectedLine > 0 ? startIndexKline
                                + selectedLine - 1 : 0));

                if (leftdata != null) {
                    int type = kLineData.getKlineType();
                    if ((SecType.isIndexFuture(leftdata.parent.secType) || SecType
                            .isFuture(leftdata.parent.secType))
                            && (type == 0
                                    || type == 1 || type == 2)) {
                        /*
                         * 期货类像上交所ag期货的前一天收盘价不一定是实际的收盘价
                         * 而是 计算后的一个收盘价。所以以K线的结算价为参考。
                         */
                        yesClose = leftdata.settle;
                        if (yesClose == 0) {
                            // 无结算价时取前一根K线的收盘价
                            yesClose = leftdata.getFqPriceClose();
                        }
                    } else {
                        yesClose = leftdata.getFqPriceClose();
                    }
                } else {
                    // Float.MAX_VALUE marks that no previous bar was found; the selected bar's own
                    // close is then used.
                    yesClose = Float.MAX_VALUE;
                }

                if (item != null && klineTopMAView != null) {
                    if (yesClose == Float.MAX_VALUE) {
                        yesClose = item.getFqPriceClose();
                    }
                    // Right edge of the selected slot. Both branches that use it put the line on
                    // the body's centre: with slot 5, left 20 and step 11 that is 86 - 2 - 4.5 =
                    // 79.5.
                    float right = (selectedLine + 1) * (klineWidth)
                            + klineRect.getLeft();
                    float xTap;
                    if (xScreen > right - 100) {
                        xTap = right - oneLineInterval - oneLineWidth / 2;
                    } else if (xScreen <= klineRect.getLeft()) {
                        xTap = klineRect.getLeft() + oneLineWidth / 2;
                    } else {
                        xTap = right - oneLineWidth / 2 - oneLineInterval;
                    }
                    xTapKline = xTap;

                    drawHelp.drawLine(xTap, klineRect.getTop(), xTap,
                            klineRect.getBottom());
                    klineTopMAView.setHidden(false);
                    klineTopMAView.setItem(item,precision);
                    
                    // The title is updated through the handler so it changes from the message loop
                    // instead of during drawing.
                    setTopTitle(item);

                }
            }
        } else {
            setTopView();
        }

    }

    private void setTopTitle(NewKLineDataItem item) {
        // Message 0 carries the item and precision; yesClose is read from the field when the
        // message is handled.
        Message m = handler.obtainMessage();
        m.what = 0;
        m.arg1 = precision;
        m.obj = item;
        handler.sendMessage(m);
    }

    /**
     * 数据加载
     */
    @Override
    public void setListData(ILineDataAdapter data) {

    }

    /**
     * Expects non-null data, because alculateKlineCount reads its list size at once. The window is
     * sized before the repaint so the first draw shows the newest bars.
     */
    public void setListData(NewKLineData data) {
        closeProgress();
        kLineData = data;
        alculateKlineCount();
        repaint();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the view. Message 0
     * shows the title, 1 hides the floating view and title, and 2 is the long-press timer.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (titleParent != null) {
                        ((TitleView) titleParent).setVisibilityKline(View.VISIBLE);// 显示K线标题
                        NewKLineDataItem item = (NewKLineDataItem) msg.obj;
                        ((TitleView) titleParent).updateKline( item,
                                msg.arg1,yesClose);
                    }
                    break;
                case 1:
                    if (klineTopMAView != null) {
                        klineTopMAView.setVisibility(View.GONE);

                    }
                    if (titleParent != null) {//隐藏K线标题
                        ((TitleView) titleParent).setVisibilityKline(View.INVISIBLE);
                    }
                    break;
                case 2:
                    // A long press becomes a selection only if no drag has started, meaning
                    // moveModel is still 3.
                    if (moveModel == 3) {
                        // 长按后进入悬停模式
                        moveModel = 6;
                        repaint();
                    }
                    break;
            }

        }
    };

    /**
     * Helpers for the KDJ and RSI extremes in alculateMaxMin.
     */
    private float getMax3(float f, float g, float h) {
        float t = f > g ? f : g;
        t = t > h ? t : h;
        return t;
    }

    private float getMin3(float f, float g, float h) {
        float t = f > g ? g : f;
        t = t > h ? h : t;
        return t;
    }

    private float getMax2(float f, float g) {
        return f > g ? f : g;
    }

    private float getMin2(float f, float g) {
        return f > g ? g : f;
    }

    /**
     * touchMove compares against the touch start time and x to tell a long press from a drag.
     */
    private long beginTouchTime;
    private float beginXScreen = 0;

    @Override
    public void touchBegan(float x, float y) {
        // Mode 3 means the touch is still undecided; message 2 is scheduled unless one is already
        // pending.
        moveModel = 3;
        isMove = true;
        xScreen = x;
        yScreen = y;
        beginXScreen = x;
        beginTouchTime = System.currentTimeMillis();
        if (isHover()) {
            moveModel = 6;
        }
        if (!handler.hasMessages(2)) {
            Message m = handler.obtainMessage();
            m.what = 2;
            handler.sendMessageDelayed(m, CELL_TIME);
        }

    }

    @Override
    public void touchEnd(float x, float y) {
        // Resetting middleLine makes the next pinch choose a new centre.
        isMove = false;
        moveModel = 3;
        middleLine = -1;
    }

    @Override
    public void touchMove(float x, float y) {
        // Touches are ignored unless the rounded price range is not flat, which also needs data to
        // have been drawn.
        if ( CommonFunc.fixFloat(maxPrice, precision) > CommonFunc.fixFloat(minPrice, precision)) {
           
        isMove = true;
        // Within 700 ms and 30 dp of the start the touch stays undecided. For example, 40 dp of
        // travel after 200 ms switches it to drag mode 7. Once it is in mode 6, moves only update
        // xScreen, so the selection follows the finger.
        if (moveModel == 3
                && System.currentTimeMillis() - beginTouchTime < CELL_TIME
                && Math.abs(beginXScreen - x) < StringUtils.dipToPx(30)) {
            moveModel = 3;
        } else if (moveModel == 3) {
            moveModel = 7;
        }

        // confirm should move/zoom
        if (moveModel == 7) {
            // The previous x minus the current x, so dragging left gives a positive distance and
            // shows later bars.
            klineMove((xScreen - x));
        }
        xScreen = x;
        yScreen = y;
        
    } 
    }

    /**
     * Same pixel-to-bar conversion as alculateKlineCountMove, with clamping at both ends. For
     * example, 100 bars, count 29 and start 65 + 10 give 75, which is clamped to 71.
     */
    private void klineMove(float distance) {
        if (isTouchInKline()) {
            // 根据屏幕的绘制需要，得到要绘制的时间序列的启始点，以及时间序列的宽度
            int line = (int) (distance / klineWidth);
            if (line == 0 && Math.abs(distance) > klineWidth / 3
                    && distance != 0) {
                if (distance < 0) {
                    line = -1;
                } else {
                    line = 1;
                }
            }
            if (startIndexKline + line <= kLineData.getKlineList().size()) {
                startIndexKline += line;
                if (startIndexKline < 0) {
                    startIndexKline = 0;
                }

                if (null != kLineData
                        && startIndexKline + klineCount >= kLineData.getKlineList().size()) {
                    startIndexKline = kLineData.getKlineList().size()
                            - klineCount;
                }
                if (startIndexKline < 0) {
                    startIndexKline = 0;
                }
            }
        }

    }

    @Override
    public void touchZoom(float point1X, float point1Y, float point2X,
            float point2Y) {
        // Starting a pinch clears any selection line and schedules the title to hide.
        setTopView();
        isMove = true;
        nowTouchModle = 0;
        if (middleLine == -1) {
            xScreen = point1X;
            yScreen = point1Y;
            x1Screen = point2X;
            y1Screen = point2Y;

            // The first callback fixes the bar under the finger midpoint. For example, left 20,
            // fingers at 100 and 200, and a step of 11 give (300 - 40) / 22 = 11 bars past the
            // start.
            middleLine = (int) (((xScreen + x1Screen - klineRect.getLeft() * 2) / (2*klineWidth)))
                    + startIndexKline;
        }
        // 两点是否在不断扩大，如果是的话继续级数放大
        int nowDistance = (int) Math.abs(point1X - point2X) / 2;
        int oldDistance = (int) Math.abs(xScreen - x1Screen) / 2;
        // Spreading fingers widen the bodies by half a pixel per callback, and pinching narrows
        // them; equal distances change nothing.
        if (nowDistance > oldDistance) {

            if (alculateZoomKlineCount(0.5f)){
                setStartIndexKline(middleLine
                        -(int)((zoomDistance - klineRect.getLeft() * 2)/klineWidth));
            }

        } else if (nowDistance < oldDistance) {
            if (alculateZoomKlineCount(-0.5f)) {
                setStartIndexKline((middleLine
                        -(int)((zoomDistance - klineRect.getLeft() * 2)/klineWidth)));
            }
        }

        // Stored so the next callback compares against these positions.
        xScreen = point1X;
        yScreen = point1Y;
        x1Screen = point2X;
        y1Screen = point2Y;

    }

    // 计算缩放KLINE显示范围
    private boolean alculateZoomKlineCount(float width) {
        // The limits only decide whether a step may start, so a step can end just past them: from
        // 26.5, +1 gives 27.5. It also end-aligns the window, which callers then move back around
        // middleLine. It returns whether the width changed.
        float minWidth = 2.25f;
        float maxWidth = 27;
        if ((oneLineWidth > minWidth && oneLineWidth < maxWidth)
                || (oneLineWidth <= minWidth && width > 0)
                || (oneLineWidth >= maxWidth && width < 0)) {
            oneLineWidth += width;
            oneLineInterval = EACHKLINECELLWIDTH;
            klineWidth = oneLineInterval + oneLineWidth;
            klineCount = (int) (klineRect.getWidth() / klineWidth);

            // With 100 bars and a step of 28.5, a width of 330 holds 11 bars, so the start becomes
            // 89.
            startIndexKline = kLineData.getKlineList().size() - klineCount;
            return true;
        }
        return false;
    }

    public void setStartIndexKline(int index) {
        startIndexKline = index;
        // The upper clamp comes first and the lower one last, so with fewer bars than klineCount
        // the start ends at 0. For example, 20 bars and a count of 29 give -9, which becomes 0.
        if (startIndexKline > kLineData.getKlineList().size() - klineCount) {
            startIndexKline = kLineData.getKlineList().size() - klineCount;
        }
        if (startIndexKline < 0) {
            startIndexKline = 0;

        }

    }

    /**
     * Does nothing; two-finger gestures are handled in touchZoom.
     */
    @Override
    public void touchTwoMove(float point1X, float point1Y, float point2X,
            float point2Y) {

    }

    public void clearMove() {
        moveModel = 3;
        isMove = false;
        // With both coordinates at 0, the chart hit tests fail until the next touchBegan.
        xScreen = 0;
        yScreen = 0;
        beginXScreen = 0;

    }

    private KlineMoveView klineTopMAView;

    @Override
    protected void dispose() {
        // After this, kLineData is null, so drawScreen skips all drawing.
        super.dispose();

        ma5Color = null;
        ma10Color = null;
        ma20Color = null;
        guidlineColor = null;
        indecatorAColor = null;
        indecatorBColor = null;
        indeacatorCcolor = null;
        kLineData = null;
        kdj = null;
        macd = null;
        rsi = null;
        mMa5Path = null;
        mMa10Path = null;
        mMa20Path = null;
        mIndicatorAPath = null;
        mIndicatorBPath = null;
        mIndicatorCPath = null;
        lowLable = null;
        highLable = null;
        
        fqFactorNet = null;
    }


}
