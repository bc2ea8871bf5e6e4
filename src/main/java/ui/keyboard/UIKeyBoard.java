/*
 * Implements an in-app soft keyboard that runs in a bottom PopupWindow and has three layouts: a
 * numeric pad, a letter pad and a trade pad, chosen through keyType. Callers get the shared
 * instance from getKeyBoard and open it with showMyKeyBoard, which also posts the handler messages
 * that build the floating key bubble and hide the system input method. closeMyKeyBoard tears the
 * popup and the pad views down. Every key button sends its touches to touchEvent, which maps the
 * finger back to a key through getViewByPostion and the per-row offsets in lineHeight, moves focus
 * and the bubble as the finger slides, and on release edits the target EditText at its cursor or
 * runs a function key. The bubble is a separate TextView added to the WindowManager above the
 * popup and placed by the handler and addHighLightView.
 */
package ui.keyboard;

import activity.MainUIActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import controller.StackController;

import data.StoreData;

import datamodel.ImageViewModel;
import datamodel.TextViewModel;

import eventinterface.TouchEventListener;

import ui.UIButton;
import ui.screen.UIScreen;

import util.StringUtils;

import wind.adf.R;

/**
 * UI自定义键盘
 */

public class UIKeyBoard implements TouchEventListener, PopupWindow.OnDismissListener {
    /**
     * Shared instance handed out by getKeyBoard; it keeps the Context it was created with for the
     * whole of its life.
     */
    private static UIKeyBoard stockKeyBoard;
    private View numberView;
    private View tradeNumberView;
    private View wordsView;
    /**
     * Each slot holds the button whose tag and label index equal the slot number, so these arrays
     * match the label arrays in length and order; getViewByPostion scans them in index order to
     * hit-test a point.
     */
    private View[] numberFrame = new View[19]; // 纯数字键盘按钮数组
    private View[] wordsFrame = new View[31]; // 英文和数字键盘按钮数组
    private View[] tradeNumberFrame = new View[15]; // 交易键盘
    /**
     * The window manager and its params float the bubble above the popup; both are null until
     * message 6 runs, and closeMyKeyBoard sets them back to null.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    /**
     * Target of every insert, delete and clear; each showMyKeyBoard call replaces it, even while
     * the popup is already open.
     */
    private EditText editText;
    private Context context;
    /**
     * Key currently drawn as focused; a new hit unfocuses it first, and release or a point outside
     * every key clears it.
     */
    private UIButton focusedButton;
    private final int NUMBER_SIZE = 21; //纯数字键盘可点击键大小
    private final int NUMBER_SIZE_SMALL = 17; //纯数字键盘可点击键大小
    /**
     * The array index is also the button tag and frame slot. Row one holds 0 to 4 and ends with
     * the delete key at 4, row two holds 5 to 9, row three holds 10 to 13 plus the tall search key
     * at 14, and row four holds 15 to 18. On release, the labels at 9, 14, 16 and 18 clear the
     * field, search, switch to letters and switch to the system input method.
     */
    private static final String[] numberKey = new String[]{"600", "1", "2", "3",
            "", "000", "4", "5", "6", "清空", "002", "7", "8", "9", "搜索", "300",
            "ABC", "0", "中文"}; // 纯数字键盘按钮按钮
    /**
     * Rows are 0 to 9, 10 to 18, and 19 to 27, where 19 (switch to the system input method) and 27
     * (delete) are the wide end keys. The bottom row is 28 to 30: 28 returns to the numeric pad,
     * 29 is the wide search key and 30 clears the field.
     */
    private static final String[] wordsKey = new String[]{"q", "w", "e", "r", "t",
            "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l",
            "中文", "z", "x", "c", "v", "b", "n", "m", "", "123", "搜索", "清空"}; // 英文和数字键盘按钮
    /**
     * Rows are 0 to 3 with delete at 3, then 4 to 7 with reset at 7, then 8 to 10 plus the tall
     * close key at 11, then 12 to 14.
     */
    private static final String[] tradeWordsKey = new String[]{"1", "2", "3", "", "4", "5", "6", "重填",
            "7", "8", "9", "关闭", "." ,"0","00"}; // 交易键盘
    /**
     * Notified from closeMyKeyBoard, and from onDismiss when the popup came from the two-argument
     * show.
     */
    private UIKeyBoardColseEventListener keyBoardColseEventListener;
    /**
     * Shows an enlarged copy of the pressed key's label above the keyboard; it is null until
     * message 6 runs and again after closeMyKeyBoard.
     */
    private TextView highLightView;
    /**
     * Root of the popup; it holds only the pad view that was attached last, so switching pads
     * means swapping its single child.
     */
    private RelativeLayout mainLayout;
    private static int KEY_COLOR_GRAY = 0xffbababa;
    private static int KEY_COLOR_GRAY_FOCUS = 0xff1a1a1a;
    private static int KEY_COLOR = 0xffe7e7e7;
    /**
     * The numeric and trade builders set this to true and the letter builder sets it to false.
     */
    private static boolean numberOrWords = true;
    private KeySearchEventListener keySearchEventListener;
    public int keyType; // 0 不显示，1数字键盘，2英文键盘，5交易数字键盘
    /**
     * True from the first show until closeMyKeyBoard; getKeyBoard replaces the instance only while
     * this is false.
     */
    public boolean isShownKeyBorad;
    /**
     * Fixed to the screen width when the object is built; all column widths are derived from it.
     */
    private int keyboardWidth;
    /**
     * keyboardHeight is the popup height and mainHeight is the pad height. Both start equal, and
     * setKeyboardHeight can change their difference, which moves the bubble vertically.
     */
    private int keyboardHeight;
    private int mainHeight;
    /**
     * Distance from one row's top to the next, set by the numeric or trade builder. The letter pad
     * and every hit test use it to turn a row number into a y offset within the pad.
     */
    private int lineHeight;

    /**
     * When this is null, either show method builds and opens a new popup; otherwise it only
     * retargets the open one.
     */
    private PopupWindow mContainer;

