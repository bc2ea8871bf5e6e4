/*
 * Shows one security's live quote screen by inflating a layout with a chart area, a title, a news
 * panel and a detail panel, then handing them to a chart manager, news and detail helpers and two
 * network managers. Network callbacks are turned into Messages and sent to one Handler, which
 * updates the manager, detail and news panels on the main thread. The user switches between trend
 * and K-line modes from paste buttons, touch buttons or sidebar items, and each switch logs an
 * action code. Subscribing and unsubscribing follow the view lifecycle, and baseDispose releases
 * every helper and nulls the fields.
 */
package wind.android.activity.speed;

import activity.MainUIActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import business.SkyRegister;

import database.DBBase;

import datamodel.MessageObject;
import datamodel.network.DealIntradayData;
import datamodel.network.ILineDataAdapter;
import datamodel.network.RealQuoteItem;
import datamodel.network.SpeedConst;
import datamodel.network.TransactionDetailData;
import datamodel.network.WFTType;
import datamodel.speed.NewKLineData;
import datamodel.speed.NewTrendData;
import datamodel.speed.SecType;

import eventinterface.TouchEventListener;

import network.NetManager;

import ueraction.UserAction;

import ui.RoundRectList;
import ui.UIButton;
import ui.ViewSelector;

import util.ToastTool;

import wind.adf.R;
import wind.android.activity.f9.SpeedF9View;
import wind.android.activity.optionalstock.OptionalStockEdit;
import wind.android.activity.speed.net.FQFactorNet;
import wind.android.activity.speed.net.InterfaceSpeed;
import wind.android.activity.speed.net.NewInterfaceSpeed;
import wind.android.activity.speed.net.NewSpeedNetManager;
import wind.android.activity.speed.net.SpeedNetManager;
import wind.android.activity.speed.view.detail.SpeedDetail;
import wind.android.activity.speed.view.news.SpeedNews;
import wind.android.activity.speed.view.speedmanager.KlineView;
import wind.android.activity.speed.view.speedmanager.SpeedManager;
import wind.android.activity.speed.view.speedmanager.TitleView;
import wind.android.listener.OnEditOptionalStockListener;
import wind.android.ui.CToast;
import wind.android.ui.PasteFunctionView;
import wind.android.ui.PasteImageView;
import wind.android.ui.SidebarView;
import wind.app.WiAndroidAppDelegate;

/**
 * 闪电
 *
 */
