/*
 * Builds a fund quick-view panel for one code: the constructor inflates the layout, creates the
 * chart, news and detail sub-views, and asks FundNetManager for the fund's index data. Network
 * callbacks do not touch views directly; updateData, onTrendDataBack and onAddStock wrap their
 * results in MessageObject types 2, 1 and 5 and post them to handler. Handling a type-2 detail
 * result records the product types, derives fundType and then calls rquestCycle(0), which sends
 * the first trend request using that fundType. The settings panel (fundSettingDailog) is shared
 * state that touchEvent, onOptionalClick, the sidebar buttons and dispatchTouchEvent all open or
 * close.
 */
package wind.android.activity.speed;

import activity.MainUIActivity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import business.SkyRegister;

import database.DBBase;

import datamodel.MessageObject;
import datamodel.network.CommonFunc;

import eventinterface.TouchEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ueraction.UserAction;

import ui.UIButton;
import ui.ViewSelector;

import wind.adf.R;
import wind.android.activity.optionalstock.OptionalStockEdit;
import wind.android.activity.speed.fund.FundF11Activity;
import wind.android.activity.speed.fund.FundSpeed;
import wind.android.activity.speed.fund.business.TendencyDataBo;
import wind.android.activity.speed.fund.lister.ITrendDataListener;
import wind.android.activity.speed.fund.model.FundError;
import wind.android.activity.speed.fund.model.TrendInfo;
import wind.android.activity.speed.net.FundNetManager;
import wind.android.activity.speed.net.InterfaceFund;
import wind.android.activity.speed.view.detail.SpeedDetail;
import wind.android.activity.speed.view.news.SpeedNews;
import wind.android.listener.OnEditOptionalStockListener;
import wind.android.ui.PasteFunctionView;
import wind.android.ui.SidebarView;
import wind.android.ui.UIButtomPopView;
import wind.app.WiAndroidAppDelegate;

/**
 * 基金速览页面
 */