    /**
     * Runs UI work posted by the show methods and touch handling, switching on msg.what: 1 toggles
     * the system input method, 5 hides it, 3 hides the bubble, 6 builds the window manager and
     * bubble, and any other value positions the bubble (the code sends 2).
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Posted 200 ms after the custom keyboard closes through a key that switches to the
            // system input method, so that method is toggled for the same EditText.
            if (msg.what == 1) { // 键盘弹起
                if (editText != null) {
                    InputMethodManager m = (InputMethodManager) editText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else if (msg.what == 5) {
                // Posted after every show so the system input method does not stay up beside the
                // custom keyboard; it acts only while the manager reports itself active.
                if (editText != null) {
                    InputMethodManager m = (InputMethodManager) editText
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (m.isActive()) {
                        m.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else if (msg.what == 3) {// 弹出关闭
                if (highLightView != null) {
                    highLightView.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 6) { // 初始化,防止背景卡
                buildWindow();
                buildHighlightView();
                if (highLightView != null) {
                    highLightView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (highLightView == null)
                    return;
                // position holds {key left, row top within the pad, key right, key centre x}; only
                // the centre and the row top are read here.
                int[] position = (int[]) msg.obj;
                highLightView.setVisibility(View.VISIBLE);
                highLightView.setGravity(Gravity.CENTER);
                // Centres the bubble on the key, then clamps it to the screen. With a 150 px wide
                // bubble on a 1080 px screen, a centre at 40 gives -35, which is clamped to 0; a
                // centre at 1060 gives 985, whose right edge at 1135 passes 1080, so left becomes
                // 930.
                int left = position[3]
                        - hightViewWidth / 2;
                if (left < 0)
                    left = 0;
                if (left + hightViewWidth >= UIScreen.screenWidth) {
                    left = UIScreen.screenWidth - hightViewWidth;
                }
                // Puts the bubble's bottom edge at the top of the key's row. keyboardHeight -
                // mainHeight adds any popup height above the pad, and addHighLightView adds the
                // pad's offset on screen.
                addHighLightView( left, position[1] + (keyboardHeight-mainHeight) - hightViewHeight);
            }
        };
    };

    /**
     * Current bubble size in pixels; addHighLightView updates it, and the handler uses it for
     * centring and clamping.
     */
    private int hightViewHeight;

    private int hightViewWidth;

    /**
     * 构造方法
     *
     * @param context
     */
    public UIKeyBoard(Context context) {
        // Only the root layout is made here; the pad views are built by the show methods, and the
        // window manager and bubble by message 6.
        this.context = context;
        mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        keyboardWidth = UIScreen.screenWidth;
    }

    /**
     * 初始化显示字体
     */
    private void buildHighlightView() {
        // The bubble and its starting size are created only once per open; closeMyKeyBoard sets
        // the view to null so the next open creates it again.
        if (highLightView == null) {
            highLightView = new TextView(context);
            highLightView.setTextColor(Color.WHITE);
            highLightView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            highLightView.setTextSize(NUMBER_SIZE);
            highLightView.setBackgroundResource(R.drawable.key_highlight);
            hightViewWidth = StringUtils.dipToPx(50);
            hightViewHeight = StringUtils.dipToPx(60);
        }
        // Attaches the bubble to its window at the origin through addHighLightView, which needs
        // the mWindowParams that buildWindow creates.
        addHighLightView(0, 0);
    }

    private void buildWindow() {
        // Both are created only when missing, so a repeated message 6 reuses them; closeMyKeyBoard
        // sets them to null so the next show makes new ones.
        if (mWindowManager == null && context != null) {
            mWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            mWindowParams = new WindowManager.LayoutParams();
        }

    }



    /**
     * 获得自定义键盘默认显示数字
     *
     * @return
     */
    public static UIKeyBoard getKeyBoard() {
        // The singleton keeps the context picked on first use: the main controller when the stack
        // is empty or the top view has a base activity, otherwise the top view's
        // getBaseActivityEx(). Later calls reuse it regardless of the stack, until its activity has
        // finished and it is closed: then a new one is picked the same way.
        if (stockKeyBoard != null && !stockKeyBoard.isShownKeyBorad && stockKeyBoard.context instanceof Activity
                && ((Activity) stockKeyBoard.context).isFinishing()) {
            // Because the instance is replaced only while closed, an open popup is never cut off
            // from the instance that controls it.
            stockKeyBoard = null;
        }
        if (stockKeyBoard == null) {
            if (StackController.getInstance().getStackSize() == 0) {
                stockKeyBoard = new UIKeyBoard(
                        MainUIActivity.getMainController());
            } else {
                if (StackController.getInstance().getTopView().getBaseActivity() != null) {
                    stockKeyBoard = new UIKeyBoard(
                            MainUIActivity.getMainController());
                } else {
                    stockKeyBoard = new UIKeyBoard(
                            StackController.getInstance().getTopView().getBaseActivityEx());
                }

            }

        }
        return stockKeyBoard;
    }

    /**
     * 打开自定义键盘
     */
    public void showMyKeyBoard(EditText editText, KeySearchEventListener keySearchEventListener) {
        // The popup and views are built only once per show; further calls while it is open retarget
        // it to the new EditText and listener and re-send message 5.
        if (mContainer == null) {
            // The popup and pad take two fifths of the screen height. For example, 1920 gives 768,
            // so the pad's top is at 1152, which is the three-fifths offset addHighLightView adds
            // to every bubble y.
            mainHeight= UIScreen.screenHeight*2/5;
            keyboardHeight = mainHeight;
        	
            // The window manager and bubble are created 100 ms later, or at a touch that comes
            // sooner; until then, highLightView and mWindowParams stay null.
            android.os.Message msg = handler.obtainMessage();
            msg.what = 6;
            handler.sendMessageDelayed(msg, 100);
            this.keySearchEventListener = keySearchEventListener;
            this.editText = editText;
            mContainer = new PopupWindow(mainLayout, LayoutParams.MATCH_PARENT, keyboardHeight);
            mContainer.setTouchable(true);
            mContainer.setClippingEnabled(false);
            mContainer.setAnimationStyle(android.R.style.Animation_InputMethod);
            // Makes a dismiss from outside closeMyKeyBoard also notify the close listener.
            mContainer.setOnDismissListener(this);
            // The numeric pad is always the first layout shown; the letter pad can only be reached
            // from its key 16.
            buildNumberView();
            // Anchored to the bottom of the main controller's body when the top view has a base
            // activity, otherwise to the body of the top view's getBaseActivityEx().
            if (StackController.getInstance().getTopView().getBaseActivity() != null) {
                mContainer.showAtLocation(MainUIActivity.getMainController()
                        .mainBody, Gravity.BOTTOM, 0, 0);
            } else {
                mContainer.showAtLocation(StackController.getInstance().getTopView().getBaseActivityEx()
                        .mainBody, Gravity.BOTTOM, 0, 0);
            }
            isShownKeyBorad = true;
        } else {
            this.keySearchEventListener = keySearchEventListener;
            this.editText = editText;
        }
        // Posted on every call, whether opening or retargeting, so the system input method is
        // hidden each time.
        android.os.Message msg = handler.obtainMessage();
        msg.what = 5;
        handler.sendMessage(msg);
    }

