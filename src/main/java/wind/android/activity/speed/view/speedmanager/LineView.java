/*
 * Base chart view that lays out price and volume scale labels to the left of the plot area, date
 * labels below it, and a centred progress bar. onLayout recomputes mainRect and klineRect from the
 * view size and the children's measured sizes, so subclass drawing that uses these rectangles is
 * valid only after a layout pass. onDraw hands the canvas to drawHelp before calling drawScreen,
 * so drawBackGround and other drawHelp calls work only inside a draw pass. Subclasses fill in
 * drawScreen, setListData and the touch hooks, and this class only calls them and asks for a
 * redraw.
 */
package wind.android.activity.speed.view.speedmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import datamodel.network.ILineDataAdapter;

import util.CGRect;
import util.StringUtils;

import wind.android.activity.speed.drawhelp.DrawHelp;

/**
 * 线图的底板：主区 mainRect，左边留 maxLeft 宽放刻度，下边放日期，其余为图区 klineRect。
 * 图区上部按 kline_bili[0]:kline_bili[1] 分为价格区和副图，副图再让出 kline_bili[2] 像素的间隔。
 * 单指按下、移动、抬起转给 touchBegan/touchMove/touchEnd，双指转给 touchZoom，每次之后重画。
 */
public class LineView extends ViewGroup implements BaseLine, View.OnTouchListener {
    protected int precision = 2;
    protected CGRect mainRect = new CGRect(0, 0, 0, 0);
    protected CGRect klineRect = new CGRect(0, 0, 0, 0);
    /**
     * Ratio parts for the price area and the sub chart, then the gap in pixels; with {2, 1, 10}
     * the price area takes two thirds of klineRect's height.
     */
    protected int[] kline_bili = {2, 1, 10};
    /**
     * Width of the left scale column, set in onLayout; the scale labels are right-aligned 2 pixels
     * to the left of it.
     */
    protected int maxLeft;
    protected float xScreen, yScreen, x1Screen, y1Screen;
    protected boolean isMove;
    protected boolean lastMove;
    protected int moveModel = 3;
    protected DrawHelp drawHelp = new DrawHelp();
    protected TextView highPrice, middlePrice, lowPrice, middleExchange;
    protected TextView leftDate, middleDate, rightDate;
    /**
     * 标题栏，显示十字线所在K线的数值
     */
    protected Object titleParent;
    private ProgressBar progressBar;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default, so without this drawScreen would never run; the
        // labels are then created in a fixed order and kept in fields that onLayout places
        // directly.
        setWillNotDraw(false);
        setOnTouchListener(this);
        highPrice = addLabel();
        middlePrice = addLabel();
        lowPrice = addLabel();
        middleExchange = addLabel();
        leftDate = addLabel();
        middleDate = addLabel();
        rightDate = addLabel();
        progressBar = new ProgressBar(getContext());
        addView(progressBar);
    }

    private TextView addLabel() {
        TextView label = new TextView(getContext());
        // The size is given in pixels, so the font's point size is used as is and is not scaled by
        // screen density.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFont.getPointSize());
        label.setTextColor(writeColor.getColor());
        addView(label);
        return label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured AT_MOST this view's size, so the labels and the progress bar take
        // their wrap size, which onLayout reads through getMeasuredWidth and getMeasuredHeight.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        maxLeft = StringUtils.dipToPx(50);
        int dateHeight = leftDate.getMeasuredHeight();
        // Top margin of the plot: 1 dip plus 20 pixels.
        int top = StringUtils.dipToPx(1) + 20;
        mainRect = new CGRect(0, 0, width, height);
        // The plot starts at maxLeft and the top margin. Its width is the view width minus maxLeft
        // and 5 pixels, and its height is what remains above the date row.
        klineRect = new CGRect(maxLeft, top, width - maxLeft - 5, height - top - dateHeight);
        // Integer split of the plot height by kline_bili; for a plot 300 pixels high, 300 * 2 / (2
        // + 1) = 200.
        int priceHeight = klineRect.getHeight() * kline_bili[0] / (kline_bili[0] + kline_bili[1]);
        placeRight(highPrice, klineRect.getTop());
        // The middle price label is centred at half the price area, e.g. 100 pixels below the plot
        // top.
        placeRight(middlePrice, klineRect.getTop() + priceHeight / 2 - middlePrice.getMeasuredHeight() / 2);
        placeRight(lowPrice, klineRect.getTop() + priceHeight - lowPrice.getMeasuredHeight());
        // Sub chart height is a third of the plot minus the gap, e.g. 300 / 3 - 10 = 90, so
        // middleExchange is centred 45 pixels above the plot bottom.
        int volumeHeight = klineRect.getHeight() / 3 - kline_bili[2];
        placeRight(middleExchange, klineRect.getBottom() - volumeHeight / 2 - middleExchange.getMeasuredHeight() / 2);
        // The date row sits directly under the plot, with the left date flush left, the middle
        // date centred and the right date flush right.
        int dateTop = klineRect.getBottom();
        leftDate.layout(klineRect.getLeft(), dateTop, klineRect.getLeft() + leftDate.getMeasuredWidth(), dateTop + dateHeight);
        int mid = klineRect.getLeft() + klineRect.getWidth() / 2 - middleDate.getMeasuredWidth() / 2;
        middleDate.layout(mid, dateTop, mid + middleDate.getMeasuredWidth(), dateTop + dateHeight);
        rightDate.layout(klineRect.getRight() - rightDate.getMeasuredWidth(), dateTop, klineRect.getRight(), dateTop + dateHeight);
        // The progress bar is centred in the whole view, not in the plot.
        int px = width / 2 - progressBar.getMeasuredWidth() / 2;
        int py = height / 2 - progressBar.getMeasuredHeight() / 2;
        progressBar.layout(px, py, px + progressBar.getMeasuredWidth(), py + progressBar.getMeasuredHeight());
    }

    /**
     * Places a scale label inside the left column, its right edge 2 pixels left of maxLeft,
     * starting at the given top.
     */
    private void placeRight(View label, int top) {
        label.layout(maxLeft - label.getMeasuredWidth() - 2, top, maxLeft - 2, top + label.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawHelp.setCanvas(canvas);
        drawScreen();
    }

    /**
     * postInvalidate can be called from any thread; the redraw then happens on the UI thread
     * through onDraw.
     */
    public void repaint() {
        postInvalidate();
    }

    /**
     * Drawing hook for subclasses, called on every onDraw after drawHelp has the canvas.
     */
    public void drawScreen() {
    }

    /**
     * 图区边框，价格区四等分虚线，价格区与副图的分隔线
     */
    void drawBackGround() {
        // Same formula as in onLayout, so the separator line lines up with the low price label.
        int priceHeight = klineRect.getHeight() * kline_bili[0] / (kline_bili[0] + kline_bili[1]);
        drawHelp.setStrokeStyle(DrawHelp.SOLID);
        drawHelp.setColor(0xff8c8c8c);
        drawHelp.drawRect(klineRect);
        drawHelp.drawLine(klineRect.getLeft(), klineRect.getTop() + priceHeight, klineRect.getRight(), klineRect.getTop() + priceHeight);
        drawHelp.setStrokeStyle(DrawHelp.DOTTED);
        for (int i = 1; i < 4; i++) {
            // Float division keeps fractions; with priceHeight 200 the dotted lines fall 50, 100
            // and 150 pixels below the top.
            float y = klineRect.getTop() + priceHeight * i / 4f;
            drawHelp.drawLine(klineRect.getLeft(), y, klineRect.getRight(), y);
        }
        // The style is reset to solid so that later drawing in the same pass is not dotted.
        drawHelp.setStrokeStyle(DrawHelp.SOLID);
    }

    void closeProgress() {
        // GONE also takes the bar out of layout; nothing here makes it visible again.
        progressBar.setVisibility(View.GONE);
    }

    protected void dispose() {
        // Drops the reference to the title row so the view no longer updates it.
        titleParent = null;
    }

    public void setListData(ILineDataAdapter data) {
    }

    public void touchBegan(float x, float y) {
    }

    public void touchEnd(float x, float y) {
    }

    public void touchMove(float x, float y) {
    }

    public void touchZoom(float x, float y, float x1, float y1) {
    }

    public void touchTwoMove(float x, float y, float x1, float y1) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchBegan(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move with two or more pointers goes to touchZoom with the first two
                // pointers. Pointer-down and pointer-up actions are not matched, so a second
                // finger is first seen at the next move.
                if (event.getPointerCount() > 1) {
                    touchZoom(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                } else {
                    touchMove(event.getX(), event.getY());
                }
                break;
            // Cancel is treated like lifting the finger, so subclasses clean up the same way in
            // both cases.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchEnd(event.getX(), event.getY());
                break;
        }
        // A redraw follows every event, including unmatched ones, and returning true keeps the
        // rest of the gesture coming to this view.
        repaint();
        return true;
    }
}
