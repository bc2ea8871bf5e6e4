/*
 * Draws its text itself: the content is entity-decoded, greedily wrapped into rows by measured
 * width while keeping numbers, words and closing punctuation together, and each row is drawn
 * either justified, with CJK characters spread to fill the width, or plainly when it ends a
 * paragraph. setText turns the rows into a height that onMeasure and onDraw force on the view, and
 * splitting waits for a width from onSizeChanged. With an attached ScrollView, only rows in its
 * viewport are drawn. With a listener set, a held press turns dragging into an underline selection
 * whose text goes to the listener on release.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import listener.DisposeListener;

import util.FontModel;
import util.SkinUtil;
import util.StringUtils;

/**
 * Row state (texts, charHeight, mWidth, lastContent) is shared by splitting, measuring, drawing
 * and selection, so each path reads whatever the last setText computed.
 */
public class CTextView extends UITextView implements DisposeListener {
    // 行与行之间的间距
    private static final int SPACE = 5;

    // 当前绘制位置的x,y坐标
    private float x, y;

    // 分别保存TextView的左、上、右、下内边距
    private int mLeftPadding, mTopPadding, mRightPadding, mBottomPadding;

    /**
     * mHeight is the height setText derives from the row count; mWidth is the width last reported
     * by onSizeChanged and stays 0 until then, which makes setText only store the text.
     */
    private int mHeight, mWidth;

    // 字符高度和单个汉字的宽度
    private float charHeight, chineseWidth;

    /**
     * Text size in pixels, kept in step with mPaint.
     */
    private float mTextSize;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 保存拆分后的每一行文本
    private List<String> texts = new ArrayList<String>();

    /**
     * Set on a size or width change so autoSplit splits again even when the content equals
     * lastContent.
     */
    private boolean isTextSizeChanged = false;

    private Paint.FontMetrics fm;

    /**
     * textLines counts split rows; realLines is how many are drawn and measured, capped by
     * maxLines unless maxLines is -1, which means no cap.
     */
    private int realLines, textLines, maxLines;

    /**
     * Drawn by onDraw itself over mWidth by the view height; the background setters store it here
     * instead of handing it to the superclass.
     */
    private Drawable mBackground;

    /**
     * Text of the latest drawn selection, with paragraph markers turned into newlines; null until
     * drawSelect builds one and again after it is delivered.
     */
    private String mSelectSb;

    /**
     * ARGB color of the selection lines.
     */
    private int selectColor = 0xff11e0f9;

    /**
     * Press position in view coordinates; clearTouch resets both to 0, and a 0 x is also read as
     * no press.
     */
    float mPressDownX;

    float mPressDownY;

    /**
     * Latest move position, the other end of the selection.
     */
    float mLastMoveX;

    float mLastMoveY;

    /**
     * Half-side of the square around the press point that a move may stay in before the pending
     * long press is cancelled.
     */
    float mTouchScape = StringUtils.dipToPx(10.0F);

    /**
     * Bit set of LONG_TOUCH_IN_POINT (1) and PRESS_IN_POINT (2).
     */
    int mCustomFlag;

    int LONG_TOUCH_IN_POINT = 1;

    int PRESS_IN_POINT = 1 << 1;

    /**
     * Created on the first press and reposted on each press; it sets the long-touch bit only if
     * the press bit is still set when the timeout fires.
     */
    Runnable mCheckAction;

    LongTouchInPointListener mTouchInPointListener;

    private ScrollView mScrollView;

    /**
     * Computed in onLayout as the scroll view's visible top minus this view's visible top, so it
     * is negative when this view starts below the scroll view's top edge.
     */
    private int mTop;

    /**
     * Text last given to setText; after a split it holds the entity-decoded text, and a null text
     * clears it.
     */
    private String lastContent;

    /**
     * Row range and character indexes of the current selection, filled by getDrawPoints and
     * getDrawX and read by drawSelect.
     */
    private int startLine;

    private int endLine;

    private int endIndex;

    private int startIndex;