    /**
     * Trade keyboard with a caller-given height. A call while the popup is open retargets it to the
     * new EditText. Unlike the two-argument form, no dismiss listener is set, so onDismiss is not
     * called for this popup.
     */
    public void showMyKeyBoard(EditText editText, KeySearchEventListener keySearchEventListener, int tradeHeight) {
        if (mContainer == null) {
            // The caller-given height sizes the popup and is split into the trade pad's four rows.
            mainHeight = tradeHeight;
            keyboardHeight = mainHeight;
            android.os.Message msg = handler.obtainMessage();
            msg.what = 6;
            handler.sendMessageDelayed(msg, 100);
            this.keySearchEventListener = keySearchEventListener;
            this.editText = editText;
            mContainer = new PopupWindow(mainLayout,
                    LayoutParams.MATCH_PARENT, keyboardHeight);
            mContainer.setTouchable(true);
            mContainer.setClippingEnabled(false);
            mContainer.setAnimationStyle(android.R.style.Animation_InputMethod);
            // Only the trade pad is built; it has no key that switches to another layout.
            buildTradeView();
            if (StackController.getInstance().getTopView().getBaseActivity() != null) {
                mContainer.showAtLocation(MainUIActivity.getMainController()
                        .mainBody, Gravity.BOTTOM, 0, 0);
            } else {
                mContainer.showAtLocation(StackController.getInstance().getTopView().getBaseActivityEx()
                        .mainBody, Gravity.BOTTOM, 0, 0);
            }
            isShownKeyBorad = true;
        }else{
            // Only the EditText is swapped here; the search listener from the opening call is
            // kept.
            this.editText = editText;
        }
        android.os.Message msg = handler.obtainMessage();
        msg.what = 5;
        handler.sendMessage(msg);
    }

    /**
     * 创建交易自定义键盘
     */
    private void buildTradeView() {
        // keyType 5 makes getLine, getViewByPostion and touchEvent use the trade index ranges.
        keyType = 5;
        numberOrWords = true;
        // Built once per open; closeMyKeyBoard sets it to null, so the next open inflates it again
        // with the current mainHeight.
        if (tradeNumberView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the numeric layout file, so the trade pad shares its four rows and its tall
            // key_serach button.
            tradeNumberView = inflater.inflate(R.layout.keyboard_number, null);
            int marginW = StringUtils.spTopx(4);//横向间隔
            int marginH = StringUtils.spTopx(6);//纵向间隔
            // Four columns with three gaps after a side border. If spTopx(4) is 12 on a 1080 px
            // wide screen, (1080 - 12 - 36) / 4 gives 258.
            int buttonWidth = (keyboardWidth - StringUtils.spTopx(4) - marginW * 3) / 4;// 去除边界后除以按钮个数
            // Four rows after three row gaps and a border at the top and the bottom.
            int buttonHeight = (mainHeight - marginH * 3 - StringUtils.spTopx(6) * 2) / 4;// 去除边界后除以按钮个数

            // Every row has the same height, a gap plus a button, so row n starts at n *
            // lineHeight; all hit tests rely on this.
            lineHeight = marginH + buttonHeight;//行高

            // index advances in step with tradeWordsKey and tradeNumberFrame, so the order in
            // which buttons are added across rows must match the array order.
            int index = 0;
            LinearLayout line_1 = (LinearLayout) tradeNumberView.findViewById(R.id.word_line_1);
            for (int i = 0; i < 4; i++) {
                addTradeNumberButton(i == 0 ? 0 : marginW, 0, 0, marginH, buttonWidth, buttonHeight, line_1, index++);
            }
            line_1.getLayoutParams().height = lineHeight;

            LinearLayout line_2 = (LinearLayout) tradeNumberView.findViewById(R.id.word_line_2);
            int w_2 = (keyboardWidth - marginW * 16 - buttonWidth * 9) / 2;
            TextView spacer = new TextView(context);
            spacer.setWidth(w_2);
            spacer.setHeight(buttonHeight);
            line_2.addView(spacer);
            for (int i = 0; i < 4; i++) {
                addTradeNumberButton(i == 0 ? 0 : marginW, 0, 0, marginH, buttonWidth, buttonHeight, line_2, index++);
            }

            line_2.getLayoutParams().height = lineHeight;

            LinearLayout line_3 = (LinearLayout) tradeNumberView.findViewById(R.id.word_line_3);
            for (int i = 0; i < 3; i++) {
                addTradeNumberButton(i == 0 ? 0 : marginW, 0, 0, marginH, buttonWidth, buttonHeight, line_3, index++);
            }

            // The tall key from the layout takes slot 11 and spans rows three and four: two button
            // heights plus the gap between them.
            UIButton button = (UIButton) tradeNumberView.findViewById(R.id.key_serach);
            // Giving it a text model means release handling skips the delete branch and reaches
            // the index 11 check, which closes the keyboard.
            button.setTextModel(new TextViewModel(
                    tradeWordsKey[11], KEY_COLOR_GRAY,
                    KEY_COLOR_GRAY_FOCUS, 20, 1, 0, 0, 0));
            button.setTag(index);
            tradeNumberFrame[index++] = button;
            button.setImageModel(new ImageViewModel(R.drawable.trade_close,
                    R.drawable.trade_close_focus));
            button.setCallBack();
            button.getLayoutParams().width = buttonWidth;
            button.getLayoutParams().height = buttonHeight * 2 + marginH;
            button.reSetSize(buttonWidth, buttonHeight * 2 + marginH);
            button.setTouchListener(this);

            line_3.getLayoutParams().height = lineHeight;

            LinearLayout line_4 = (LinearLayout) tradeNumberView.findViewById(R.id.word_line_4);
            for (int i = 0; i < 3; i++) {
                // Bottom-row keys get no bottom margin.
                addTradeNumberButton(i == 0 ? 0 : marginW, 0, 0, 0, buttonWidth, buttonHeight, line_4, index++);
            }

            line_4.getLayoutParams().height = lineHeight;
        }

        // The chosen pad fills mainHeight at the bottom of the root. The old child is removed
        // first, so only one pad is ever attached, and the same root can switch between pads.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mainHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout.removeAllViews();
        mainLayout.addView(tradeNumberView, lp);
    }