public class SpeedActivity extends BaseSpeedActivity implements InterfaceSpeed,NewInterfaceSpeed,
	TouchEventListener,OnEditOptionalStockListener,PasteFunctionView.OptionalListener {
	private SpeedManager speedManager;
	private SpeedNews speedNews;
	private SpeedDetail speedDetail;
	private TitleView speed_title;
	private int secType;
	private SpeedNetManager netManager;
	private NewSpeedNetManager newNetManager;
	/**
	 * Set before the views and network managers are built, and nulled in baseDispose; the handler
	 * checks it is non-null before lazily creating the adjustment-factor request.
	 */
	private String windCode;
	public boolean isFromGesture = false;
	
	private OptionalStockEdit optionalStockEdit;
	
	private FQFactorNet fqFactorNet;

	private ImageView buttonTread;
	private ImageView buttonSet;
	private ImageView buttonText;
	private ImageView buttonAdd;

	
	
	/**
	 * Order matters: secType and windCode must be assigned before createF5View, because the title
	 * gets secType and the views and network managers are keyed by windCode. isFromGesture is
	 * assigned last and is only read later, in onPushViewEnd, to open K-line mode right away.
	 */
	public SpeedActivity(Context context, String windCode, int secType, boolean isFromGesture) {
		super(context);
		this.onCreate(null);
		this.secType = secType;
		this.windCode = windCode;
		createF5View();
		initSuper();
		initButtonAction();
		initF5Tread();
		initAddSelf();
		this.isFromGesture = isFromGesture;
	}

	private Object lock = new Object();

	/**
	 * Chains to the full constructor with secType -1 and isFromGesture false.
	 */
	public SpeedActivity(Context context, String windCode) {
		this(context, windCode, -1);
	}

	public SpeedActivity(Context context, String windCode, int secType) {
		this(context, windCode, secType, false);
	}

	/**
	 * Sidebar items are rebuilt on every push end. With no network the progress bar is closed and
	 * a toast is shown instead of subscribing.
	 */
	@Override
	public void onPushViewEnd() {
		super.onPushViewEnd();
		addSidebarItem();
		if (!NetManager.isNetworkAvailable()) {
			speedManager.closeProgressbar();
			ToastTool.showToast("没有可用的网络连接，请查看网络设置", 1000);
		}else{
			newNetManager.subData();
		}
		if (isFromGesture) {
			onTouchKline();
		}
	}
	
	/*
	 * 按钮响应
	 */
	public void initButtonAction() {
		// Routes paste-button clicks to onOptionalClick.
		pasteFunctionView.setOptionalListener(this);
	}

	/*
	 * 创建动画
	 */
	private Animation buildAnimation(View setButton) {
		if (setButton.getAnimation() == null) {
			Animation anim = new TranslateAnimation(0, 0,-40, 0);
			anim.setDuration(500);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			setButton.setAnimation(anim);
		}
		return setButton.getAnimation();
	}

	/**
	 * If the code is already in the optional list the add button is removed; otherwise this
	 * becomes the listener that receives onAddStock results.
	 */
	private void initAddSelf() {
		optionalStockEdit = new OptionalStockEdit(context);
		if (!optionalStockEdit.isExist(windCode)) {
			optionalStockEdit.setOnEditStockListener(this);
		} else {
			pasteFunctionView.removeView(addButton);
		}
	}

	/*
	 * 创建闪电View
	 */
	private void createF5View() {
		initF5View();
		initF5Data();
	}

	/*
	 * 初始化闪电View
	 */
	private void initF5View() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.speed_view, this);
		speed_title = ((TitleView) this.findViewById(R.id.speed_title));
		speed_title.setSecType(secType);
		speed_view = ((LinearLayout) this.findViewById(R.id.speed_view));
		speed_news = ((RelativeLayout) this.findViewById(R.id.speed_news));
		speed_detail = (LinearLayout) this.findViewById(R.id.speed_right);
		speed_view.setTag(windCode);
		speed_news.setTag(windCode);
		speed_detail.setTag(windCode);
		speedManager = new SpeedManager(speed_view,speed_title);
		speedNews = new SpeedNews(speed_news, true);
		speedDetail = new SpeedDetail(speed_detail,2);
	}

	/**
	 * Switches the chart to trend mode. The settings button is removed only when it is child 1,
	 * the slot where initF5Kline inserts it.
	 */
	private void initF5Tread() {
		if (setButton != null ) {
			if (pasteFunctionView.getChildCount() >= 2) {
				if (pasteFunctionView.getChildAt(1) == setButton) {
					pasteFunctionView.removeView(setButton);
				}
			}
			
		}

		if (speedManager != null) {
			String actionCode = "";
			// The first matching branch wins, so type values 0 and 2 are checked before the
			// category tests; a code that matches no branch logs nothing.
			if (WindCodeType.getSecurityTypeStr(windCode) == 0) {
				actionCode = "000100470001";
			} else if (WindCodeType.getSecurityTypeStr(windCode) == 2) {
				actionCode = "000100480001";
			} else if (SecType.isOceanStock(WindCodeType.getSecurityTypeStr(windCode))) {
				actionCode = "000100500001";
			} else if (SecType.isForex(WindCodeType.getSecurityTypeStr(windCode))) {// 外汇
				actionCode = "000100560001";
			} else if (SecType.isFuture(WindCodeType.getSecurityTypeStr(windCode))
					|| SecType.isIndexFuture(WindCodeType.getSecurityTypeStr(windCode))) {// 期货
				actionCode = "000100570001";
			} else if (SecType.isIndex(WindCodeType.getSecurityTypeStr(windCode))) {// 指数
				actionCode = "000100580001";
			}

			if (!actionCode.equals("")) {
				UserAction.getInstance().submitUserActionEx(actionCode);
			}
			speedManager.initTread();
		}
	}

	/**
	 * Mirror of initF5Tread for K-line mode: reinserts the settings button at slot 1, logs the
	 * K-line action code and builds the K-line chart.
	 */
	private void initF5Kline() {
		if (setButton != null ) {
			pasteFunctionView.addAlone(setButton, 1);//添加设置
		}
		if (speedManager != null) {
			String actionCode = "";
			if (WindCodeType.getSecurityTypeStr(windCode) == 0) {
				actionCode = "000100590001";

			} else if (WindCodeType.getSecurityTypeStr(windCode) == 2) {
				actionCode = "000100600001";

			} else if (SecType.isOceanStock(WindCodeType.getSecurityTypeStr(windCode))) {
				actionCode = "000100620001";

			} else if (SecType.isForex(WindCodeType.getSecurityTypeStr(windCode))) {// 外汇
				actionCode = "000100680001";

			} else if (SecType.isFuture(WindCodeType.getSecurityTypeStr(windCode))
					|| SecType.isIndexFuture(WindCodeType.getSecurityTypeStr(windCode))) {// 期货
				actionCode = "000100690001";

			} else if (SecType.isIndex(WindCodeType.getSecurityTypeStr(windCode))) {// 指数
				actionCode = "000100700001";
			}

			if (!actionCode.equals("")) {
				UserAction.getInstance().submitUserActionEx(actionCode);
			}
			speedManager.initKline();
			// Entering K-line mode always requests period 0.
			newNetManager.requestKlineCycle(0);
		}
	}
	
	/**
	 * Returns -1 once the manager has been disposed.
	 */
	public int getKlineType() {
		if (speedManager == null)	return -1;
		return speedManager.getKlineType();
	}

	/*
	 * 创建F5数据
	 */
	private void initF5Data() {
		netManager = new SpeedNetManager(this, windCode);
		newNetManager = new NewSpeedNetManager(this, windCode, SpeedNetManager._tcpMarketTime);
		newNetManager.setSecType(WindCodeType.getWindSecType(windCode));
		speedManager.setRequestManager(newNetManager);
		speedManager.setDetailManager(speedDetail);
	}

	private int klineCycleInt = 0;// 请求K线的周期
	private int fqCycleInt = 0;
	
	/**
	 * Security type from the last masked quote, set in updateData; while it is still -1 the
	 * sidebar detail button does nothing.
	 */
	private int typeForF9View = -1;
	/**
	 * On a press, if the touch is right of the floating panel (x beyond animinWidth + width), or
	 * inside its horizontal span but above or below it, an open settings dialog is closed and the
	 * event is consumed. Example: with animinWidth 100 and width 200, x = 350 closes it, while x =
	 * 150 with y between top and top + height passes through.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			int width = floatTreadKline.getMeasuredWidth();
			int height = floatTreadKline.getMeasuredHeight();
			if(ev.getX() > animinWidth + width
				|| ((floatTreadKline.getTop() > ev.getY() || floatTreadKline.getTop()+height < ev.getY()) && (animinWidth < ev.getX() && animinWidth + width > ev.getX()))){
				if(closeLeftView()){
					return true;
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Wrapped as message type 2 so the detail panel is updated on the main thread.
	 */
	public void updateF5SubTransactionDetailData(final TransactionDetailData t) {
		MessageObject data = new MessageObject(2, t);
		Message msg = handler.obtainMessage();
		msg.obj = data;
		handler.sendMessage(msg);
	}
	
	/**
	 * Masked subscribe results start an adjustment-factor request for non-index securities and are
	 * posted as type 0; indicator subscriptions are posted as type 4; other types are dropped. The
	 * type travels as a string and is parsed back in the handler.
	 */
	public void updateF5SubData(final RealQuoteItem rt, final int type) {
		if (type == SpeedConst.REQ_MASKED_SUBUNSUB) {
			if (!WFTType.isIndex(rt.SecType) ) {
				fqFactorNet = new FQFactorNet(windCode);
				fqFactorNet.request();
				if (speedManager != null) {
					speedManager.setFqNet(fqFactorNet);
				}
			}
			
			MessageObject data = new MessageObject(0,rt,type+"");
			Message msg = handler.obtainMessage();
			msg.obj = data;
			handler.sendMessage(msg);
		}
		if (type == SpeedConst.REQ_SUBSCRIBE_INDICATORS) {
			MessageObject data = new MessageObject(4,rt,type+"");
			Message msg = handler.obtainMessage();
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * False until an adjustment-factor request exists.
	 */
	public boolean isFq() {
		return fqFactorNet != null ? fqFactorNet.isFq() : false;
	}
	
	/**
	 * 更新分时线和K线的订阅数据
	 * */
	public void updateF5SubTreadKlineData(final ILineDataAdapter t, final int type) {
		MessageObject data = new MessageObject(1,t,type+"");
		Message msg = handler.obtainMessage();
		msg.obj = data;
		handler.sendMessage(msg);
	}

	/**
	 * There are two dispatch paths. The first switch handles raw posts from updateData (what 1
	 * carries a RealQuoteItem, what 2 any object). MessageObject posts keep what at 0 from
	 * obtainMessage, so they skip the first switch and are routed by getMsgType in the second.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					final RealQuoteItem item = (RealQuoteItem) msg.obj;
					int type = msg.arg1;
					if (!WFTType.isIndex(item.SecType) ) {//如果指数不进行请求
						// The request is created at most once while the field is null, and never
						// after baseDispose has nulled windCode.
						if (fqFactorNet == null && windCode != null) {
							fqFactorNet = new FQFactorNet(windCode);
							fqFactorNet.request();
							if (speedManager != null) {
								speedManager.setFqNet(fqFactorNet);
							}
						}
					}
					if (speedManager != null) {
						speedManager.onMaskDataReceived(item, type);
					}
					if (speedDetail != null && (SpeedConst.REQ_MASKED_SUBUNSUB == type)) {
						speedDetail.updateCreateData(item);
					}
					if (speedNews != null) {
						speedNews.setWindName(item.StockName);
					}
				}
				break;
			case 2:
				if (speedManager != null) {
					speedManager.onMaskDataReceived(msg.obj, msg.arg1);
				}
				break;
			}
			
			// 消息类型: 0 行情, 1 分时/K线, 2 成交明细, 3 重绘, 4 指标, 5 提示
			if (msg.obj != null && msg.obj instanceof MessageObject) {
				MessageObject mo = (MessageObject) msg.obj;
				switch (mo.getMsgType()) {
				case 0:
					{
						Object obj = mo.getTarget();
						if (obj != null) {
							Object type = mo.getArg(0);
							if (speedManager != null) {
								// The type was stored as a string (type + ""), so it is parsed
								// back here.
								speedManager.onMaskDataReceived(obj, Integer.parseInt((String)type));
							}
							if (speedDetail != null && (SpeedConst.REQ_MASKED_SUBUNSUB == Integer.parseInt((String)type))) {
								speedDetail.updateCreateData((RealQuoteItem)obj);
							}
							if (speedNews != null) {
								speedNews.setWindName(((RealQuoteItem)obj).StockName);
							}
						}
					}
					break;
				case 1:
					{
						Object obj = mo.getTarget();
						if (obj != null && speedManager != null) {
							speedManager.onMaskDataReceived(obj, Integer.parseInt((String)mo.getArg(0)));
						}
					}
					break;
				case 2:
					{
						Object obj = mo.getTarget();
						if (obj != null && speedDetail != null) {
							speedDetail.upDateSubTransactionDetailData((TransactionDetailData)obj);
						}
					}
					break;
				case 3:
					if (speedManager != null) {
						speedManager.repaint();						
					}
					break;
				case 4:
				{
					Object obj = mo.getTarget();
					if (obj != null) {
						Object type = mo.getArg(0);
						if (speedManager != null) {
							speedManager.onMaskDataReceived(obj, Integer.parseInt((String)type));
						}
						if (speedDetail != null && (SpeedConst.REQ_SUBSCRIBE_INDICATORS == Integer.parseInt((String)type))) {
							speedDetail.updateSubDatas((RealQuoteItem)obj);
						}
					}
				}
					break;
				case 5:
					{
						Object obj = mo.getTarget();
						if (obj != null) {
							String text = (String)obj;
							// Compared with the same string resource that onAddStock sends, so a
							// successful add removes the add button from both the paste view and
							// the sidebar.
							if (getContext().getResources().getString(R.string.add_self_success).equals(text)) {
								if (addButton != null) {
									pasteFunctionView.removeView(addButton);
								}
								if (buttonAdd != null) {
									buttonAdd.setVisibility(View.GONE);
								}
							}
							CToast.getInstance().show(getContext(), text);
						}
					}
					break;
				}
			}
		}
	};


	/**
	 * Acts only on ACTION_UP. A sender that is not a UIButton fails the cast silently and keeps id
	 * 10001, which matches no case. Ids: 0 trend, 1 K-line, 2 detail page, 3 toggle settings, 4
	 * add to optional.
	 */
	public void touchEvent(View sender, MotionEvent event) {
		int buttonId = 10001;
		try {
			buttonId = ((UIButton) sender).getButtonTag();
		} catch (Exception e) {
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			switch (buttonId) {
			case 0:
				initF5Tread();
				initKlineButton();
				break;
			case 1:
				initF5Kline();
				initTreadButton();
				break;
			case 2:
				MainUIActivity.getMainController().pushView(new SpeedF9View(getContext(), windCode));
				break;
			case 3:
				if (settingDailog != null) {
					if(settingDailog.isVisibility()) {
						settingDailog.endAnimation(floatTreadKline, animinWidth);
					}else {
						settingDailog.setVisibility(View.VISIBLE);
						settingDailog.startAnimation(floatTreadKline, animinWidth, this);
					}
				}
				break;
			case 4:
				if (optionalStockEdit != null) {
					optionalStockEdit.addToOptional(windCode, "");
				}
				break;
			}
			break;
		}

	}
	/**
	 * Returns true only when the dialog was visible and its closing animation was started;
	 * dispatchTouchEvent consumes the press in that case.
	 */
	public boolean closeLeftView() {
		boolean isOpen = false;
		if(settingDailog.isVisibility()){
			settingDailog.endAnimation(floatTreadKline, animinWidth);
			isOpen = true;
		}
		return isOpen;
	}
	
	
	public int getIndicator() {
		return speedManager != null ? speedManager.getIndicator() : -1;
	}
	
	public void setIndicator(int type) {
		if (speedManager != null) {
			speedManager.setIndicator(type);
		}
	}

	/**
	 * repaint only posts a type 3 message, so the redraw happens on the main thread.
	 */
	public void setFqNetInt(int fqNetInt) {
		if (speedManager != null) {
			speedManager.setFqNetInt(fqNetInt);			
		}
		repaint();
	}

	public int getFqNetInt() {
		return speedManager != null ? speedManager.getFqNetInt() : -1;
	}
	
	public void requestKlineCycle(int periodType) {
		if (newNetManager != null) {
			newNetManager.requestKlineCycle(periodType);
		}
	}

	/**
	 * Unsubscribes while paused; onResume subscribes again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (newNetManager != null) {
			newNetManager.unSubData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (newNetManager != null) {
			newNetManager.subData();
		}
	}

	/**
	 * Unsubscribes and clears the chart and news, but keeps the objects so a later callback can
	 * subscribe again; baseDispose is what releases them.
	 */
	@Override
	public void onDisappear() {
		super.onDisappear();
		if (newNetManager != null) {
			newNetManager.unSubData();
		}
		if (speedManager != null) {
			speedManager.clean();
		}
		if (speedNews != null) {
			speedNews.onDisappear();
		}
	}

	/**
	 * Runs when the screen becomes active again: rebuilds the sidebar and resubscribes.
	 */
	@Override
	public void onCallBack(Object data) {
		super.onCallBack(data);
		addSidebarItem();
		if (newNetManager != null) {
			newNetManager.subData();
		}
		if (speedNews != null) {
			speedNews.onCallback(data);
		}
	}

	/**
	 * Each call creates four new ImageViews and replaces the fields; the click listener compares
	 * by identity against these fields, so clicks match the latest set. In trend mode the settings
	 * item is hidden and the trend icon is shown. The add item is hidden when the code is already
	 * saved or no editor exists.
	 */
	private void addSidebarItem() {
		buttonTread = new ImageView(context);
		buttonSet = new ImageView(context);
		buttonSet.setBackgroundDrawable(ViewSelector.newSelector(getContext(),
				R.drawable.sidebar_speed_set, R.drawable.sidebar_speed_set_click));
		if (isTread) {
			buttonSet.setVisibility(View.GONE);
			buttonTread.setBackgroundDrawable(ViewSelector.newSelector(getContext(),
					R.drawable.sidebar_speed_trend, R.drawable.sidebar_speed_trend_click));
		} else {
			buttonSet.setVisibility(View.VISIBLE);
			buttonTread.setBackgroundDrawable(ViewSelector.newSelector(getContext(),
					R.drawable.sidebar_speed_kline, R.drawable.sidebar_speed_kline_click));
		}

		buttonText = new ImageView(context);
		buttonText.setBackgroundDrawable(ViewSelector.newSelector(getContext(),
				R.drawable.sidebar_speed_detail, R.drawable.sidebar_speed_detail_click));
		buttonAdd = new ImageView(context);
		buttonAdd.setBackgroundDrawable(ViewSelector.newSelector(getContext(),
				R.drawable.sidebar_speed_add, R.drawable.sidebar_speed_add_click));
		ImageView[] imageViews = { buttonTread, buttonSet,buttonText, buttonAdd };
		if (optionalStockEdit != null) {
			if (optionalStockEdit.isExist(windCode)) {
				buttonAdd.setVisibility(View.GONE);
			}
		} else {
			buttonAdd.setVisibility(View.GONE);
		}
		WiAndroidAppDelegate.getMainController().sidebarView.addItems(imageViews,
				new SidebarView.SidebarItemClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onSideBarItemClick(ImageView view) {
					// Toggles the mode: from trend it goes to K-line; otherwise it returns to
					// trend, hides the settings item and closes an open dialog.
					if (view == buttonTread) {
						if (isTread) {
							onTouchKline();
						} else {
							initF5Tread();
							initKlineButton();
							buttonSet.setVisibility(View.GONE);
							buttonTread.setBackgroundDrawable(ViewSelector.newSelector(getContext(),
									R.drawable.sidebar_speed_trend, R.drawable.sidebar_speed_trend_click));
							if (settingDailog.isVisibility()) {
								settingDailog.endAnimation(floatTreadKline, animinWidth);
							}
						
						}
					} else if (view == buttonSet) {
						if (settingDailog != null) {
							if (settingDailog.isVisibility()) {
								buttonSet.setSelected(false);
								settingDailog.endAnimation(floatTreadKline, animinWidth);
							} else {
								buttonSet.setSelected(true);
								settingDailog.setVisibility(View.VISIBLE);
								settingDailog.startAnimation(floatTreadKline, animinWidth, SpeedActivity.this);
							}
						}
					} else if (view == buttonText) {
						WiAndroidAppDelegate.getMainController().sidebarView.hidePopWindow();
						// Types 1, 2, 3 and 97 open the detail page directly. Any other known type
						// needs a stored login name and the F_MobileF9 right; without them the tab
						// state is set (1 when not logged in, 2 otherwise) and a login alert is
						// shown.
						if(typeForF9View == 1
								|| typeForF9View == 2
								|| typeForF9View == 3
								|| typeForF9View == 97){
							//直接进入F9页面
							MainUIActivity.getMainController().pushView(new SpeedF9View(getContext(), windCode));
						}else if (typeForF9View != -1) {
							String loginName = DBBase.getInstance().getKeyValue("_loginName");
							if (!TextUtils.isEmpty(loginName)&&(SkyRegister.getAuthData()!= null &&
									SkyRegister.getAuthData().productRights != null 
									&& SkyRegister.getAuthData().productRights.contains("F_MobileF9"))) {
								//直接进入F9页面
								MainUIActivity.getMainController().pushView(new SpeedF9View(getContext(), windCode));
							}else{
								if (TextUtils.isEmpty(loginName)) {
									WiAndroidAppDelegate.getMainController().setTabState(1);
								}else{
									WiAndroidAppDelegate.getMainController().setTabState(2);
								}
								WiAndroidAppDelegate.getMainController().showAlertView(getResources().getString(R.string.need_iwind_login));
							}
						}
					} else if (view == buttonAdd) {
						WiAndroidAppDelegate.getMainController().sidebarView.hidePopWindow();
						if (optionalStockEdit != null) {
							optionalStockEdit.addToOptional(windCode, "");
						}
					}
				}

			});

	}

	/**
	 * 点击K线
	 */
	private void onTouchKline() {
		initF5Kline();
		initTreadButton();
		buttonSet.setVisibility(View.VISIBLE);
		buttonTread.setBackgroundDrawable(ViewSelector.newSelector(getContext(),
				R.drawable.sidebar_speed_kline, R.drawable.sidebar_speed_kline_click));
	}

	public void hideDialog() {
		
		if(settingDailog != null && settingDailog.isVisibility()){
			settingDailog.endAnimation(floatTreadKline, animinWidth);
			
		}
	}
	

	/**
	 * Disposes every helper before nulling it. Nulling windCode also stops the handler from
	 * creating a new adjustment-factor request, and the sidebar items added by addSidebarItem are
	 * removed.
	 */
	@Override
	public void baseDispose() {
		if (fqFactorNet != null) {
			fqFactorNet.dispose();
		}
		if (speedManager != null) {
			speedManager.dispose();
		}
		if (speedNews != null) {
			speedNews.dispose();
		}
		if (speedDetail != null) {
			speedDetail.dispose();
		}
		if (netManager != null) {
			netManager.dispose();
		}
		if (newNetManager != null) {
			newNetManager.dispose();
		}
		speed_view = null;
		speed_news = null;
		speed_detail = null;
		speedManager = null;
		speedNews = null;
		speedDetail = null;
		netManager = null;
		newNetManager = null;
		windCode = null;
		WiAndroidAppDelegate.getMainController().sidebarView.removeItems();
	}

	@Override
	public void repaint() {
		MessageObject data = new MessageObject(3,1);
		Message msg = handler.obtainMessage();
		msg.obj = data;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onAddStock(final boolean addSuccess) {
		MessageObject data = new MessageObject(5,getContext().getResources().getString(addSuccess ? R.string.add_self_success : R.string.add_self_fail));
		Message msg = handler.obtainMessage();
		msg.obj = data;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onDelStock(boolean delSuccess) {
	}

	/**
	 * Sent as type 1, the same path as trend and K-line subscription data.
	 */
	public void updateF5KlineData(final NewKLineData kline, final int type) {
		MessageObject data = new MessageObject(1,kline,type+"");
		Message msg = handler.obtainMessage();
		msg.obj = data;
		handler.sendMessage(msg);
	}
	
	@Override
	public void updateData(final Object obejct, final int type) {
		if (type == SpeedConst.REQ_MASKED_SUBUNSUB) {
			if (obejct instanceof RealQuoteItem) {
				speedManager.setRealQuoteItem((RealQuoteItem)obejct);
				typeForF9View = ((RealQuoteItem)obejct).SecType;
			}
			if (!handler.hasMessages(1)) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = type;
				msg.obj = obejct;
				handler.sendMessage(msg);
			}
		} else if (type == SpeedConst.REQ_SUBSCRIBE_INDICATORS) {
			if (obejct instanceof RealQuoteItem) {
				speedManager.setUpdateRealQuoteItem((RealQuoteItem)obejct);
			}
			((Activity)getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (speedDetail != null && (SpeedConst.REQ_SUBSCRIBE_INDICATORS == type)) {
						speedDetail.updateSubDatas((RealQuoteItem)obejct);
					}
				}
			});
		} else if (obejct != null && obejct instanceof DealIntradayData) {
			final DealIntradayData data = (DealIntradayData)obejct;
			((Activity)getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (speedDetail != null) {
						speedDetail.upDateSubTransactionDetailData(data);
					}
				}
			});
		} else {
			if (type == SpeedConst.REQ_FORMALIZED_TREND) {
				if (obejct instanceof NewTrendData) {
					speedManager.setNewTrendData((NewTrendData)obejct);
					if (speedDetail != null) {
						speedDetail.clean();
					}
				}
			}
			// only the same data still waiting is not sent again; other data always goes on
			if (!handler.hasMessages(2, obejct)) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = type;
				msg.obj = obejct;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onOptionalClick(View v) {
		if(!settingDailog.isVisibility() || 
			v == setButton){//如果折现框打开，设置按钮可以点击	
			if (v == treadButton) {
				// The trend button's current icon shows the mode: the K-line icon means K-line is
				// showing, so it switches to trend; otherwise it switches to K-line, but only if
				// the settings button has no animation attached.
				if(((PasteImageView)v).getNormalBackResourceId() == R.drawable.sidebar_speed_kline){
					initF5Tread();
					initKlineButton();						
				}else if (setButton != null && setButton.getAnimation() == null) {
					initF5Kline();
					initTreadButton();
				}
				
			} else if (v == textButton) {
				MainUIActivity.getMainController().pushView(new SpeedF9View(getContext(), windCode));
			} else if (v == setButton) {
				if (settingDailog != null) {
					if(settingDailog.isVisibility()) {
						settingDailog.endAnimation(floatTreadKline, animinWidth);
					}else {
						settingDailog.setVisibility(View.VISIBLE);
						settingDailog.startAnimation(floatTreadKline, animinWidth, SpeedActivity.this);
					}
				}
			} else if (v == addButton) {//添加自选
				if (optionalStockEdit != null) {
					optionalStockEdit.addToOptional(windCode, "");
				}
			}
		}
	}
	@Override
	public boolean getUnMoveState() {
		return !settingDailog.isVisibility();
	}
	
	@Override
	public void clean() {
		
	}
	
	/**
	 * On a press, the touch y is moved into screen space and compared with the adjustment list's
	 * screen bounds; a location of (0,0) is treated as not laid out. Inside the bounds the point
	 * is turned into list-local coordinates, and a press on a disabled row is intercepted so the
	 * row never receives it. Example: this view at screen y 100 and the list at (50, 300) give a
	 * local touch (80, 250) screen y 350, which is inside, and local list y 50.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN : {
				// 按下位置落在复权列表中不可用的行上时拦截
				RoundRectList fqLayout = settingDailog.speedFq;
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int[] location = new int[2];
				fqLayout.getLocationOnScreen(location);
				int[] thisLocation = new int[2];
				getLocationOnScreen(thisLocation);
				y += thisLocation[1];
				
				if (!(location[0] == 0 && location[1] == 0)
						&& x - location[0] > 0 && x - location[0] < fqLayout.getWidth()
						&& y - location[1] > 0 && y - location[1] < fqLayout.getHeight()) {
					y -= thisLocation[1];
					x -= (location[0] - thisLocation[0]);
					y -= (location[1] - thisLocation[1]);
					int pos = fqLayout.rowItemList.pointToPosition(x, y);
					if (pos != -1) {
						ViewGroup child = (ViewGroup) fqLayout.rowItemList.getChildAt(pos);
						if (!child.isEnabled())	return true;
					}
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void clearMove(){
		speedManager.clearMove();
	}
	@Override
	public View getGestureView() {
		return this;
	}
	
	@Override
	public boolean onHover(View child, MotionEvent event) {
		if (speedNews != null && !settingDailog.isVisibility()) {
			speedNews.childOnHover(child, event);
		}
		if (speedManager != null) {
			speedManager.childOnHover(child, event);
		}
		if (speedManager != null) {
			View kline = speedManager.getKlineView();
			if (kline != null && kline instanceof KlineView) {
				((KlineView) kline).onHover(child, event);
			}
		}
		return false;
	}
}