    /**
     * Overflow position saved by splitLines before getFirstIndex recurses, used when no earlier
     * break exists.
     */
    private int originalI;
	private int scrollHeight;

    /**
     * Appended to each row that ends a paragraph, at a newline or at the end of the text; such
     * rows are drawn without justification and the marker itself is never drawn.
     */
    private static final String END_SPLIT = "§and⋮";

    /**
     * Android attribute namespace used to read maxLines from XML.
     */
    private static final String PATH = "http://schemas.android.com/apk/res/android";

    /**
     * Global visible rectangles filled in onLayout to compute mTop.
     */
    Rect scrollViewRect;
    Rect viewRect;
    /**
     * Without attributes there is no row limit.
     */
    public CTextView(Context context) {
        super(context);
        maxLines = -1;
        init();
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:maxLines, -1 when the attribute is absent.
        maxLines=attrs.getAttributeIntValue(PATH, "maxLines", -1);
        init();
        SkinUtil.setTextColor(context, attrs, this);
    }

    public CTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxLines=attrs.getAttributeIntValue(PATH, "maxLines", -1);
        init();
        SkinUtil.setTextColor(context, attrs, this);
    }

    public void setSelectColor(int color) {
        selectColor = color;
    }

    /**
     * A scroll to y 0 is ignored once the current scroll is more than 10 px away; any other y
     * passes through. Example: at scrollY 40, scrollTo(0, 0) does nothing.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y != 0 || Math.abs(getScrollY()) <= 10) {
            super.scrollTo(x, y);
        }
    }

    /**
     * Without a listener it returns false and leaves handling to the caller; with one it consumes
     * every event so a drag can select.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isWork = true;
        if (mTouchInPointListener == null) {
            isWork = false;
        } else {
            // Every event keeps the parent from intercepting; clearTouch lifts that on release or
            // when the press is cancelled.
            getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressDownX = event.getX();
                mLastMoveY = mPressDownY = event.getY();
                // The press bit tells the delayed check that the finger is still down.
                mCustomFlag = mCustomFlag | PRESS_IN_POINT;
                if (mCheckAction == null) {
                    mCheckAction = new Runnable() {

                        @Override
                        public void run() {
                            if ((mCustomFlag & PRESS_IN_POINT) > 0) {
                                mCustomFlag |= LONG_TOUCH_IN_POINT;
                            }
                        }
                    };
                }
                // The long-touch bit can only be set after the platform long-press timeout.
                postDelayed(mCheckAction, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
                // Delivered only for a long touch; mSelectSb may still be null when no selection
                // was drawn.
                if (isLongTouchScape() && mTouchInPointListener != null) {
                    mTouchInPointListener.onLongTouchInPoint(mSelectSb);
                    mSelectSb = null;
                }
                mCustomFlag = mCustomFlag & ~PRESS_IN_POINT;
                clearTouch();
                break;

            case MotionEvent.ACTION_MOVE:
                mLastMoveX = event.getX();
                mLastMoveY = event.getY();
                // During a long touch each move redraws the selection; before it, a cleared press
                // or a move out of the slop square cancels the pending long press.
                if (isLongTouchScape()) {
                    invalidate();
                } else if (mPressDownX == 0 || !isInTouchScape(mPressDownX, mPressDownY, event.getX(), event.getY())) {
                    clearTouch();
                }
                break;
            default:
                break;
            }
        }
        return isWork;
    }

    /**
     * RectF.contains includes the left and top edges but not the right and bottom. Example:
     * mTouchScape 30 px, press at (100,100): (129,100) is inside, (130,100) is not.
     */
    private boolean isInTouchScape(float x1, float y1, float x2, float y2) {
        RectF scape = new RectF(x1 - mTouchScape, y1 - mTouchScape, x1 + mTouchScape, y1 + mTouchScape);
        if (scape.contains(x2, y2)) {
            return true;
        }
        return false;
    }

    /**
     * Lets the parent intercept again, zeroes the press point, drops the long-touch bit and
     * cancels the pending check; the press bit is left for ACTION_UP to clear.
     */
    private void clearTouch() {
        getParent().requestDisallowInterceptTouchEvent(false);
        mPressDownX = mPressDownY = 0;
        mCustomFlag &= ~LONG_TOUCH_IN_POINT;
        if (mCheckAction != null) {
            removeCallbacks(mCheckAction);
        }
    }

    public void setOnLongTouchInPointListener(LongTouchInPointListener l) {
        mTouchInPointListener = l;
    }

    /**
     * Copies the current color and pixel size from the superclass into mPaint, which does all
     * drawing here.
     */
    public void init() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());
        mTextSize = super.getTextSize();
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(Typeface.SERIF);
        setClickable(true);
        setLongClickable(true);
    }

    private boolean isLongTouchScape() {
        return (mCustomFlag & LONG_TOUCH_IN_POINT) > 0;
    }

    @Override
    public void setTextColor(int color) {
        // mPaint is null while a superclass constructor runs, because field initializers run after
        // it; such a call only reaches super, and init copies the color later.
        if (mPaint != null) {
            mPaint.setColor(color);
        }
        super.setTextColor(color);
    }

    /**
     * Uses the skin's font color for the key, or defaultColor when the skin has none.
     */
    public void setTextColor(String textColor, int defaultColor) {
        FontModel fontModel = SkinUtil.getFont(textColor);
        if (fontModel != null) {
            setTextColor(fontModel.textColor);
        } else {
            setTextColor(defaultColor);
        }
    }

    /**
     * The flag makes the stored text split again at the new size even though its content is
     * unchanged.
     */
    public void setTextSize(float size) {
        isTextSizeChanged = true;
        mTextSize = StringUtils.spTopx(size);
        mPaint.setTextSize(mTextSize);
        if (lastContent != null) {
            setText(lastContent);
        }
        super.setTextSize(mTextSize);
    }

    /**
     * Returns the superclass size converted with StringUtils.pxToDip, not pixels.
     */
    @Override
    public float getTextSize() {
        return StringUtils.pxToDip(super.getTextSize());
    }

    /**
     * Before onSizeChanged supplies a width, only stores the text, which that call splits later.
     * Otherwise height = (charHeight + SPACE) * rows, truncated, plus a quarter of charHeight and
     * the paddings. Example: charHeight 40, 3 rows, no padding: 45 * 3 + (40 >> 2) = 145.
     */
    public void setText(String text) {
        if (mWidth == 0) {
            lastContent = text;
            super.setText(lastContent);
            return;
        }
        mPaint.setAntiAlias(true);
        fm = mPaint.getFontMetrics();
        // ascent is negative, so this is the full glyph height.
        charHeight = fm.descent - fm.ascent;
        // Every CJK character is assumed to be this wide while splitting.
        chineseWidth = mPaint.measureText("辨");
        autoSplit(text);
        textLines = texts.size();
        if (maxLines == -1) {
            realLines = textLines;
            mHeight = (int) ((charHeight + SPACE) * textLines) + ((int) charHeight >> 2) + mTopPadding
                    + mBottomPadding;
        } else {
            realLines = maxLines < textLines ? maxLines : textLines;
            mHeight = (int) ((charHeight + SPACE) * realLines) + ((int) charHeight >> 2) + mTopPadding
                    + mBottomPadding;
        }
        // lastContent now holds the text autoSplit kept, or null.
        super.setText(lastContent);
    }

    public void setMaxLines(int maxlines) {
        maxLines = maxlines;
        super.setMaxLines(maxlines);
        // Counts the drawn rows and the height again for the stored text.
        if (lastContent != null) {
            setText(lastContent);
        }
    }

    public static class DefaultSNoteLongTouchInPointListener implements LongTouchInPointListener {
        Context mContext;

        public DefaultSNoteLongTouchInPointListener(Context context) {
            mContext = context;
        }

        @Override
        public void onLongTouchInPoint(String selectText) {
            if (selectText != null && selectText.length() == 0) {
            }
        }
    }

    /**
     * A negative value keeps the previous one. The values feed only this class's own splitting,
     * measuring and drawing; super.setPadding is not called.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        if (left >= 0) {
            mLeftPadding = left;
        }
        if (top >= 0) {
            mTopPadding = top;
        }
        if (right >= 0) {
            mRightPadding = right;
        }
        if (bottom >= 0) {
            mBottomPadding = bottom;
        }
    }

    public void setBackgroundColor(int color) {
        setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Resource 0 clears the background.
     */
    public void setBackgroundResource(int resid) {
        Drawable d = null;
        if (resid != 0) {
            d = getResources().getDrawable(resid);
        }
        setBackgroundDrawable(d);
    }

    /**
     * Stored for onDraw; the superclass background is not set.
     */
    public void setBackgroundDrawable(Drawable d) {
        mBackground = d;
    }

    // 当对TextView进行测量的时候激发该方法
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once setText has computed mHeight it replaces the measured height; 0 means not computed
        // yet, and the superclass result stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getMeasuredHeight() != mHeight && mHeight!= 0) {
            this.setMeasuredDimension(getMeasuredWidth(), mHeight);
        }
    }

    /**
     * A new width splits the stored text again; the flag is needed because autoSplit skips text
     * equal to lastContent.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mWidth != w) {
            mWidth = w;
            if (lastContent != null) {
                isTextSizeChanged = true;
                setText(lastContent);
            }
        }
    }

    /**
     * Scrolls the scroll view to 0 for a moment so mTop is measured at a fixed scroll position,
     * then restores the previous scroll.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mScrollView != null) {
            int sy = mScrollView.getScrollY();
            mScrollView.scrollTo(0, 0);
            scrollViewRect = new Rect();
            mScrollView.getGlobalVisibleRect(scrollViewRect);
            viewRect=new Rect();
            this.getGlobalVisibleRect(viewRect);
            mTop=scrollViewRect.top-viewRect.top;
            mScrollView.scrollTo(0, sy);
        }
    }

    /**
     * Without a scroll view every row is drawn.
     */
    public void setScrollView(ScrollView view) {
        mScrollView = view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A height other than mHeight is applied with setHeight, which requests a new layout, and
        // this frame draws nothing.
        if (mHeight != this.getHeight()) {
            this.setHeight(mHeight);
            return;
        }
        if (mBackground != null) {
            mBackground.setBounds(0, 0, mWidth, this.getHeight());
            mBackground.draw(canvas);
        }
        int sy = 0;
        // y starts at the first baseline, charHeight below the top padding, and moves by
        // charHeight + SPACE per row.
        x = mLeftPadding;
        y = mTopPadding + charHeight;
        if (mScrollView != null) {
            sy = mScrollView.getScrollY();
			scrollHeight=mScrollView.getHeight();
        }
        // y - sy places a row relative to the viewport, offset by mTop. Rows above it are skipped
        // but still advance y; the loop stops once a row is more than a row height below the
        // viewport. Example: mTop -200, sy 400: a baseline at 150 gives -250 < -200 and is
        // skipped.
        for (int i = 0; i < realLines; i++) {
            if (mScrollView != null) {
                if ((y - sy) < mTop) {
                    y += charHeight + SPACE;
                    continue;
                } else if ((y - sy) > charHeight + mTop + scrollHeight) {
                    break;

                }
            }
            splitDiffentChar(canvas, texts.get(i), x);
            y += charHeight + SPACE;
        }
        // The selection is drawn over the text only during a long touch.
        if (isLongTouchScape() && mTouchInPointListener != null) {
            drawSelect(canvas);
        }
    }

    /**
     * Touch y is shifted by the view's own scroll into content coordinates; the text is cut from
     * the row strings with the indexes getDrawPoints leaves in the fields, and on a single row the
     * end is clamped to the row length.
     */
    private void drawSelect(Canvas canvas) {
        if (mPressDownX != 0 || mPressDownY != 0 || mLastMoveX != 0 || mLastMoveY != 0) {
            float[] draws = getDrawPoints(mPressDownX, mPressDownY + getScrollY(), mLastMoveX, mLastMoveY
                    + getScrollY());
            if (draws != null) {
                StringBuffer selectSb = new StringBuffer();
                Paint p = new Paint();
                p.setColor(selectColor);
                if (draws[1] == draws[3]) {
                    if (endIndex > texts.get(startLine).length()) {
                        selectSb.append(texts.get(startLine).substring(startIndex, texts.get(startLine).length()));
                    } else {
                        selectSb.append(texts.get(startLine).substring(startIndex, endIndex));
                    }
                    canvas.drawLine(draws[0], draws[1], draws[2], draws[3], p);
                } else {
                    int line = startLine - 1;
                    // Walks from the start line's y to the end line's y, one row pitch at a time:
                    // the first row gives text from startIndex on, the last up to endIndex, rows
                    // between in full.
                    for (float i = draws[1]; i <= draws[3]; i = i + charHeight + SPACE) {
                        line++;
                        if (i == draws[1]) {
                            selectSb.append(texts.get(line).substring(startIndex));
                            canvas.drawLine(draws[0], i, mWidth - mRightPadding, i, p);
                        } else if (i == draws[3]) {
                            if (endIndex > texts.get(line).length()) {
                                selectSb.append(texts.get(line));
                            } else {
                                selectSb.append(texts.get(line).substring(0, endIndex));
                            }
                            canvas.drawLine(mLeftPadding, i, draws[2], i, p);
                        } else {
                            selectSb.append(texts.get(line));
                            canvas.drawLine(mLeftPadding, i, mWidth - mRightPadding, i, p);
                        }
                    }
                }
                // Rows taken whole still carry the paragraph marker, which becomes a newline here.
                mSelectSb = selectSb.toString().replaceAll(END_SPLIT, "\n");

            }
        }
    }

    /**
     * A touch maps to a row by subtracting the top padding and half of charHeight, dividing by the
     * row pitch and truncating, then clamping to existing rows. Example: padding 0, charHeight 40,
     * SPACE 5: y 70 gives (70 - 20) / 45 = 1.1, row 1.
     */
    private float[] getDrawPoints(float startX, float startY, float endX, float endY) {
        startLine = (int) ((startY - mTopPadding - charHeight / 2) / (charHeight + SPACE));
        endLine = (int) ((endY - mTopPadding - charHeight / 2) / (charHeight + SPACE));
        startLine = startLine >= textLines ? textLines - 1 : startLine;
        startLine = startLine < 0 ? 0 : startLine;
        endLine = endLine >= textLines ? textLines - 1 : endLine;
        endLine = endLine < 0 ? 0 : endLine;
        // Swaps so the start comes first: x alone on the same row, row and x together when dragged
        // upward.
        if (startLine == endLine && startX > endX) {
            float tmp = startX;
            startX = endX;
            endX = tmp;
        } else if (startLine > endLine) {
            int tmpLine = startLine;
            startLine = endLine;
            endLine = tmpLine;
            float tmpX = startX;
            startX = endX;
            endX = tmpX;
        }
        // Each line sits 4 px below its row's baseline.
        float startDrawY = mTopPadding + charHeight + (charHeight + SPACE) * startLine + 4;
        float endDrawY = mTopPadding + charHeight + (charHeight + SPACE) * endLine + 4;
        float[] result;
        // Empty text has no lines to select from.
        if (textLines == 0) {
            return null;
        }
        String startLineText = texts.get(startLine);
        String endLineText = texts.get(endLine);
        // A selection within one empty row yields null, so nothing is drawn.
        if (!(startLine == endLine && (startLineText == null || startLineText.length() == 0))) {
            float startDrawX = getDrawX(startLineText, startX, true);
            float endDrawX = getDrawX(endLineText, endX, false);
            result = new float[] { startDrawX, startDrawY, endDrawX, endDrawY };
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Repeats the widths used in drawing, justified or, on a paragraph's last row, plain without
     * the marker, so a touch x maps to the character drawn there. An empty start line moves the
     * selection to the next line at index 0. A touch past the end clamps start to the last char and
     * end to the line length.
     */
    private float getDrawX(String text, float x, boolean isStart) {
        float drawX;
        if (text == null || text.length() == 0) {
            if (isStart) {
                startLine++;
                startIndex = 0;
                drawX = mLeftPadding;
            } else {
                endIndex = 0;
                drawX = mLeftPadding;
            }
            return drawX;
        }
        Object[] splits = spitLine(text);
        List<String> spitStrs = (List<String>) splits[0];
        List<String> spitTypes = (List<String>) splits[1];
        int size = spitStrs.size();
        StringBuffer chineseStrs = new StringBuffer();
        StringBuffer otherStrs = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (spitTypes.get(i).equals("1")) {
                otherStrs.append(spitStrs.get(i));
            } else {
                chineseStrs.append(spitStrs.get(i));
            }
        }
        // Same share as splitDiffentChar: width left after the non-CJK runs divided by the CJK
        // count. Example: 300 px free, 60 px of other text, 8 CJK chars: 30 px each. With no CJK
        // characters this float division by zero gives Infinity or NaN without throwing, and the
        // value is never used.
        float oneChineseWidth = (mWidth - mLeftPadding - mRightPadding - mPaint.measureText(otherStrs.toString()))
                / chineseStrs.length();
        // A paragraph-end row is drawn plain, so every character there uses its measured width.
        boolean isEnd = text.endsWith(END_SPLIT);
        int len = isEnd ? text.length() - END_SPLIT.length() : text.length();
        drawX = mLeftPadding;
        float charWidth = 0;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (charIsChinese(c) && !isEnd) {
                charWidth = oneChineseWidth;
            } else {
                charWidth = mPaint.measureText(String.valueOf(c));
            }
            drawX += charWidth;
            // The first character whose right edge passes x: its index is stored and its left edge
            // returned.
            if (drawX > x) {
                if (isStart) {
                    startIndex = i;
                } else {
                    endIndex = i;
                }
                drawX -= charWidth;
                return drawX;
            }
        }
        if (isStart) {
            startIndex = len > 0 ? len - 1 : 0;
            drawX -= charWidth;
        } else {
            endIndex = len;
        }
        return drawX;
    }

    /**
     * Splits a row into maximal runs of CJK characters (type "0") and other characters (type "1")
     * in two parallel lists, flushing the open run at the last character. Example: "ab中文c" gives
     * ["ab", "中文", "c"] with ["1", "0", "1"]; an empty row gives two empty lists.
     */
    private Object[] spitLine(String line) {
        int length = line.length();
        List<String> spitStrs = new ArrayList<String>();
        List<String> spitTypes = new ArrayList<String>();
        StringBuffer tmpChinese = null;
        StringBuffer tmpOther = null;
        for (int j = 0; j < length; j++) {
            if (charIsChinese(line.charAt(j))) {
                if (tmpOther != null) {
                    spitStrs.add(tmpOther.toString());
                    spitTypes.add("1");
                    tmpOther = null;
                }
                if (tmpChinese == null) {
                    tmpChinese = new StringBuffer();
                }
                tmpChinese.append(line.charAt(j));
                if (j == length - 1) {
                    spitStrs.add(tmpChinese.toString());
                    spitTypes.add("0");
                }
            } else {
                if (tmpChinese != null) {
                    spitStrs.add(tmpChinese.toString());
                    spitTypes.add("0");
                    tmpChinese = null;
                }
                if (tmpOther == null) {
                    tmpOther = new StringBuffer();
                }
                tmpOther.append(line.charAt(j));
                if (j == length - 1) {
                    spitStrs.add(tmpOther.toString());
                    spitTypes.add("1");
                }
            }
        }
        return new Object[] { spitStrs, spitTypes };
    }

    /**
     * Draws one row at baseline y: a paragraph-end row as one string without its marker, any other
     * row justified, with non-CJK runs at natural width and each CJK character at the share that
     * fills the row.
     */
    private void splitDiffentChar(Canvas canvas, String line, float startX) {
        if (line.endsWith(END_SPLIT)) {
            canvas.drawText(line.substring(0, line.length() - END_SPLIT.length()), startX, y, mPaint);
        } else {
            Object[] splits = spitLine(line);
            List<String> spitStrs = (List<String>) splits[0];
            List<String> spitTypes = (List<String>) splits[1];
            int size = spitStrs.size();
            StringBuffer chineseStrs = new StringBuffer();
            StringBuffer otherStrs = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (spitTypes.get(i).equals("1")) {
                    otherStrs.append(spitStrs.get(i));
                } else {
                    chineseStrs.append(spitStrs.get(i));
                }
            }
            float oneChineseWidth = (mWidth - mLeftPadding - mRightPadding - mPaint.measureText(otherStrs.toString()))
                    / chineseStrs.length();
            for (int i = 0; i < size; i++) {
                String oneStr = spitStrs.get(i);
                if (spitTypes.get(i).equals("0")) {
                    int len = oneStr.length();
                    // A closing CJK run after another run is drawn right to left from the right
                    // padding, so the last glyph ends flush with the edge.
                    if (size > 1 && i == size - 1) {
                        startX = mWidth - mRightPadding - mPaint.measureText(String.valueOf(oneStr.charAt(len - 1)));
                        for (int j = len - 1; j >= 0; j--) {
                            canvas.drawText(String.valueOf(oneStr.charAt(j)), startX, y, mPaint);
                            startX -= oneChineseWidth;
                        }
                    } else {
                        for (int j = 0; j < len; j++) {
                            canvas.drawText(String.valueOf(oneStr.charAt(j)), startX, y, mPaint);
                            startX += oneChineseWidth;
                        }
                    }
                } else {
                    canvas.drawText(oneStr, startX, y, mPaint);
                    startX += mPaint.measureText(oneStr);
                }
            }
            spitStrs.clear();
            spitTypes.clear();
        }
    }

    // 定义方法，该方法负责对用户输入的字符串进行处理
    private void autoSplit(String content) {
        // null clears the rows and the stored text; content equal to lastContent is split again
        // only after a size or width change.
        if (content == null) {
            lastContent = null;
            texts.clear();
            return;
        }
        if (content.equals(lastContent) && !isTextSizeChanged) {
            return;
        }
        // Entities are decoded before splitting, so widths are measured on the characters actually
        // drawn.
        content = compilePattern(content);
        isTextSizeChanged = false;
        lastContent = content;
        splitLines(content);
    }

    /**
     * Greedy wrap over mWidth minus the horizontal padding, counting each CJK character as
     * chineseWidth. A newline closes the row with the paragraph marker; a character that does not
     * fit hands the row to getFirstIndex, which picks the break and returns the next row's start.
     */
    private void splitLines(String content) {
        if (content == null) {
            texts.clear();
            return;
        }
        int index = 0;
        float drawedWidth = 0;
        int len = content.length();
        texts.clear();
        for (int i = 0; i < len; i++) {
            char c = content.charAt(i);
            float charWidth;
            if (charIsChinese(c)) {
                charWidth = chineseWidth;
            } else {
                charWidth = mPaint.measureText(String.valueOf(c));
            }
            // The newline is kept in no row; when it is the last character no further row is
            // added, so "a\n" gives a single row.
            if (c == '\n') {
                drawedWidth = 0;
                texts.add(content.substring(index, i) + END_SPLIT);
                index = i + 1;
                continue;
            }
            if (((mWidth - mLeftPadding - mRightPadding) - drawedWidth) < charWidth) {
                drawedWidth = 0;
                originalI = i;
                // The loop resumes after the chosen break, and drawedWidth restarts with the width
                // measured for the overflowing character rather than the one at the break.
                i = index = getFirstIndex(content, i, index);
            }
            // Also runs after a wrap back to the last character, which then makes the last row.
            if (i == len - 1 && drawedWidth < (mWidth - mLeftPadding - mRightPadding)) {
                drawedWidth = 0;
                // The final row always carries the paragraph marker, so it is drawn unjustified.
                texts.add(content.substring(index, content.length()) + END_SPLIT);
                index = i;
            }
            drawedWidth += charWidth;
        }
    }

    /**
     * Recursively walks back while the character at i may not start a row: closing punctuation, or
     * a digit, letter or one of - + / * & @ continuing the run before it (a digit also after '.').
     * It adds content[index, i) and returns i as the next start. Example: "hello world"
     * overflowing at 'r' walks back to 'w', giving the row "hello ".
     */
    private int getFirstIndex(String content, int i, int index) {
        char c = content.charAt(i);
        // The search stops at the row start; a row that cannot be broken earlier is cut at originalI.
        if (i > index && (charIsNonFirst(c)
                || (charIsNumeric(c)
                        && (charIsNumeric(content.charAt(i - 1)) || charIsSpecial(content.charAt(i - 1)) || content
                                .charAt(i - 1) == '.'))
                || (charIsEnglish(c) && (charIsEnglish(content.charAt(i - 1)) || charIsSpecial(content.charAt(i - 1))))
                || (charIsSpecial(c)
                        && (charIsSpecial(content.charAt(i - 1))
                                || charIsNumeric(content.charAt(i - 1)) || charIsEnglish(content.charAt(i - 1)))))) {
            i = getFirstIndex(content, i - 1, index);
        } else {
            if (content.substring(index, i).length() == 0) {
                texts.add(content.substring(index, originalI));
                i = originalI;
            } else {
                texts.add(content.substring(index, i));

            }
        }
        return i;
    }

    /**
     * Symbols that join digits and letters into one unbreakable run.
     */
    private boolean charIsSpecial(char c) {
        return c == '-' || c == '+' || c == '/' || c == '*' || c == '&' || c == '@';
    }

    /**
     * A wrap before one of these moves the preceding character to the next row with it.
     */
    private boolean charIsNonFirst(char c) {
        return c == ',' || c == '，' || c == '、' || c == '.' || c == '。' || c == ';' || c == '；' || c == ':'
                || c == '：' || c == '!' || c == '！' || c == '?' || c == '？' || c == ')' || c == '）' || c == ']'
                || c == '】' || c == '}' || c == '｝' || c == '》' || c == '’' || c == '”' || c == '%' || c == '％'
                || c == '』' || c == '」' || c == '〗';
    }

    /**
     * "&amp;" is replaced after "&lt;" and "&gt;", so "&amp;lt;" becomes "&lt;" and not "<".
     */
    private String compilePattern(String content) {
        // replaceAll reads each pattern as a regular expression; none contains a metacharacter, so
        // each matches literally.
        return content.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&")
                .replaceAll("&quot;", "\"").replaceAll("&apos;", "'").replaceAll("&nbsp;", " ")
                .replaceAll("&emsp;", "　").replaceAll("&ensp;", " ").replaceAll("&copy;", "©").replaceAll("&reg;", "®")
                .replaceAll("&times;", "×").replaceAll("&divide;", "÷");
    }

    private boolean charIsEnglish(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    private boolean charIsNumeric(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Besides CJK ideographs it counts the general punctuation, CJK symbols and punctuation, and
     * half- and full-width blocks, so '，' or '“' gets CJK width handling. A surrogate char matches
     * none of these blocks.
     */
    private boolean charIsChinese(char c) {
        Character.UnicodeBlock ud = Character.UnicodeBlock.of(c);
        return (ud == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ud == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ud == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ud == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ud == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ud == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
    }

    /**
     * Receives the selected text on finger lift; it may be null when no selection was drawn.
     */
    public interface LongTouchInPointListener {
        void onLongTouchInPoint(String content);
    }

    @Override
    public void dispose() {

    }

}