    /**
     * 添加交易数字间的按钮
     *
     * @param marginLeft
     * @param marginTop
     * @param marginRight
     * @param marginBottom
     * @param width
     * @param height
     * @param line
     * @param index
     */
    private void addTradeNumberButton(int marginLeft, int marginTop, int marginRight, int marginBottom, int width, int height, LinearLayout line, int index) {
        UIButton button = new UIButton(context);


        // Digit and decimal keys 0 to 2, 4 to 6, 8 to 10 and 12 to 14 get the light style with
        // white focus text.
        if ((index >= 0 && index <= 2)
                || (index >= 4 && index <= 6) ||
                (index >= 8 && index <= 10) ||
                (index >= 12 && index <= 14)) {
            button.setImageModel(new ImageViewModel(R.drawable.trade_key,
                    R.drawable.trade_key_focus));

            button.setTextModel(new TextViewModel(
                    tradeWordsKey[index], KEY_COLOR, 0xffffffff,
                    NUMBER_SIZE, 1, 0, 0, 0));
        } else if (index == 3) {
            button.setImageModel(new ImageViewModel(R.drawable.trade_delete,
                    R.drawable.trade_delete_focus));
        } else if (index == 7) {
            // The reset key at index 7 gets images plus a small gray label.
            button.setImageModel(new ImageViewModel(R.drawable.trade_reset,
                    R.drawable.trade_reset_focus));
            button.setTextModel(new TextViewModel(
                    tradeWordsKey[index], KEY_COLOR_GRAY,
                    KEY_COLOR_GRAY_FOCUS, NUMBER_SIZE_SMALL, 1, 0, 0, 0));
        }

        button.setTouchListener(this);
        // touchEvent reads the tag back to learn which row the touch started on.
        button.setTag(index);
        button.setCallBack();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        line.addView(button, lp);
        tradeNumberFrame[index] = button;
    }

    /**
     * 关闭自定义键盘
     */
    public void closeMyKeyBoard() {
        // The listener runs before the teardown check, whether or not anything is then torn down.
        if (keyBoardColseEventListener != null)
            keyBoardColseEventListener.keyboardClose();
        // Teardown runs only when both the popup and the bubble exist. If close comes before
        // message 6 has built the bubble, only isShownKeyBorad is cleared.
        if (mContainer != null && highLightView != null) {
            if (highLightView.getParent() != null && mWindowManager != null) {
                // The bubble lives in its own window, so it has to be removed from the window
                // manager; dismissing the popup does not take it away.
                mWindowManager.removeView(highLightView);
            }
            mWindowManager = null;
            mWindowParams = null;
            highLightView = null;
            // For a popup opened by the two-argument show, dismiss also triggers onDismiss, so the
            // close listener is called a second time.
            mContainer.dismiss();
            mainLayout.removeAllViews();
            // The number, words and trade views are dropped and re-inflated on the next show, so
            // lineHeight comes from the keyboard shown; lineHeight itself is kept.
            numberView = null;
            tradeNumberView = null;
            mContainer = null;
            wordsView = null;
        }
        isShownKeyBorad = false;
    }

    @Override
    public void onDismiss() {
        if (keyBoardColseEventListener != null)
            keyBoardColseEventListener.keyboardClose();
    }