public class FundActivity extends BaseFundActivity implements
        TouchEventListener, ITrendDataListener,
        InterfaceFund, OnEditOptionalStockListener,
        PasteFunctionView.OptionalListener {
    /**
     * Fund-type markers: requestFundTreadLineEx matches the last two as substrings of the product
     * type strings and stores one of the three in fundType.
     */
    public final static String KFS_FUND_TYPE = "开放是基金";
    public final static String FBS_FUND_TYPE = "封闭式";
    public final static String HBSC_FUND_TYPE = "货币市场";
    private SpeedNews fundNews;
    private FundSpeed fundManager;
    private TextView comparedFundTitle;
    private SpeedDetail fundDetail;
    private FundNetManager fundNetManager;
    private UIButtomPopView cycleButtom;
    private TextView fundTitle;
    private String fundName;
    /**
     * Filled from the detail list (indexes 3 and 2) when a type-2 message is handled, so both stay
     * null until the first detail result arrives.
     */
    private String productLevel3Type;
    private String productLevel2Type;
    /**
     * Index of the last trend period sent by rquestCycle; -1 means none yet, so the first call
     * with any index from 0 to 5 always sends a request.
     */
    private int requestType = -1;
    private TrendInfo trendInfo;
    /**
     * Fund category passed with every trend request; the detail handler sets it to the level-2
     * type, or to the level-3 type when level 2 is the catch-all category.
     */
    private String fundType;
    private OptionalStockEdit optionalStockEdit;
    private ImageView buttonF11, buttonSet, buttonAdd;
    private String windCode;


    /**
     * Steps run in order: windCode is assigned before initView because initView tags the
     * sub-layouts with it and builds FundNetManager with it, and the fund index request goes out
     * before the optional-list check.
     */
    public FundActivity(Context context, String code) {
        super(context);
        onCreate(null);
        this.windCode = code;
        UserAction.getInstance().submitUserActionEx("000100540001");

        initView();
        initSuperView();
        initButtonAction();
        requestDetail();
        initAddSelf();
    }

    /**
     * Routes paste-bar button clicks to onOptionalClick.
     */
    private void initButtonAction() {
        pasteFunctionView.setOptionalListener(this);

    }

    /**
     * The add listener is registered only when the code is not yet in the optional list, so
     * onAddStock fires only for codes that can still be added; otherwise the add button is taken
     * off the paste bar.
     */
    private void initAddSelf() {
        optionalStockEdit = new OptionalStockEdit(context);
        if (!optionalStockEdit.isExist(windCode)) {
            optionalStockEdit.setOnEditStockListener(this);
        } else {
            pasteFunctionView.removeView(addButton);
        }
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.fund_speed, this);

        fund_view = (LinearLayout) findViewById(R.id.fund_view);
        fund_news = (RelativeLayout) findViewById(R.id.fund_news);
        fund_detail = (LinearLayout) findViewById(R.id.fund_right);
        fund_left = (LinearLayout) findViewById(R.id.fund_left);

        // The news and detail layouts carry windCode as their tag; the left column is not tagged.
        fund_view.setTag(windCode);
        fund_news.setTag(windCode);
        fund_detail.setTag(windCode);

        fundManager = new FundSpeed(fund_view);
        fundNews = new SpeedNews(fund_news, false);
        fundDetail = new SpeedDetail(fund_detail, 0);

        fundTitle = (TextView) findViewById(R.id.fund_text_title);
        comparedFundTitle = (TextView) findViewById(R.id.fund_compared_text_title);
        // This activity is passed as the InterfaceFund, so data sent back through updateData is
        // posted to handler as a type-2 message.
        fundNetManager = new FundNetManager(this, windCode);


    }

    /**
     * Returns true only when the settings panel was open and its closing animation was started,
     * which lets callers consume the touch.
     */
    public boolean closeLeftView() {
        if (fundSettingDailog.isVisibility()) {
            fundSettingDailog.endAnimation(floatFund, animinWidth);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void touchEvent(View sender, MotionEvent event) {
        // 10001 is the fallback used when the sender is not a UIButton (the cast throws); it
        // matches no case, so such touches do nothing.
        int tag = 10001;
        try {
            tag = (((UIButton) sender).getButtonTag());
        } catch (Exception e) {

        }
        // Actions fire only on finger release: 1 opens the F11 page, 2 toggles the settings panel,
        // 3 adds the code to the optional list.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (tag) {
                case 1:
                    MainUIActivity.getMainController().pushView(new FundF11Activity(getContext(), windCode));
                    break;
                case 2:
                    if (fundSettingDailog != null) {
                        if (fundSettingDailog.isVisibility()) {
                            fundSettingDailog.endAnimation(floatFund, animinWidth);
                        } else {
                            fundSettingDailog.setVisibility(View.VISIBLE);
                            fundSettingDailog.startAnimation(floatFund, animinWidth, this);
                        }
                    }
                    break;
                case 3:
                    if (optionalStockEdit != null) {
                        optionalStockEdit.addToOptional(windCode, "");
                    }
                    break;
                // Tag 10 shows the period popup only when cycleButtom has been set.
                case 10:
                    if (cycleButtom != null) {
                        cycleButtom.show();
                    }
                    break;
            }
        }

    }

    /**
     * Asks for the fund index; the reply arrives through updateData.
     */
    private void requestDetail() {
        fundNetManager.requestFundIndex();
    }

    /**
     * The checks run in a fixed order: a level-3 type containing FBS_FUND_TYPE wins, then a
     * level-2 type containing HBSC_FUND_TYPE, and anything else, including null types, is treated
     * as KFS_FUND_TYPE.
     */
    public void requestFundTreadLineEx() {
        if (productLevel3Type != null && productLevel3Type.indexOf(FBS_FUND_TYPE) != -1) {//根据基金的类型去请求不用的折线图数据
            fundType = FBS_FUND_TYPE;
            TendencyDataBo.getInstance().getHorizontalScreenTrendData(
                    windCode, CommonFunc.getToday(), 1, FBS_FUND_TYPE, this);
        } else if (productLevel2Type != null &&
                productLevel2Type.indexOf(HBSC_FUND_TYPE) != -1) {//货币市场
            fundType = HBSC_FUND_TYPE;
            TendencyDataBo.getInstance().getCurrencyFundTrendData(
                    windCode, getStartDate(1), CommonFunc.getToday(), "money", this);

        } else {
            fundType = KFS_FUND_TYPE;
            TendencyDataBo.getInstance().getHorizontalScreenTrendData(
                    windCode, CommonFunc.getToday(), 1, KFS_FUND_TYPE, this);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int width = floatFund.getMeasuredWidth();
                int height = floatFund.getMeasuredHeight();
                // A press to the right of animinWidth closes an open settings panel and is
                // swallowed, so the views underneath never see it; with the panel closed it passes
                // through to super.
                if (ev.getX() > animinWidth) {
                    if (closeLeftView()) {
                        return true;
                    }
                } else if (floatFund.getTop() > ev.getY() || floatFund.getTop() + height < ev.getY()) {
                    if (animinWidth < ev.getX() && animinWidth + width > ev.getX()) {
                        if (closeLeftView()) {
                            return true;
                        }
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Unlike requestFundTreadLineEx, this compares fundType with whole literal strings, so only
     * exact category names pick the close or money request; every other value falls to the
     * open-fund request.
     */
    public void requestFundTread() {
        if (fundType.equals("封闭式基金")) {
            TendencyDataBo.getInstance().getCloseFundTrendData(
                    windCode, getStartDate(1), CommonFunc.getToday(), "close", this);
        } else if (fundType.equals("货币市场型基金")) {
            TendencyDataBo.getInstance().getCurrencyFundTrendData(
                    windCode, getStartDate(1), CommonFunc.getToday(), "money", this);
        } else {
            TendencyDataBo.getInstance().getOpenFundTrendData(
                    windCode, 1, CommonFunc.getToday(), "open", this);
        }
    }

    /**
     * Goes back intervalYears × 12 months from now, cut to a whole number: 1 gives 12 months back
     * and 0.25 gives 3. The result is formatted as yyyyMMdd.
     */
    private String getStartDate(float intervalYears) {

        Calendar rightNow = Calendar.getInstance(); //获得当前时间
        rightNow.add(Calendar.MONTH, (int) (-1 * intervalYears * 4 * 3));
        Date d = rightNow.getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        return df.format(d);
    }

    public int getRequestType() {
        return requestType;
    }

    public void rquestCycle(int index) {

        // Repeating the current period sends nothing. Index 0→¼ year, 1→½, 2→1, 3→3, 4→5 and 5
        // passes -1; any other index sends no request and leaves requestType unchanged.
        if (requestType != index) {
            if (fundManager != null) {
                fundManager.showProgress();
            }
            switch (index) {
                case 0:
                    startRequestForTrendFrame(1.0f / 4.0f);
                    this.requestType = 0;
                    break;
                case 1:
                    startRequestForTrendFrame(1.0f / 2.0f);
                    this.requestType = 1;
                    break;
                case 2:
                    startRequestForTrendFrame(1);
                    this.requestType = 2;
                    break;
                case 3:
                    startRequestForTrendFrame(3);
                    this.requestType = 3;
                    break;
                case 4:
                    startRequestForTrendFrame(5);
                    this.requestType = 4;
                    break;
                case 5:
                    startRequestForTrendFrame(-1);
                    this.requestType = 5;
                    break;
            }
        }

    }

    /**
     * Uses the current fundType, so it must run after the detail handler has set it; before that
     * the request carries null.
     */
    private void startRequestForTrendFrame(float intervalYears) {
        TendencyDataBo.getInstance().getHorizontalScreenTrendData(
                windCode, CommonFunc.getToday(), intervalYears, fundType, this);
    }

    /**
     * Created as a field initializer, so it exists before the constructor body runs and is bound
     * to the thread that builds this view; every view update from the callbacks goes through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.obj != null && msg.obj instanceof MessageObject) {
                MessageObject mo = (MessageObject) msg.obj;
                switch (mo.getMsgType()) {

                    // Type 1 is trend data: it feeds the chart, and the two titles take the fund
                    // and comparison names only while they are still empty.
                    case 1:
                        Object trend = mo.getTarget();
                        if (fundManager != null && trend != null) {
                            fundManager.setData((TrendInfo) trend);
                            setTitleText(((TrendInfo) trend).fundName, fundTitle);
                            setTitleText(((TrendInfo) trend).compareName, comparedFundTitle);
                        }
                        break;
                    case 2:
                        Object detail = mo.getTarget();
                        Object[] results = (Object[]) detail;
                        // The detail payload is an Object array whose fourth element is a list of
                        // strings with at least four entries; entries 2 and 3 are the level-2 and
                        // level-3 product types.
                        ArrayList<String> list = (ArrayList<String>) results[3];
                        productLevel2Type = list.get(2);
                        productLevel3Type = list.get(3);
                        if (!productLevel2Type.toString().equals("其它类基金")) {
                            fundType = productLevel2Type;
                        } else {
                            fundType = productLevel3Type;
                        }
                        if (fundDetail != null) {
                            fundDetail.setData(detail);
                        }
                        // Runs after fundType is set because the trend request sends fundType;
                        // this loads the quarter-year chart by default.
                        rquestCycle(0);
                        break;
                    // Type 5 carries the add-result message; a message equal to the success string
                    // also removes the paste-bar add button and hides the sidebar add button, and
                    // either way the text is shown as a centred toast.
                    case 5:
                        Object text = mo.getTarget();
                        if (text != null) {
                            if (getContext().getResources().getString(R.string.add_self_success).equals((String) text)) {
                                if (addButton != null) {
                                    pasteFunctionView.removeView(addButton);
                                }
                                if (buttonAdd != null) {
                                    buttonAdd.setVisibility(GONE);
                                }
                            }
                            Toast toast = Toast.makeText(getContext().getApplicationContext(),
                                    (String) text, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onTrendDataBack(TrendInfo trendInfo, String source) {
        // Concatenating with "" turns a null source into the text "null" instead of leaving it
        // null.
        MessageObject mo = new MessageObject(1, trendInfo, "" + source);
        Message message = handler.obtainMessage();
        message.obj = mo;
        handler.sendMessage(message);
    }

    /**
     * Only closes the chart's progress indicator; no message is posted and the chart keeps its old
     * data.
     */
    @Override
    public void onTrendDataError(FundError e, String optionType) {
        fundManager.closeProgress();
    }

    /**
     * Writes inText only when the view is empty, so the first name received stays and later trend
     * results do not overwrite it.
     */
    private void setTitleText(String inText, TextView fundTitle) {
        String text = (String) fundTitle.getText();
        if (text == null || text.length() < 1) {
            fundTitle.setText(inText);
        }
    }

    @Override
    public void repaint() {
    }

    /**
     * Posts the whole detail array as a type-2 message for handler.
     */
    @Override
    public void updateData(Object[] object) {
        MessageObject mo = new MessageObject(2, object);
        Message message = handler.obtainMessage();
        message.obj = mo;
        handler.sendMessage(message);
    }

    /**
     * Turns the add result into the matching success or failure string; the type-5 handler
     * compares the text against the success string to decide whether to hide the add buttons.
     */
    @Override
    public void onAddStock(boolean addSuccess) {
        MessageObject mo = new MessageObject(5, getContext().getResources().getString(addSuccess ? R.string.add_self_success : R.string.add_self_fail));
        Message message = handler.obtainMessage();
        message.obj = mo;
        handler.sendMessage(message);
    }

    @Override
    public void onDelStock(boolean delSuccess) {

    }

    @Override
    public void onOptionalClick(View v) {
        // While the settings panel is open, only the set button responds, so F11 and add clicks
        // are ignored until it is closed.
        if (!fundSettingDailog.isVisibility()
                || v == setButton) {
            if (v == f11Button) {
                MainUIActivity.getMainController().pushView(new FundF11Activity(getContext(), windCode));
            } else if (v == setButton) {
                if (fundSettingDailog != null) {
                    if (fundSettingDailog.isVisibility()) {
                        fundSettingDailog.endAnimation(floatFund, animinWidth);
                    } else {
                        fundSettingDailog.setVisibility(View.VISIBLE);
                        fundSettingDailog.startAnimation(floatFund, animinWidth, this);
                    }

                }
            } else if (v == addButton) {
                if (optionalStockEdit != null) {
                    optionalStockEdit.addToOptional(windCode, "");
                }
            }
        }

    }

    /**
     * Releases the news view and clears every sidebar item, including those added by
     * addSidebarItem.
     */
    @Override
    public void baseDispose() {
        if (fundNews != null) {
            fundNews.dispose();
        }
        WiAndroidAppDelegate.getMainController().sidebarView.removeItems();
    }

    /**
     * True while the settings panel is hidden.
     */
    @Override
    public boolean getUnMoveState() {
        return !fundSettingDailog.isVisibility();
    }

    /**
     * Rebuilds the sidebar items, redraws the chart area and passes the callback object to the
     * news view.
     */
    @Override
    public void onCallBack(Object obj) {
        addSidebarItem();
        if (fund_view != null) {
            fund_view.invalidate();
        }
        if (fund_news != null) {
            fundNews.onCallback(obj);
        }
    }

    /**
     * Adds this panel's sidebar buttons once it has been pushed on screen.
     */
    @Override
    public void onPushViewEnd() {
        super.onPushViewEnd();
        addSidebarItem();
    }

    private void addSidebarItem() {
        // Three new buttons are made on every call and replace the fields, so the type-5 handler
        // always hides the most recent add button.
        buttonF11 = new ImageView(context);
        buttonF11.setBackgroundDrawable(ViewSelector.newSelector(getContext(),
                R.drawable.sidebar_speed_detail, R.drawable.sidebar_speed_detail_click));
        buttonSet = new ImageView(context);
        buttonSet.setBackgroundDrawable(ViewSelector.newSelector(getContext(),
                R.drawable.sidebar_speed_set, R.drawable.sidebar_speed_set_click));
        buttonAdd = new ImageView(context);
        buttonAdd.setBackgroundDrawable(ViewSelector.newSelector(getContext(),
                R.drawable.sidebar_speed_add, R.drawable.sidebar_speed_add_click));
        ImageView[] views = new ImageView[]{buttonSet, buttonF11, buttonAdd};
        // The add button is hidden when no optional-list editor exists or when the code is already
        // in the list.
        if (optionalStockEdit == null || optionalStockEdit.isExist(windCode)) {
            buttonAdd.setVisibility(GONE);
        }
        WiAndroidAppDelegate.getMainController().sidebarView.addItems(views, new SidebarView.SidebarItemClickListener() {
            @Override
            public void onSideBarItemClick(ImageView imageView) {
                if (imageView == buttonF11) {
                    WiAndroidAppDelegate.getMainController().sidebarView.hidePopWindow();
                    String name = DBBase.getInstance().getKeyValue("_loginName");
                    // F11 opens only for a logged-in user whose auth rights include "F_MobileF9";
                    // otherwise the tab state is set to 1 when no login name is stored, or to 2
                    // when logged in without the right, and a login alert is shown.
                    if (!TextUtils.isEmpty(name) && SkyRegister.getAuthData() != null
                            && SkyRegister.getAuthData().productRights != null
                            && SkyRegister.getAuthData().productRights.contains("F_MobileF9")) {

                        MainUIActivity.getMainController().pushView(new FundF11Activity(getContext(), windCode));
                    } else {
                        if (TextUtils.isEmpty(name)) {
                            WiAndroidAppDelegate.getMainController().setTabState(1);
                        } else {
                            WiAndroidAppDelegate.getMainController().setTabState(2);
                        }
                        WiAndroidAppDelegate.getMainController().showAlertView(getResources().getString(R.string.need_iwind_login));
                    }
                } else if (imageView == buttonSet) {
                    // The set button's selected state follows the panel: selected while it opens,
                    // cleared while it closes.
                    if (fundSettingDailog != null) {
                        if (fundSettingDailog.isVisibility()) {
                            buttonSet.setSelected(false);
                            fundSettingDailog.endAnimation(floatFund, animinWidth);
                        } else {
                            buttonSet.setSelected(true);
                            fundSettingDailog.setVisibility(View.VISIBLE);
                            fundSettingDailog.startAnimation(floatFund, animinWidth, FundActivity.this);
                        }
                    }
                } else if (imageView == buttonAdd) {
                    // Closes the sidebar popup before adding; the result comes back through
                    // onAddStock.
                    WiAndroidAppDelegate.getMainController().sidebarView.hidePopWindow();
                    if (optionalStockEdit != null) {
                        optionalStockEdit.addToOptional(windCode, "");
                    }
                }
            }
        });
    }

    /**
     * Starts the closing animation only if the panel is open, so calling it while the panel is
     * closed does nothing.
     */
    public void hideDialog() {
        if (fundSettingDailog != null && fundSettingDailog.isVisibility()) {
            fundSettingDailog.endAnimation(floatFund, animinWidth);
        }
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        if (fundNews != null) {
            fundNews.onDisappear();
        }
    }

    @Override
    public View getGestureView() {
        return this;
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        // Hover events go to the news view only while the settings panel is hidden; returning
        // false never consumes them.
        if (fundNews != null && !fundSettingDailog.isVisibility()) {
            fundNews.childOnHover(view, event);
        }
        return false;
    }
}
