/*
 * Runs a single-activity page stack in which page views are swapped in and out of one container
 * instead of starting new activities. Subclasses supply getConfig. onCreate checks free storage,
 * then init builds the main_ui layout, stores display and device data in StoreData and sets the
 * static mainController. The pushView methods put a BaseActivity into the container and record it
 * in a ViewStackModel on the shared StackController. popView tears down the top entry, re-shows
 * the one beneath it and passes it the popped page's result, while lifecycle calls, rotation and
 * back-key handling are forwarded to the top page. The handler lets any thread run
 * InvokeOnMainThreadListener callbacks on the main thread, now or after a delay.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import controller.StackController;

import data.StoreData;

import database.DBBase;

import datamodel.DisposeHelper;
import datamodel.MessageObject;
import datamodel.ViewStackModel;
import datamodel.WindConfig;

import java.io.Serializable;
import java.util.Vector;

import listener.InvokeOnMainThreadListener;

import network.NetManager;
import network.model.NetCallerModel;

import ui.MainReletivityLayout;
import ui.UIAlertView;
import ui.UINavigationBar;
import ui.UIToolBarView;
import ui.keyboard.UIKeyBoard;
import ui.screen.UIScreen;

import util.PhoneStorageTools;

import wind.adf.R;

/**
 * 
 * <p/>
 * Title: 应用交互主控制类
 * 
 */
public abstract class MainUIActivity extends Activity {
	/** 存放主控类对象 **/
	protected static MainUIActivity mainController;

	/**
	 * Returns null until init has run, because mainController is assigned only there; if the
	 * storage check in onCreate fails it stays null.
	 */
	public static MainUIActivity getMainController() {
		return mainController;
	}

	/** 主要界面页面主体 **/
	protected ViewGroup container;

	/** 导航栏 **/
	public UINavigationBar navigationBar;

	/** mainBody **/
	public MainReletivityLayout mainBody;

	/** 界面堆栈信息控制层对象 **/
	public StackController stackController;

	/** 底部工具栏布局 **/
	public RelativeLayout toolBarLayout;

	/** 工具栏控件 **/
	public UIToolBarView toolBar;

	/**
	 * 网络监视回调列表
	 */
	public static Vector<NetCallerModel> netCallerMoniterList = null;

	/** 界面切换时保存的快照 **/
	public Bitmap cacheBitmap;
	/**
	 * Toolbar snapshot, taken in pushView in the same branch as cacheBitmap, so the two are always
	 * refreshed together.
	 */
	public Bitmap cacheToolBitmap;
	/** 头部导航栏布局 **/
	protected RelativeLayout mainLine;
	/** 存放主体界面高度 **/
	public int contentHeight;

	/** 主体界面高宽布局对象 **/
	protected LinearLayout.LayoutParams viewLP;

	/** 存放界面层对象 **/
	private ViewStackModel viewModel;

	/** 层级视图控制对象 **/
	private View view;

	/** 是否正在监视网络 **/
	public static boolean monitoringNetWork = false;

	/**
	 * 屏幕旋转参数
	 */
	private int screenOrientation = -1;

	/** 主体界面布局参数 **/
	private ViewGroup.LayoutParams mainLayout;

	/** 存放默认导航栏背景图片 **/
	public int navigationBarBg = 0;

	/** 系统版本是否为4.x **/
	public static boolean IS_VERSION_FOUTH = false;

	/** 存放版本信息 **/
	public String version_num = ".1";

	/**
	 * GCM registration id as read by GCMRegistrar(); it stays null if that method fails before
	 * reading it.
	 */
	public String registration;
	/**
	 * Sender ids passed to GCMRegistrar.register when the device has no registration id yet.
	 */
	public static final String[] SENDER_ID = { "YOUR_GCM_SENDER_ID" };
	public String osVersion;
	/** 对配置文件对象存储 **/
	public WindConfig windConfig;

	public boolean isNeedResetNav = true;

	public void MobclickAgent() {

	}