    /**
     * 创建纯数字自定义键盘
     */
    private void buildNumberView() {
        // keyType 1 selects the numeric index ranges in getLine, getViewByPostion and touchEvent.
        keyType = 1;
        numberOrWords = true;
        if (numberView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            numberView = inflater.inflate(R.layout.keyboard_number, null);
            int marginW = StringUtils.spTopx(4);//横向间隔
            int marginH = StringUtils.spTopx(6);//纵向间隔
            // Five columns with four gaps after a side border. With spTopx(4) at 12 on a 1080 px
            // screen, (1080 - 12 - 48) / 5 = 204.
            int buttonWidth = (keyboardWidth - StringUtils.spTopx(4) - marginW * 4) / 5;// 去除边界后除以按钮个数
            // With mainHeight at 768 and spTopx(6) at 18, (768 - 54 - 36) / 4 = 169, which gives a
            // lineHeight of 187.
            int buttonHeight = (mainHeight - marginH * 3 - StringUtils.spTopx(6) * 2) / 4;// 去除边界后除以按钮个数

            // The letter pad reuses this value, so the numeric pad must be built before the letter
            // pad; touchEvent only reaches buildWordsView from this pad.
            lineHeight = marginH + buttonHeight;//行高

            int index = 0;
            LinearLayout line_1 = (LinearLayout) numberView.findViewById(R.id.word_line_1);
            for (int i = 0; i < 5; i++) {
                addNumberButton(i == 0 ? 0 : marginW, 0, 0, marginH, buttonWidth, buttonHeight, line_1, index++);
            }

            line_1.getLayoutParams().height = lineHeight;

            LinearLayout line_2 = (LinearLayout) numberView.findViewById(R.id.word_line_2);
            int w_2 = (keyboardWidth - marginW * 16 - buttonWidth * 9) / 2;
            TextView spacer = new TextView(context);
            spacer.setWidth(w_2);
            spacer.setHeight(buttonHeight);
            // A spacer TextView of width w_2 is placed ahead of row two's keys.
            line_2.addView(spacer);
            for (int i = 0; i < 5; i++) {
                addNumberButton(i == 0 ? 0 : marginW, 0, 0, marginH, buttonWidth, buttonHeight, line_2, index++);
            }

            line_2.getLayoutParams().height = lineHeight;

            LinearLayout line_3 = (LinearLayout) numberView.findViewById(R.id.word_line_3);
            for (int i = 0; i < 4; i++) {
                addNumberButton(i == 0 ? 0 : marginW, 0, 0, marginH, buttonWidth, buttonHeight, line_3, index++);
            }

            // The tall search key from the layout takes slot 14, carries the label numberKey[14],
            // and spans rows three and four.
            UIButton button = (UIButton) numberView.findViewById(R.id.key_serach);
            button.setTextModel(new TextViewModel(
                    numberKey[index], KEY_COLOR_GRAY,
                    KEY_COLOR_GRAY_FOCUS, 20, 1, 0, 0, 0));
            button.setTag(index);
            numberFrame[index++] = button;
            button.setImageModel(new ImageViewModel(R.drawable.number_search,
                    R.drawable.number_search_focus));
            button.setCallBack();
            button.getLayoutParams().width = buttonWidth;
            button.getLayoutParams().height = buttonHeight * 2 + marginH;
            button.reSetSize(buttonWidth, buttonHeight * 2 + marginH);
            button.setTouchListener(this);

            line_3.getLayoutParams().height = lineHeight;

            LinearLayout line_4 = (LinearLayout) numberView.findViewById(R.id.word_line_4);

            // Slots 15 to 18; slot 16 switches to the letter pad and slot 18 to the system input
            // method.
            for (int i = 0; i < 4; i++) {
                addNumberButton(i == 0 ? 0 : marginW, 0, 0, 0, buttonWidth, buttonHeight, line_4, index++);
            }

            line_4.getLayoutParams().height = lineHeight;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mainHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout.removeAllViews();
        mainLayout.addView(numberView, lp);
    }

    /**
     * 添加纯数字键盘按钮
     *
     * @param marginLeft
     * @param marginTop
     * @param marginRight
     * @param marginBottom
     * @param width
     * @param height
     * @param line
     * @param index
     */
    private void addNumberButton(int marginLeft, int marginTop, int marginRight, int marginBottom, int width, int height, LinearLayout line, int index) {
        UIButton button = new UIButton(context);
        //纯数字点击后放大的按钮
        if ((index >= 1 && index <= 3)
                || (index >= 6 && index <= 8) ||
                (index >= 11 && index <= 13) || (index == 17)) {
            button.setImageModel(new ImageViewModel(R.drawable.number_key,
                    R.drawable.number_other_focus));

            button.setTextModel(new TextViewModel(
                    numberKey[index], KEY_COLOR, 0xffffffff,
                    NUMBER_SIZE, 1, 0, 0, 0));
        } else {
            //非纯数字的按钮
            button.setImageModel(new ImageViewModel(
                    index == 4 ? R.drawable.number_del : R.drawable.number_other,
                    index == 4 ? R.drawable.number_del_focus : R.drawable.number_other_focus));
            button.setTextModel(new TextViewModel(
                    numberKey[index], KEY_COLOR_GRAY,
                    KEY_COLOR_GRAY_FOCUS, NUMBER_SIZE_SMALL, 1, 0, 0, 0));
        }

        button.setTouchListener(this);
        button.setTag(index);
        button.setCallBack();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        line.addView(button, lp);
        numberFrame[index] = button;
    }

    /**
     * 创建英文和数字自定义键盘
     */
    private void buildWordsView() {
        // keyType 2 selects the letter index ranges; this pad is only reached from the numeric
        // pad's key 16.
        keyType = 2;
        numberOrWords = false;
        if (wordsView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            wordsView = inflater.inflate(R.layout.keyboard_word, null);
            int marginW = StringUtils.spTopx(6);//横向间隔
            // Ten keys and nine gaps across the full width. With spTopx(6) at 18 on a 1080 px
            // screen, (1080 - 162) / 10 = 91.
            int buttonWidth = (UIScreen.screenWidth - marginW * 9) / 10;// 去除边界后除以按钮个数
            int marginH = StringUtils.spTopx(11);//纵向间隔
            // Height comes from the numeric pad's lineHeight, so letter rows keep the same pitch
            // and the same row offsets work in the hit tests. With lineHeight 187 and spTopx(11)
            // at 33, keys are 154 high.
            int buttonHeight = lineHeight - marginH;// 去除边界后除以按钮个数

            int index = 0;
            LinearLayout line_1 = (LinearLayout) wordsView.findViewById(R.id.word_line_1);
            line_1.getLayoutParams().height = lineHeight;
            for (int i = 0; i < 10; i++) {
                addWordButton(i == 0 ? 0 : marginW, 0, 0, marginH, buttonWidth, buttonHeight, line_1, index++);
            }

            LinearLayout line_2 = (LinearLayout) wordsView.findViewById(R.id.word_line_2);
            line_2.getLayoutParams().height = lineHeight;
            // Centres the nine keys of row two. With the numbers above and spTopx(2) at 6, (1080 -
            // 12 - 144 - 819) / 2 = 52 px of left margin goes on the first key.
            int w_2 = (keyboardWidth - StringUtils.spTopx(2) * 2 - marginW * 8 - buttonWidth * 9) / 2;
            for (int i = 0; i < 9; i++) {
                addWordButton(i == 0 ? w_2 : marginW, 0, 0, marginH, buttonWidth, buttonHeight, line_2, index++);
            }

            LinearLayout line_3 = (LinearLayout) wordsView.findViewById(R.id.word_line_3);
            line_3.getLayoutParams().height = lineHeight;

            // The end keys of row three, 19 and 27, share the width left by seven letter keys and
            // eight gaps: (1080 - 12 - 144 - 637) / 2 = 143 each.
            int c_width = (keyboardWidth - StringUtils.spTopx(2) * 2 - marginW * 8 - buttonWidth * 7) / 2;// 去除边界后除以按钮个数
            for (int i = 0; i < 9; i++) {
                if (i == 0) {
                    addWordButton(0, 0, 0, marginH, c_width, buttonHeight, line_3, index++);
                } else if (i == 8) {
                    addWordButton(marginW, 0, 0, marginH, c_width, buttonHeight, line_3, index++);
                } else {
                    addWordButton(i == 0 ? 0 : marginW, 0, 0, marginH, buttonWidth, buttonHeight, line_3, index++);
                }
            }

            LinearLayout line_4 = (LinearLayout) wordsView.findViewById(R.id.word_line_4);
            line_4.getLayoutParams().height = lineHeight;

            // On the bottom row, search is as wide as five letters and four gaps, 91 * 5 + 18 * 4
            // = 527. Keys 28 and 30 split the rest: (1080 - 12 - 36 - 527) / 2 = 252 each.
            int searchW = buttonWidth * 5 + marginW * 4;
            int leftButtonW = (keyboardWidth - StringUtils.spTopx(2) * 2 - marginW * 2 - searchW) / 2;
            // Bottom-row heights are lineHeight minus marginW rather than marginH, and their
            // bottom margin is marginW as well.
            addWordButton(0, 0, 0, marginW, leftButtonW, lineHeight - marginW, line_4, index++);
            // The nine-argument overload builds the search key at index 29.
            addWordButton(marginW, 0, 0, marginW, searchW, lineHeight - marginW, line_4, index++, true);
            addWordButton(marginW, 0, 0, marginW, leftButtonW, lineHeight - marginW, line_4, index++);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mainHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout.removeAllViews();
        mainLayout.addView(wordsView, lp);
    }

    /**
     * 添加文字按钮
     *
     * @param marginL
     * @param marginT
     * @param marginR
     * @param marginB
     * @param width
     * @param height
     * @param line
     * @param index
     */
    private void addWordButton(int marginL, int marginT, int marginR, int marginB, int width, int height, LinearLayout line, int index) {
        UIButton button = new UIButton(context);
        // Function keys 19, 27, 28 and 30 get gray labels; 19 uses NUMBER_SIZE_SMALL, the others a
        // fixed size of 15.
        if (index == 19 || index == 27 || index == 28 || index == 30) {
            button.setTextModel(new TextViewModel(
                    wordsKey[index], KEY_COLOR_GRAY, KEY_COLOR_GRAY_FOCUS, index == 19 ? NUMBER_SIZE_SMALL : 15, 1, 0, 0, 0));
            if (index == 19 || index == 27) {
                // Slot 27 gets the delete images and slot 19 the wide end-key images; slots 28 and
                // 30 share the plain function-key images.
                button.setImageModel(new ImageViewModel(
                        index == 27 ? R.drawable.word_del : R.drawable.word_other_c,
                        index == 27 ? R.drawable.word_del_focus : R.drawable.word_other_c_focus));
            } else {
                button.setImageModel(new ImageViewModel(R.drawable.word_other,
                        R.drawable.word_other_focus));
            }
        } else {
            // Letter labels use spTopx(12) when StoreData.deviceName ends with StoreData.M9, and
            // NUMBER_SIZE otherwise.
            button.setTextModel(new TextViewModel(
                    wordsKey[index], KEY_COLOR, 0xffffffff,
                    StoreData.deviceName != null && StoreData.deviceName.endsWith(StoreData.M9) ?
                    StringUtils.spTopx(12) : NUMBER_SIZE, 1, 0, 0, 0));
            button.setImageModel(new ImageViewModel(R.drawable.word_bg,
                    R.drawable.word_bg_focus));
        }
        button.setTouchListener(this);
        button.setTag(index);
        button.setCallBack();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(marginL, marginT, marginR, marginB);
        line.addView(button, lp);
        wordsFrame[index] = button;
    }

    /**
     * 添加文字按钮
     */
    private void addWordButton(int marginL, int marginT, int marginR, int marginB, int width, int height, LinearLayout line, int index, boolean isResize) {
        UIButton button = new UIButton(context);
        // Used only for the search key: a small gray label over the search images.
        button.setTextModel(new TextViewModel(
                wordsKey[index], KEY_COLOR_GRAY, KEY_COLOR_GRAY_FOCUS, NUMBER_SIZE_SMALL, 1, 0, 0, 0));
        button.setImageModel(new ImageViewModel(R.drawable.word_search,
                R.drawable.word_search_focus));
        button.setTouchListener(this);
        button.setTag(index);
        button.setCallBack();
        // reSetSize receives the wide width and a height of 0.
        button.reSetSize(width, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(marginL, marginT, marginR, marginB);
        line.addView(button, lp);
        wordsFrame[index] = button;
    }


    /**
     * 根据点击的位置，返回对应的行数
     *
     * @param index
     * @return
     */
    private int getLine(int index) {
        // Returns the row a key index sits in; callers place the bubble at row * lineHeight.
        int line = 0;
        // Letter pad: 0 to 9 give row 0, 10 to 18 row 1, 19 to 27 row 2, and the rest row 3. Trade
        // pad: below 4 gives 0, 4 to 6 give 1, 7 to 10 give 2, and the rest 3, so key 5's bubble
        // sits at one lineHeight.
        if (keyType == 2) {
            //英文键盘行
            if (index < 10)
                line = 0;
            else if (index >= 10 && index < 19)
                line = 1;
            else if (index >= 19 && index < 28)
                line = 2;
            else
                line = 3;

        } else if (keyType == 5) {
            //交易键盘
            if (index < 4)
                line = 0;
            else if (index >= 4 && index < 7)
                line = 1;
            else if (index >= 7 && index < 11)
                line = 2;
            else
                line = 3;
            return line;
        } else {
            //纯数字键盘
            if (index < 0 || index > 3)
                if (index == 600) {
                    line = 0;
                } else {
                    // Numeric slots 0 to 3 never reach this test and keep row 0; here 4 to 8 give
                    // 1, 10 to 13 give 2, and any other slot, such as 9 or 17, gives 3.
                    if (index >= 4 && index <= 8) {
                        line = 1;
                    } else if (index >= 10 && index <= 13) {
                        line = 2;
                    } else {
                        line = 3;
                    }
                }
        }

        return line;
    }

    /**
     * 得到点击位置的对应id
     *
     * @param x
     * @param y
     * @param isDelNeed  为true时不显示放大气泡
     * @return -1表示点击的位置不存在Rect中
     */
    private int getViewByPostion(float x, float y, boolean isDelNeed) {
        // Scans the current pad's frames in index order and returns the first slot whose bounds,
        // shifted by its row offset, contain the point in pad coordinates. When isDelNeed is false
        // it also shows or hides the bubble; highLightView must already exist, which touchEvent
        // ensures.
        int index = -1;
        if (keyType == 1) {
            for (int i = 0; i < numberFrame.length; i++) {
                View view = numberFrame[i];
                Rect rect;
                // Slot 14 is the tall key from the layout, so its bounds are used as they are.
                // Every other numeric key is shifted by i / 5 * lineHeight; slot 12, for example,
                // adds 2 * lineHeight.
                if (i == 14) {
                    rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                } else {
                    rect = new Rect(view.getLeft(), view.getTop() + i / 5 * lineHeight, view.getRight(), view.getBottom() + i / 5 * lineHeight);
                }
                // The first hit wins: focus moves from the previous key to this one before
                // returning.
                if (rect.contains((int) x, (int) y)) {
                    if (focusedButton != null)
                        focusedButton.setFocus(false);
                    focusedButton = (UIButton) numberFrame[i];
                    focusedButton.setFocus(true);
                    if (!isDelNeed) {
                        // Function keys get no bubble; the others set their label and post message
                        // 2 with the key's row top and centre x.
                        if (i == 4 || i == 9 || i == 4 || i == 14 || i == 16 || i == 18) {
                            highLightView.setVisibility(View.INVISIBLE);
                        } else {
                            highLightView.setText(((UIButton) view).getTextModel().label);
                            android.os.Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.obj = new int[]{view.getLeft(), (getLine(i) * lineHeight), view.getRight(), (view.getLeft() + view.getWidth() / 2)};
                            handler.sendMessage(msg);

                        }
                    }
                    index = i;
                    return index;
                }
            }

        } else if (keyType == 5) {
            for (int i = 0; i < tradeNumberFrame.length; i++) {
                View view = tradeNumberFrame[i];
                Rect rect;
                // Slot 11 is the tall close key from the layout and uses its bounds directly.
                // Other slots shift by i / 4 rows, so 0 to 3 are row 0, 4 to 7 row 1, 8 to 10 row
                // 2, and 12 to 14 row 3.
                if (i == 11) {
                    rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                } else {
                    rect = new Rect(view.getLeft(), view.getTop() + i / 4 * lineHeight, view.getRight(), view.getBottom() + i / 4 * lineHeight);
                }
                if (rect.contains((int) x, (int) y)) {
                    if (focusedButton != null)
                        focusedButton.setFocus(false);
                    focusedButton = (UIButton) tradeNumberFrame[i];
                    focusedButton.setFocus(true);
                    if (!isDelNeed) {
                        // Delete, reset and close get no bubble.
                        if (i == 3 || i == 7 || i == 11) {
                            highLightView.setVisibility(View.INVISIBLE);
                        } else {
                            highLightView.setText(((UIButton) view).getTextModel().label);
                            android.os.Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.obj = new int[]{view.getLeft(), getLine(i) * lineHeight, view.getRight(), view.getLeft() + view.getWidth() / 2};
                            handler.sendMessage(msg);
                        }
                    }
                    index = i;
                    return index;
                }
            }
        } else {
            for (int i = 0; i < wordsFrame.length; i++) {
                View view = wordsFrame[i];
                Rect rect;
                // i / 10 is 0 for the first letter row. Slots 10 to 27 shift by (i - 10) / 9 rows
                // plus one, so slot 19 shifts by two rows; slots 28 to 30 shift by three rows.
                if (i < 10) {
                    rect = new Rect(view.getLeft(), view.getTop() + i / 10 * lineHeight, view.getRight(), view.getBottom() + i / 10 * lineHeight);
                } else if (i >= 10 && i < 28) {
                    rect = new Rect(view.getLeft(), view.getTop() + ((i - 10) / 9 * lineHeight) + lineHeight, view.getRight(), view.getBottom() + ((i - 10) / 9 * lineHeight + lineHeight));
                } else {
                    rect = new Rect(view.getLeft(), view.getTop() + lineHeight * 3, view.getRight(), view.getBottom() + lineHeight * 3);
                }

                if (rect.contains((int) x, (int) y)) {
                    if (focusedButton != null)
                        focusedButton.setFocus(false);
                    focusedButton = (UIButton) wordsFrame[i];
                    focusedButton.setFocus(true);
                    if (!isDelNeed) {
                        // Slots 19 and 27 to 30 are function keys and get no bubble.
                        if (i == 19 || i == 27 || i == 28 || i == 29 || i == 30) {
                            highLightView.setVisibility(View.INVISIBLE);
                        } else {
                            highLightView.setText(((UIButton) view).getTextModel().label);
                            android.os.Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.obj = new int[]{view.getLeft(), getLine(i) * lineHeight, view.getRight(), view.getLeft() + view.getWidth() / 2};
                            handler.sendMessage(msg);
                        }
                    }
                    index = i;
                    return index;
                }
            }
        }

        // Reached only when no key contains the point: the bubble is hidden, focus is cleared and
        // -1 is returned.
        highLightView.setVisibility(View.INVISIBLE);
        if (focusedButton != null && index == -1)
            focusedButton.setFocus(false);
        return index;
    }

    @Override
    public void touchEvent(View sender, MotionEvent event) {
        int action = event.getAction();
        int tag = -1;
        if (sender.getTag() != null) {
            // Tags are the integer indices set by the button builders; a button without a tag
            // gives -1.
            tag = Integer.parseInt(sender.getTag().toString());
        } else
            tag = -1;

        // A touch before message 6 has run builds the bubble at once.
        if (highLightView == null) {
            // Removing the pending message means the delayed copy does not build and hide the
            // bubble again later.
            handler.removeMessages(6);
            handler.handleMessage(handler.obtainMessage(6));
        }
        // On press, the bubble shows over the pressed key unless it is a function key of the
        // current pad.
        if (action == MotionEvent.ACTION_DOWN) {
            if (keyType == 2) {
                if (tag == 19 || tag == 27 || tag == 28 || tag == 29 || tag == 30) {
                    // 功能按键
                } else {
                    highLightView.setText(((UIButton) sender).getTextModel().label);
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = new int[]{sender.getLeft(), getLine(tag) * lineHeight, sender.getRight(), sender.getLeft() + sender.getWidth() / 2};
                    handler.sendMessage(msg);
                }
            } else if (keyType == 5) {
                if ((tag == 3 || tag == 7 || tag == 11)) {

                } else {
                    highLightView.setText(((UIButton) sender).getTextModel().label);
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = new int[]{sender.getLeft(), getLine(tag) * lineHeight, sender.getRight(), sender.getLeft() + sender.getWidth() / 2};
                    handler.sendMessage(msg);
                }
            } else {

                // Numeric function keys 4, 9, 14, 16 and 18 get no bubble on press.
                if (tag == 4 || tag == 9 || tag == 4 || tag == 14 || tag == 16 || tag == 18) {

                } else {
                    highLightView.setText(((UIButton) sender).getTextModel().label);
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = new int[]{sender.getLeft(), getLine(tag) * lineHeight, sender.getRight(), sender.getLeft() + sender.getWidth() / 2};
                    handler.sendMessage(msg);
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {

            // The finger may have slid off the pressed key before release, so the key under the
            // finger is found again. The pressed key's left and top plus the touch offset, shifted
            // by the row offset, give a point in pad coordinates.
            if (sender != null && sender instanceof UIButton) {
                // With no target EditText, release does nothing: focus and bubble are left as they
                // are.
                if (editText == null)
                    return;
                UIButton button = (UIButton) sender;
                if (keyType == 1) {
                    float x = event.getX();
                    // For example, a release 10 px down inside key 7, whose top within its row is
                    // 0, tests y = 10 + lineHeight, which is row 1. Passing true keeps the bubble
                    // from being shown again during release.
                    int index = getViewByPostion(((UIButton) sender).getLeft() + x,
                            tag == 14 ?
                                    event.getY() + button.getTop() :
                                    event.getY() + ((UIButton) sender).getTop() + (tag / 5 * lineHeight),
                            true);
                    if (index == -1) {
                        highLightView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    button = (UIButton) numberFrame[index];
                    // Numeric function keys are matched by label; all numberKey labels are
                    // distinct, so each comparison selects exactly one slot.
                    if (button.getTextModel().label.equals(numberKey[4])) {
                        // Deletes the character before the cursor; nothing happens at cursor 0 or
                        // in an empty field.
                        if (editText.getText().toString().length() > 0 && editText.getSelectionStart() > 0) {
                            editText.getText().delete(editText.getSelectionStart() - 1,
                                    editText.getSelectionStart());
                        }
                    } else if (button.getTextModel().label.equals(numberKey[9])) {
                        editText.setText("");
                    } else if (button.getTextModel().label.equals(numberKey[14])) {
                        // Search notifies the listener first, then closes the keyboard.
                        if (keySearchEventListener != null)
                            keySearchEventListener.searchEvent();
                        closeMyKeyBoard();
                    } else if (button.getTextModel().label.equals(numberKey[16])) {
                        // Swaps the root's child to the letter pad; the popup stays open.
                        buildWordsView();
                    } else if (button.getTextModel().label.equals(numberKey[18])) {
                        // Closes the keyboard, then message 1 toggles the system input method 200
                        // ms later.
                        closeMyKeyBoard();
                        android.os.Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessageDelayed(msg, 200);
                    } else {
                        // Any other key inserts its label at the cursor; key 5, for example,
                        // inserts "000".
                        int cursor = editText.getSelectionStart();
                        editText.getText()
                                .insert(cursor, button.getTextModel().label);
                    }

                } else if (keyType == 2) {
                    int index = -1;
                    // Letter-pad offsets mirror getViewByPostion: none for row 0, (tag - 10) / 9 +
                    // 1 rows for 10 to 27, and three rows for the bottom row.
                    if (tag < 10) {
                        float x = event.getX();
                        index = getViewByPostion(((UIButton) sender).getLeft() + x,
                                event.getY() + ((UIButton) sender).getTop() + (tag / 10 * lineHeight),
                                false);
                    } else if (tag >= 10 && tag < 28) {
                        float x = event.getX();
                        index = getViewByPostion(((UIButton) sender).getLeft() + x,
                                event.getY() + ((UIButton) sender).getTop() + ((tag - 10) / 9 * lineHeight + lineHeight),
                                false);
                    } else {
                        // For the bottom row, y is the touch y plus three rows, without the key's
                        // top.
                        index = getViewByPostion(event.getX() + ((UIButton) sender).getLeft(),
                                event.getY() + lineHeight * 3,
                                false);
                    }

                    if (index == -1) {
                        highLightView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    button = (UIButton) wordsFrame[index];
                    // Letter function keys are also matched by label, and the wordsKey labels are
                    // distinct too.
                    if (button.getTextModel().label.equals(wordsKey[19])) {
                        closeMyKeyBoard();
                        android.os.Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessageDelayed(msg, 200);
                    } else if (button.getTextModel().label.equals(wordsKey[27])) {
                        if (editText.getText().toString().length() > 0 && editText.getSelectionStart() > 0) {
                            editText.getText().delete(editText.getSelectionStart() - 1,
                                    editText.getSelectionStart());
                        }
                    } else if (button.getTextModel().label.equals(wordsKey[28])) {
                        buildNumberView();
                    } else if (button.getTextModel().label.equals(wordsKey[29])) {
                        if (keySearchEventListener != null)
                            keySearchEventListener.searchEvent();
                        closeMyKeyBoard();
                    } else if (button.getTextModel().label.equals(wordsKey[30])) {
                        editText.setText("");
                    } else {
                        int cursor = editText.getSelectionStart();
                        editText.getText().insert(cursor, button.getTextModel().label);
                    }
                } else if (keyType == 5) {
                    float x = event.getX();
                    // The tall close key at 11 uses its own top; every other trade key adds tag /
                    // 4 rows.
                    int index = getViewByPostion(((UIButton) sender).getLeft() + x,
                            tag == 11 ?
                                    event.getY() + button.getTop() :
                                    event.getY() + ((UIButton) sender).getTop() + (tag / 4 * lineHeight),
                            true);
                    if (index == -1) {
                        highLightView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    button = (UIButton) tradeNumberFrame[index];
                    // Index 3 is the only trade key built without a text model, so this branch is
                    // its delete.
                    if (button.getTextModel() == null) {
                        if (editText.getText().toString().length() > 0 && editText.getSelectionStart() > 0) {
                            editText.getText().delete(editText.getSelectionStart() - 1,
                                    editText.getSelectionStart());
                        }
                    } else {
                        // Trade function keys are matched by index: 7 clears the text and 11
                        // closes; the rest insert their label.
                        if (index == 7) {
                            editText.setText("");
                        } else if (index == 11) {
                            closeMyKeyBoard();
                        } else {
                            int cursor = editText.getSelectionStart();
                            editText.getText().insert(cursor, button
                                    .getTextModel().label);
                        }
                    }
                }
                // Every release that reaches here clears focus and posts message 3. That message
                // runs after any message 2 already queued, so a bubble shown during release ends
                // up hidden.
                if (focusedButton != null)
                    focusedButton.setFocus(false);
                android.os.Message msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessage(msg);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {

            // On move, the hit test runs again at the finger's pad position, so focus and the
            // bubble follow the finger across keys.
            if (keyType == 1) {
                float x = event.getX();
                getViewByPostion(((UIButton) sender).getLeft() + x,
                        event.getY() + ((UIButton) sender).getTop() + (tag / 5 * lineHeight), false);
            } else if (keyType == 5) {
                // Trade moves add the key's left to x but only the row offset to y, without the
                // key's top.
                getViewByPostion(event.getX() + ((UIButton) sender).getLeft(),
                        event.getY() + tag / 4 * lineHeight, false);
            } else if (tag < 10) {
                float x = event.getX();
                getViewByPostion(((UIButton) sender).getLeft() + x,
                        event.getY() + ((UIButton) sender).getTop() + (tag / 10 * lineHeight), false);
            } else if (tag >= 10 && tag < 28) {
                float x = event.getX();
                getViewByPostion(((UIButton) sender).getLeft() + x,
                        event.getY() + ((UIButton) sender).getTop() + ((tag - 10) / 9 * lineHeight + lineHeight), false);
            } else {
                getViewByPostion(event.getX() + ((UIButton) sender).getLeft(),
                        event.getY() + lineHeight * 3, false);
            }

        } else if (action == MotionEvent.ACTION_CANCEL) {
            // Cancel only hides the bubble; focus stays on the last key.
            highLightView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示按键放大气泡
     */
    private void addHighLightView( int x,
                                  int y) {
        // Coordinates are screen-based from the top-left. y adds three fifths of the screen
        // height, which is the pad's top when the pad is two fifths of the screen high.
        mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowParams.x = x;
        mWindowParams.y = UIScreen.screenHeight*3/5+y;
        // Labels longer than one character, such as "000", get a 65 dp wide bubble and single
        // characters a 50 dp one; the height is 60 dp either way.
        if (highLightView.getText() != null && highLightView.getText().length() > 1) {
            mWindowParams.height = StringUtils.dipToPx(60);
            mWindowParams.width = StringUtils.dipToPx(65);
            hightViewWidth = StringUtils.dipToPx(65);
            hightViewHeight = StringUtils.dipToPx(60);
        } else {
            mWindowParams.height = StringUtils.dipToPx(60);
            mWindowParams.width = StringUtils.dipToPx(50);
            hightViewWidth = StringUtils.dipToPx(50);
            hightViewHeight = StringUtils.dipToPx(60);
        }
        // The bubble window takes no touches or key focus, so presses go to the keys beneath it.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.windowAnimations = 0;
        highLightView.setLayoutParams(mWindowParams);
        // The first call adds the window and later calls move it; a failed add is only printed.
        if (highLightView.getParent() == null) {
            try {
                mWindowManager.addView(highLightView, mWindowParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mWindowManager.updateViewLayout(highLightView, mWindowParams);
        }

    }

    /**
     * Implemented by callers that need to know when the keyboard closes.
     */
    public interface UIKeyBoardColseEventListener {
        public void keyboardClose();
    }

    public void setCloseListener(
            UIKeyBoardColseEventListener keyBoardColseEventListener) {
        this.keyBoardColseEventListener = keyBoardColseEventListener;
    }

    /**
     * Called when a search key is released, just before the keyboard closes.
     */
    public interface KeySearchEventListener {
        public void searchEvent();
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * Only the stored value changes; the next show sets it back to mainHeight, and until then it
     * shifts the bubble by keyboardHeight - mainHeight.
     */
    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

}