	/**
	 * checkDevice and checkManifest throw when the device or the manifest cannot use GCM; the
	 * catch only prints the trace, so in that case no registration is attempted. When
	 * getRegistrationId returns an empty id, register starts an asynchronous registration;
	 * otherwise the existing id is already in registration when the updatePushRegistration hook
	 * runs.
	 */
	public void GCMRegistrar() {
		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			registration = GCMRegistrar.getRegistrationId(this);
			if (registration.equals("")) {
				GCMRegistrar.register(this, SENDER_ID);
			} else {
				updatePushRegistration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook for subclasses; it is not called from this class.
	 */
	public void loginSucesess(int opertaion) {

	}

	public void loginSucesessReturnPage() {

	}

	/**
	 * Only stores the resource id; nothing in this class applies it to a bar.
	 */
	public void setNavigationBarBg(int navigationID) {
		navigationBarBg = navigationID;
	}

	/**
	 * 创建导航栏
	 */
	public UINavigationBar reNewNavigationBar(UINavigationBar navigationBar) {
		// mainLine is assigned at the end of init, so this must not run before init. The head
		// layout is cleared first so that it holds only the given bar. The navigationBar field is
		// not updated; the argument is returned for chaining.
		mainLine.removeAllViews();
		mainLine.addView(navigationBar);
		return navigationBar;
	}

	/**
	 * 重新创建工具栏
	 */
	public UIToolBarView reNewToolBar(UIToolBarView toolBar) {
		// Same pattern as reNewNavigationBar for the bottom layout; the toolBar field keeps its
		// old reference.
		toolBarLayout.removeAllViews();
		toolBarLayout.addView(toolBar);
		return toolBar;
	}

	/**
	 * Order matters: screen size must be in StoreData before contentHeight is computed,
	 * requestWindowFeature must come before setContentView in initialView (Android rejects it
	 * afterwards), and every findViewById must run after the layout is set.
	 */
	protected void init() {
		osVersion = Build.VERSION.RELEASE;
		// Prefix test on the release string: "4.4" sets the flag, while "5.0" and "10" do not. The
		// flag chooses which dialog button confirms exit.
		if (osVersion.startsWith("4")) {
			IS_VERSION_FOUTH = true;
		}

		Display display = getWindowManager().getDefaultDisplay();

		// Raw display size in pixels, including the area later covered by the navigation and tool
		// bars.
		StoreData.screenWidth = display.getWidth();
		StoreData.screenHeight = display.getHeight();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 如果设备ID为空,则系统定义一个设备号
		if(tm.getDeviceId() != null && !tm.getDeviceId().equals("")){
			StoreData.deviceID = tm.getDeviceId();
		}else{
			StoreData.deviceID = "123456789012345";
		}
		StoreData.simState = tm.getSimState();
		StoreData.deviceName = android.os.Build.MODEL;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initialView();
		navigationBar = (UINavigationBar) findViewById(R.id.navigationBar);
		mainBody = (MainReletivityLayout)findViewById(R.id.mainBody);
		// From here on, getMainController returns this instance.
		mainController = this;
		toolBarLayout = (RelativeLayout) findViewById(R.id.main_bottom);
		toolBar = (UIToolBarView) findViewById(R.id.toolbar);

		// 创建管理界面对象
		stackController = StackController.getInstance();
		// The container's own LayoutParams object is kept, so when ChangeFrameN or ChangeFrameT
		// set mainLayout.height they change the container's params directly.
		mainLayout = container.getLayoutParams();
		// Body height is the screen minus both bars; for example 800 - 88 - 98 = 614.
		contentHeight = StoreData.screenHeight - navigationBar.barHeight
				- toolBar.toolBarHeight;
		viewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainLine = (RelativeLayout) findViewById(R.id.main_head);
		UIScreen.getMainScreen(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When storage is short, init never runs and stackController stays null, which is why the
		// lifecycle overrides below check it for null. Both dismissing and confirming the alert
		// kill the process.
		if(isFreeStorageEnough()){
			init();
			//对系统版本号进行储存
			StoreData.Version = getConfig().getVersion();
		}else{
			UIAlertView aler = new UIAlertView(this, "提示", "手机空间不足，请清理空间后再开启应用！", "确定");
			aler.setOnCancelByKeyListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			aler.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			aler.show();
		}
	}
	/** 获取配置文件**/
	public abstract WindConfig getConfig();
	/** 所需的最小剩余空间 **/
	public static final long needFreeStorage = 5;
	public boolean isFreeStorageEnough(){
		// Free space exactly equal to needFreeStorage counts as enough; the unit is whatever
		// PhoneStorageTools.phoneStorageFree returns.
		return PhoneStorageTools.phoneStorageFree() >= needFreeStorage ? true : false;
	}
	/** 界面 **/
	private void initialView() {
		setContentView(R.layout.main_ui);
		// The container is a LinearLayout, which matches the LinearLayout params in viewLP used by
		// pushView.
		container = (LinearLayout) findViewById(R.id.main_body);
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread. It accepts two
	 * message shapes: a MessageObject of type -1, whose target is called with getArg(0), and a
	 * bare listener, which is called with arg1. Any other object, or a MessageObject of another
	 * type, is dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof MessageObject)
				switch (((MessageObject) (msg.obj)).getMsgType()) {
				case -1:
					((InvokeOnMainThreadListener) (((MessageObject) (msg.obj))
							.getTarget()))
							.InvokeOnMainThread(((MessageObject) (msg.obj))
									.getArg(0));
					break;

				default:
					break;
				}
			else if (msg.obj != null
					&& msg.obj instanceof InvokeOnMainThreadListener)
				((InvokeOnMainThreadListener) msg.obj)
						.InvokeOnMainThread(msg.arg1);
		}
	};

	/** 退出登陆 **/
	public void userBeKit() {
	}

	/**
	 * Wraps target and arg in a type -1 MessageObject so the handler takes its first branch.
	 */
	public void sendMessage(InvokeOnMainThreadListener target, Object arg) {
		MessageObject mo = new MessageObject(-1,
				target, arg);
		Message message = handler.obtainMessage();
		message.obj = mo;
		handler.sendMessage(message);
	}

	/**
	 * Same as the previous overload, but delivery waits time milliseconds; for example time = 500
	 * runs the callback about half a second later.
	 */
	public void sendMessage(InvokeOnMainThreadListener target, Object arg,
			int time) {
		MessageObject mo = new MessageObject(-1,
				target, arg);
		Message message = handler.obtainMessage();
		message.obj = mo;
		handler.sendMessageDelayed(message, time);
	}

	/**
	 * An int argument skips MessageObject and travels in arg1, so the handler's second branch
	 * calls target.InvokeOnMainThread(arg).
	 */
	public void sendMessage(InvokeOnMainThreadListener target, int arg) {
		Message message = handler.obtainMessage();
		message.obj = target;
		message.arg1 = arg;
		handler.sendMessage(message);
	}

	public void sendMessage(InvokeOnMainThreadListener target, int arg, int time) {
		Message message = handler.obtainMessage();
		message.obj = target;
		message.arg1 = arg;
		handler.sendMessageDelayed(message, time);
	}

	/**
	 * Recomputes the body height for a new navigation bar height and keeps the current toolbar
	 * height; for example 800 - 0 - 98 = 702 when the bar is hidden.
	 */
	public void ChangeFrameN(int navigationBarHeight) {
		contentHeight = StoreData.screenHeight - navigationBarHeight
				- toolBar.toolBarHeight;
		mainLayout.height = contentHeight;
	}

	/**
	 * Mirror of ChangeFrameN, for a new toolbar height with the current navigation bar height.
	 */
	public void ChangeFrameT(int toolBarHeight) {
		contentHeight = StoreData.screenHeight - toolBarHeight
				- navigationBar.barHeight;
		mainLayout.height = contentHeight;
	}

	/**
	 * 压入新的界面
	 * 
	 * @param obj
	 */
	public void pushView(BaseActivity obj) {
		// 隐藏软键盘
		UIKeyBoard.getKeyBoard().closeMyKeyBoard();

		// 调用当前界面的消失方法
		if (stackController.getTopView() != null
				&& stackController.getTopView().getBaseActivity() != null) {
			// The outgoing page is told it is disappearing before its view leaves the container.
			stackController.getTopView().getBaseActivity().onDisappear();
			// 清除聚焦控件
			stackController.getTopView().getBaseActivity().clearFocus();
		}

		// 对缓存进行处理
		// 用来充当动画转场效果的
		if (stackController.getStackSize() > 0
				&& stackController.getTopView() != null
				&& stackController.getTopView().getBaseActivity() != null) {
			// 如果对应堆栈中界面存在层级视图
			if (stackController.getTopView().getBaseActivity()
					.getDrawingCache() != null) {
				// A snapshot is taken only when the outgoing page already has a drawing cache;
				// otherwise the previous bitmaps are left unchanged.
				stackController.getTopView().getBaseActivity()
						.setDrawingCacheEnabled(true);
				// 对上一个视图快照保存到cacheBitmap中
				cacheBitmap = null;
				cacheBitmap = Bitmap.createBitmap(stackController.getTopView()
						.getBaseActivity().getDrawingCache());
				stackController.getTopView().getBaseActivity()
						.setDrawingCacheEnabled(false);

				// 对toolBar快照进行保存
				toolBar.setDrawingCacheEnabled(true);
				cacheToolBitmap = null;
				cacheToolBitmap = Bitmap.createBitmap(toolBar.getDrawingCache());
				toolBar.setDrawingCacheEnabled(false);
			}
		}

		// The model is pushed while still empty and then filled; the stack holds the same object,
		// so the setters below still reach the stacked entry.
		viewModel = new ViewStackModel(null, null);
		// 对页面信息进行堆栈
		stackController.pushView(viewModel);
		// The old page's view is only detached here; it stays referenced by its own stack entry,
		// which is how popView can re-add it later.
		container.removeAllViews();
		container.addView(obj, viewLP);
		container.setFocusable(true);
		viewModel.setContainerView(obj);
		viewModel.setBaseActivity(obj);
		viewModel.navigationBar = obj.navigationBar;
		obj.navigationBar.setDefaultBack();
		// 调用视图结束方法
		viewModel.getBaseActivity().onPushViewEnd();
	}

	/**
	 * Edits the container's params in place; this is the same object as mainLayout.
	 */
	public void setContentViewRect(int width, int height) {
		container.getLayoutParams().width = width;
		container.getLayoutParams().height = height;
	}

	/**
	 * 
	 * @param className
	 * @param obj
	 */
	public void pushLandscapeView(String className, BaseActivity obj) {
		// Unlike pushView, this path does not close the keyboard, notify or snapshot the outgoing
		// page, or call setDefaultBack, and the entry records the activity's own navigationBar
		// instead of the page's bar.
		viewModel = new ViewStackModel(null);
		// 对页面信息进行堆栈
		stackController.pushView(viewModel);
		container.removeAllViews();
		Display display = getWindowManager().getDefaultDisplay();
		int dWidth = display.getWidth();
		int dHeight = display.getHeight();
		// The container takes the whole display size read now, replacing the contentHeight-based
		// height until ChangeFrameN or ChangeFrameT runs again.
		container.getLayoutParams().width = dWidth;
		container.getLayoutParams().height = dHeight;
		container.addView(obj);
		container.setFocusable(true);
		viewModel.setContainerView(obj);
		viewModel.setBaseActivity(obj);
		viewModel.navigationBar = navigationBar;
		viewModel.getBaseActivity().onPushViewEnd();
	}

	/**
	 * 跳转到模块
	 * 
	 * @param className
	 *            类名
	 * @param obj
	 * @param animation
	 */
	public void pushView(String className, BaseActivity obj, Animation animation) {
		// No keyboard closing, onDisappear or snapshot on this path. The animation is set on the
		// page before it is attached to the container.
		viewModel = new ViewStackModel(null, null);
		// 对页面信息进行堆栈
		stackController.pushView(viewModel);

		obj.setAnimation(animation);
		container.removeAllViews();
		container.addView(obj, viewLP);
		container.setFocusable(true);
		viewModel.setContainerView(obj);
		viewModel.navigationBar = obj.navigationBar;
		obj.navigationBar.setDefaultBack();
		viewModel.setBaseActivity(obj);
		viewModel.getBaseActivity().onPushViewEnd();
	}

	/**
	 * Delegates with isKeyBack true, so the page's onBack runs. Only calls through this overload
	 * are synchronized.
	 */
	public synchronized void popView() {
		popView(true);
	}

	/**
	 * 弹出栈顶界面，isKeyBack为true时先调用其onBack
	 */
	public void popView(boolean isKeyBack) {
		// An empty stack makes this do nothing. Otherwise the top page gives up its result
		// (getObj) and is disposed, the entry is popped, and the entry beneath is re-shown and
		// receives that result through onCallBack.
		if (stackController.getStackSize() != 0) {
			try {
				Object obj = null;
				if (StackController.getInstance().getTopView() != null) {
					if (isKeyBack) {
						StackController.getInstance().getTopView()
								.getBaseActivityObj().onBack();
					}
					// obj is the popped page's result; it stays null if there was no top entry.
					obj = StackController.getInstance().getTopView()
							.getBaseActivityObj().getObj();
					if (StackController.getInstance().getTopView()
							.getBaseActivity() != null) {
						StackController.getInstance().getTopView()
								.getBaseActivity().clearFocus();
					}
				}
				if (stackController.getTopView().getBaseActivityObj() != null) {
					stackController.getTopView().getBaseActivityObj()
							.baseDispose();
					// An entry either has a view in the container, released by DisposeHelper, or
					// is a separate activity that is ended through finishActivityEx.
					if (stackController.getTopView().getContainerView() != null) {
						// 释放控件容器中的资源占用
						DisposeHelper.disposeViewGroup(stackController
								.getTopView().getContainerView());
					} else if (stackController.getTopView()
							.getBaseActivityEx() != null) {
						stackController.getTopView().getBaseActivityEx()
								.finishActivityEx();
					}
				}
				// Read before the pop, because afterwards getTopView returns the next entry; the
				// departing page's onDisappear then runs only after the new top is on screen.
				BaseActivityEx baseActivityEx = null;
				if (stackController.getTopView() != null) {
					baseActivityEx = stackController.getTopView()
							.getBaseActivityEx();
				}

				if (stackController.popView() != null) {
					viewModel = stackController.getTopView();
					if (viewModel != null) {
						if (viewModel.getContainerView() != null) {
							view = viewModel.getContainerView();
							view.setFocusable(true);
							// The restored view is re-added without viewLP, so it gets the
							// container's default params.
							container.removeAllViews();
							container.addView(view);
							container.setFocusable(true);

							// 重新创建导航栏
							if (mainLine != null) {
								// The head shows the restored page's bar. This reads
								// getBaseActivity(), so any entry with a container view needs a
								// BaseActivity.
								mainLine.removeAllViews();
								mainLine.addView(viewModel.getBaseActivity().navigationBar);
							}
						}

						if (viewModel.getBaseActivity() != null) {
							// The page's own hidden flags are passed back so that it can set bar
							// visibility again.
							viewModel
									.getBaseActivity()
									.popActivity(
											viewModel.getBaseActivity().isHiddenNavigationBar,
											viewModel.getBaseActivity().isHiddenToolBar);
							viewModel.getBaseActivity().onCallBack(obj);
						} else if (viewModel.getBaseActivityEx() != null) {
							viewModel.getBaseActivityEx().onCallBack(obj);
						}

						if (baseActivityEx != null) {
							baseActivityEx.onDisappear();
						}
					}
				}
			} catch (IllegalStateException x) {
				// Only IllegalStateException is caught; any other exception reaches the caller.
				x.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying the activity runs the full teardown in onExit, including closing the database
		// and killing the process.
		this.onExit();
	}

	public void popAllView() {
		stackController.popAllView();
	}

	/** 获取当前堆栈中界面的数量 **/
	public int getStackControllerSize() {
		// Returns 0 when init never ran.
		return stackController == null ? 0 : stackController.getStackSize();
	}

	/** 获取栈顶界面模型 **/
	public ViewStackModel getTopViewStackModel() {
		return stackController.getTopView();
	}

	/**
	 * 弹出界面直到只剩根界面
	 */
	public void popToRootView() {
		// The size is captured once to bound the loop, and the loop stops when one entry is left.
		// For example, a stack of 4 gets 3 pops, and the fourth pass breaks at size 1. Each pop
		// goes through popView(), so every page's onBack runs.
		int size = stackController.getStackSize();
		for (int index = 0; index < size; index++) {
			if (stackController.getStackSize() <= 1) {
				break;
			} else {
				if (stackController.getTopView().getBaseActivityEx() != null) {
					stackController.getTopView().getBaseActivityEx().animationType = 2;
				}
				popView();
			}
		}
	}

	public void onSubSignalChatSuccess() {
	}

	public void onSkySessionUpdate() {
	}

	public void willUpdateSession() {
	}

	/** 重连成功 **/
	public void netReconnectSuccess() {
	}

	/** 网络连接断开，准备开启重连操作 **/
	public void netWillReconnect() {
	}

	/** 网络重连失败 **/
	public void netReconnectFaild() {
	}

	public void updatePushRegistration() {
	}

	/**
	 * Default answer for subclasses; this class never calls it.
	 */
	public boolean destroy(String value) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (stackController != null
					&& stackController.getTopView() != null) {
				// Unlike the other forwarders, getBaseActivity is not checked for null; any
				// exception is caught and ignored instead.
				stackController.getTopView().getBaseActivity().onPause();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Forwarded only when the top entry has a BaseActivity, so entries backed by
		// BaseActivityEx are not notified.
		if (stackController != null && stackController.getTopView() != null
				&& stackController.getTopView().getBaseActivity() != null) {
			stackController.getTopView().getBaseActivity().onStop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (stackController != null && stackController.getTopView() != null
				&& stackController.getTopView().getBaseActivity() != null) {
			stackController.getTopView().getBaseActivity().onResume();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (stackController != null && stackController.getTopView() != null
				&& stackController.getTopView().getBaseActivity() != null) {
			stackController.getTopView().getBaseActivity().onRestart();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void onNewIntentEvent(Intent intent) {
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final NetworkInfo networkInfo = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// CONNECTED and DISCONNECTED both make NetManager check the network again; other
			// states are ignored.
			final NetworkInfo.State state = networkInfo.getState();
			switch (state) {
			case CONNECTED:
				NetManager.checkNetWork(MainUIActivity.this);
				break;
			case DISCONNECTED:
				NetManager.checkNetWork(MainUIActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Display display = getWindowManager().getDefaultDisplay();
		int dWidth = display.getWidth();
		int dHeight = display.getHeight();
		// Orientation is read after super has applied the new configuration, then passed to the
		// top BaseActivity, if there is one.
		screenOrientation = getResources().getConfiguration().orientation;
		if (StackController.getInstance().getTopView() != null
				&& StackController.getInstance().getTopView().getBaseActivity() != null) {
			StackController.getInstance().getTopView().getBaseActivity()
					.screenChange(screenOrientation);
		}
	}

	public static Toast toast = null;
	/** 是否为音乐播放 **/
	public boolean isMusic = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 捕获返回按键事件
		boolean isReturn = false;
		// A back-key down never reaches super. The keyboard is closed first. Otherwise the top
		// page gets keyBackEvent(), and only a false return lets this class pop or ask to exit; an
		// entry without a page (an activity of its own) counts as false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 当软键盘打开后，按返回键，键盘会隐藏
			if (UIKeyBoard.getKeyBoard().isShownKeyBorad) {
				// While the keyboard is open, back only closes it and the stack is left alone.
				UIKeyBoard.getKeyBoard().closeMyKeyBoard();
			} else if (stackController.getStackSize() >= 1
					&& (StackController.getInstance().getTopView().getBaseActivity() == null
					|| !StackController.getInstance().getTopView().getBaseActivity().keyBackEvent())) {
				// 如果已经回到首页则提示退出
				if (stackController.getStackSize() == 1) {
					// At the root page, back asks whether to exit instead of popping.
					AlertDialog.Builder dialogWindow = new AlertDialog.Builder(
							MainUIActivity.this);
					dialogWindow.setTitle("");
					dialogWindow.setMessage(getExitMessage());
					// On 4.x the confirm button is the negative one and also cancels the static
					// toast. On other versions it is the positive one.
					if (IS_VERSION_FOUTH) {
						dialogWindow.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (toast != null) {
											toast.cancel();
											toast = null;
										}
										onExit();
									}
								});
						dialogWindow.setPositiveButton("取消", null);
					} else {
						dialogWindow.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										onExit();
									}
								});
						dialogWindow.setNegativeButton("取消", null);
					}
					dialogWindow.show();
				} else {
					// 当不是第一个界面时
					if (StackController.getInstance().getTopView()
							.getBaseActivity() == null
							|| StackController.getInstance().getTopView()
									.getBaseActivity().needBack == true) {
						// false skips onBack on this pop.
						popView(false);
					} else {
						// A page with needBack false gets the exit prompt even when it is not the
						// root. Here the confirm button is always the positive one.
						AlertDialog.Builder dialogWindow = new AlertDialog.Builder(
								MainUIActivity.this);
						dialogWindow.setTitle("");
						dialogWindow.setMessage(getExitMessage());
						dialogWindow.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										onExit();
									}
								});
						dialogWindow.setNegativeButton("取消", null);
						dialogWindow.show();
					}
				}
			}
		} else if (isMusic && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The outer condition already requires ACTION_DOWN, so this check always holds. The
			// music stream is raised one step, with the system volume UI and a sound. Volume-up
			// release events fall through to super.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				AudioManager audioManager = (AudioManager) this
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			}
			isReturn = true;
		} else if (isMusic && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// In music mode every volume-down action is consumed, but only ACTION_DOWN changes the
			// volume.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				AudioManager audioManager = (AudioManager) this
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			}
			isReturn = true;
		} else {
			// All other keys, and back releases, use the default dispatch.
			isReturn = super.dispatchKeyEvent(event);
		}
		return isReturn;
	}

	public void onExit() {
		// Teardown order: clear the stack, run the exitApp hook, finish, close the database, then
		// kill the process last so that the earlier steps can complete.
		this.popAllView();
		this.exitApp();
		this.finish();
		// 关闭数据库
		DBBase.getInstance().close();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	public String getExitMessage() {
		// Default text for the exit dialogs; subclasses can override it.
		return "Exit";
	}

	public void exitApp() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void callBackToolHidden() {
	}

	/**
	 * 创建菜单
	 * 
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu show.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * 主体界面跳转
	 */
	public void toNextPage(String key, String value, Class<?> target) {
		Intent intent = new Intent();
		// The extra is added only when both key and value are non-null. The start goes through
		// mainController, while the slide transition is applied to this activity.
		if (key != null && value != null) {
			intent.putExtra(key, value);
		}
		intent.setClass(MainUIActivity.getMainController(), target);
		MainUIActivity.getMainController().startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 加上从顶到底部动画 **/
	public void toNextPageTop(Activity activity, String key, String value,
			Class<?> target) {
		// The intent's context is the given activity but the start goes through mainController;
		// the top-down transition is applied to the given activity.
		Intent intent = new Intent();
		if (key != null && value != null) {
			intent.putExtra(key, value);
		}
		intent.setClass(activity, target);
		MainUIActivity.getMainController().startActivity(intent);
		activity.overridePendingTransition(R.anim.push_top_in,
				R.anim.push_top_out);
	}

	/**
	 * 跳转界面
	 * 
	 * @param context
	 * @param obj
	 * @return
	 */
	public Intent toNextPage(final Context context, String key,
			final Serializable obj, Class<?> target) {
		Intent intent = new Intent();
		intent.setClass(context, target);
		// The extra is put even when obj is null. The intent is returned after the activity has
		// been started.
		intent.putExtra(key, obj);
		context.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return intent;
	}

	/**
	 * 跳转界面
	 * 
	 * @param obj
	 *            传递的参数
	 * @param tag
	 *            最外层类
	 * @return
	 */
	public Intent toNextPage(Bundle obj, Class<?> tag) {
		Intent intent = new Intent();
		intent.setClass(getMainController(), tag);
		// Every entry of the bundle is copied into the intent's extras.
		intent.putExtras(obj);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return intent;
	}

	/**
	 * 跳转界面
	 * 
	 * @param obj
	 *            传递的参数
	 * @param tag
	 *            最外层类
	 * @return
	 */
	public Intent toNextPage(Serializable obj, int index, int count,
			Class<?> tag) {
		Intent intent = new Intent();
		intent.setClass(this, tag);
		// The keys are "info", "info2" and "info3"; "info" is added only for non-null obj, while
		// index and count are always added.
		if (obj != null) {
			intent.putExtra("info", obj);
		}
		intent.putExtra("info2", index);
		intent.putExtra("info3", count);
		getMainController().startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return intent;
	}

	/**
	 * 跳转界面
	 * 
	 * @param act
	 *            当前界面
	 * @param tag
	 *            需要跳转的最外层类
	 * @return
	 */
	public Intent toNextPage(Activity act, int index, int count, Class<?> tag,
			boolean isFinish) {
		Intent intent = new Intent();
		intent.setClass(this, tag);
		intent.putExtra("info2", index);
		intent.putExtra("info3", count);
		// The start and transition run on act, and act is finished after the start only when
		// isFinish is true.
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		if (isFinish) {
			act.finish();
		}
		return intent;
	}

	/**
	 * 菜单点击事件监听
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu exit shows the same version-dependent dialog as back at the root. Returning true
		// marks every selected item as handled.
		if (item.getItemId() == R.id.exit) {
			AlertDialog.Builder dialogWindow = null;
			if (dialogWindow == null) {
				dialogWindow = new AlertDialog.Builder(MainUIActivity.this);
			}
			dialogWindow.setTitle("");
			dialogWindow.setMessage(getExitMessage());
			// 对版本号进行判断
			if (IS_VERSION_FOUTH) {
				dialogWindow.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								if (toast != null) {
									toast.cancel();
									toast = null;
								}
								onExit();
							}
						});
				dialogWindow.setPositiveButton("取消", null);
			} else {
				dialogWindow.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								onExit();
							}
						});
				dialogWindow.setNegativeButton("取消", null);
			}

			dialogWindow.show();
		}
		return true;
	}

	public ViewGroup getContainer() {
		return container;
	}

	/**
	 * Turns volume-key handling on or off in dispatchKeyEvent.
	 */
	public void setMusicMode(boolean isMusic) {
		this.isMusic = isMusic;
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame equals the status bar height. It is updated on every focus
		// change, while statusBarHeightEx is set only while UIScreen.screenHeight is 0.
		UIScreen.statusBarHeight = frame.top;
		if (UIScreen.screenHeight == 0) {
			UIScreen.statusBarHeightEx = frame.top;
		}
	}

	// 运行代码段时间
	public long testTime = -1;

	/**
	 * Prints the milliseconds since testTime for any message; if testTime is still -1, the printed
	 * value is the current time plus one.
	 */
	public Handler testHandler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println(System.currentTimeMillis() - testTime);
		}
	};
	
}
