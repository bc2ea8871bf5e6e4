/*
 * Base screen activity that installs the main_ui_ex frame (navigation bar, tool bar and a body
 * container) and places each subclass layout inside that body. Lifecycle callbacks are forwarded
 * to the main controller from MainUIActivity, and onCreate registers the activity on the
 * StackController view stack. Navigation helpers build intents and run the onDisappear hook, and
 * popView hands back-navigation to the main controller. Two Handlers move work onto the main
 * thread: one for generic messages and window-icon removal, one for network-error toasts that are
 * dropped while the activity is paused. Static fields (list, wrapper, toast) are shared by every
 * instance.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import controller.StackController;

import datamodel.ViewStackModel;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import listener.BaseActivityListener;

import spen.SpenDelegate;

import ui.MainLinearLayout;
import ui.MainRelativeLayoutView;
import ui.UINavigationBar;
import ui.UIProgressBar;
import ui.UIToolBarView;
import ui.screen.UIScreen;

import util.Logger;
import util.ToastTool;

import wind.adf.R;

public class BaseActivityEx extends Activity implements BaseActivityListener,SpenDelegate.ISpenListener {
	private boolean isPrintLog = true;
	public UINavigationBar navigationBar;
	public UIToolBarView toolBar;
	public MainLinearLayout mainBody;
	private LinearLayout iconBG;
	public int buttonHeight;
	/**
	 * Static, so one list is shared by all instances; setObjList replaces it for everyone, which
	 * lets a screen leave data for the next screen it opens.
	 */
	public static List list;
	/**
	 * windowId
	 */
	public int windowID;
	public boolean isHiddenNavigationBar = false;
	public boolean isHiddenToolBar = false;
	public boolean needBack = true;
	private boolean isBack = false;
	public int animationType = 0;
	private WindowManager mWindowManager;
	
	/**
	 * When set, every startActivity on this class passes its intent through this hook before the
	 * launch; it is static, so one wrapper serves all screens.
	 */
	public static IntentWrapper wrapper;
	
	private Object callBackObj;
	private UIProgressBar progressBar;
	
	private SpenDelegate spenDelegate;
	
	public static Toast toast;
	
	
	private int navigationBarGB;
	/**
	 * 网络连接超时信息提示
	 */
	public static final String TIME_OUT_STR="连接超时，请重试！";
	public static final String TIME_OUT_STR_TWO="没有可用的网络连接，请查看网络设置";
	
	/**
	 * 日志tag
	 */
	private final String tag = "BaseActivityEx#";
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Set while paused so handlerTimeOut drops its toasts; it is cleared again in onResume.
		isBack = true;
		if(spenDelegate != null){
			Logger.getInstance().Write(tag," onPause|"+this);
			// The delegate is disposed and cleared on every pause, so onResume builds a new one
			// each time the screen comes back.
			spenDelegate.baseDispose();
			spenDelegate = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isBack = false;
		Logger.getInstance().Write(tag," onResume|"+this);
		// Resume, start, stop and new-intent events are all forwarded to the main controller so it
		// can track whichever screen is in front.
		MainUIActivity.getMainController().onResume();
		if(spenDelegate == null){
			spenDelegate = new SpenDelegate(this, this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		MainUIActivity.getMainController().onStart();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		MainUIActivity.getMainController().onStop();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MainUIActivity.getMainController().onNewIntentEvent(intent);
	}

	public void setObj(Object callBackObj) {
		this.callBackObj = callBackObj;
	}

	public Object getObj() {
		return this.callBackObj;
	}

	public void onCallBack(Object obj) {

	}

	public void onBack() {
		
	}
	
	public void setObjList(List objList) {
		list = objList;
	}

	
	public List getObjList() {
		return list;
	}
	
	/**
	 * 显示全局进度条
	 */
	public void showProgressBar() {
		if (progressBar == null){
			progressBar = new UIProgressBar(this);
		}
		progressBar.openProgressDialog();
	}

	public void showProgressBar(String text){
		if(progressBar==null){
			progressBar=new UIProgressBar(this);
		}
		progressBar.setRightTextView(text);
		progressBar.openProgressDialog();
	}
	
	
	public void openProgress() {
		mainBody.openProgress();
	}

	public void closeProgress() {
		mainBody.closeProgress();
	}
	
	public void setProgressLabel(String progressLabel) {
		mainBody.setProgressLabel(progressLabel);
	}
	
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横屏 =2 竖屏 =1
		int intCurrentOrientation = getResources().getConfiguration().orientation;
		screenChange(intCurrentOrientation);
	}

	/**
	 * 关闭
	 */
	public void closeProgressBar() {
		if (progressBar != null)
			progressBar.closeProgress();
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//  强制退出程序
		if (savedInstanceState != null) {
			// Any start with saved state ends the whole process instead of restoring.
			// onSaveInstanceState always writes an entry, so a recreated activity gets a non-null
			// bundle and reaches this branch.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls the superclass directly because this class's setContentView inflates into
		// mainBody, which does not exist until this frame layout is set.
		super.setContentView(R.layout.main_ui_ex);

		
		// Launch animation code read from the "animation" extra (0 if absent); finishActivityEx
		// uses it to choose the exit transition.
		animationType = getIntent().getIntExtra("animation", 0);
		
		navigationBar = (UINavigationBar) findViewById(R.id.navigationBar);

		toolBar = (UIToolBarView) findViewById(R.id.toolbar);

		mainBody = (MainLinearLayout) findViewById(R.id.main_body_ex);
		if (StackController.getInstance().getStackSize() > 0) {
		}
		ViewStackModel viewModel = new ViewStackModel(null, null);
		// Registers this activity on the shared view stack through a new model that holds a
		// reference back to it.
		StackController.getInstance().pushView(viewModel);
		viewModel.setBaseActivityEx(this);
		if (StackController.getInstance().getStackSize() > 0) {
			navigationBar.setDefaultBack();
		}

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes at least one entry so the saved bundle is never empty; onCreate checks for that
		// bundle.
		outState.putInt("state", 1);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	
	private MainRelativeLayoutView view;
	
	public void showWindowIcon(int resID) {
		if (view == null) {
			view = (MainRelativeLayoutView) findViewById(R.id.mainScreen);
		}
		view.setIconID(resID);
	}
	
	public void showWindowIcon(int resID,Point p) {
		showWindowIcon(resID, p, 0);
	}

	public void showWindowIcon(int resID, Point p,int flag) {
		if (view == null) {
			view = (MainRelativeLayoutView) findViewById(R.id.mainScreen);
		}
		view.setIconID(resID, p, flag);
	}
	/**
	 * 关闭window上面图标
	 */
	public void closeWindowIcon() {
		if (view == null) {
			view = (MainRelativeLayoutView) findViewById(R.id.mainScreen);
		}
		view.closeIcon();
	}
	
	public void addViewToWindow(View view,int x,int y,int w,int h){
		 // Uses the main controller's window manager and stores it in the field, so the handler's
		 // what == 80 branch can remove a view later.
		 mWindowManager = (WindowManager) MainUIActivity.getMainController().getSystemService(Context.WINDOW_SERVICE);
		 WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
		 
		 mWindowParams.x = x;//iconX
		 mWindowParams.y = y;//iconY
		 
		 mWindowParams.height = h;
		 mWindowParams.width = w;
		 // Not focusable, so the overlay never takes key input away from the activity below it.
		 mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		 mWindowParams.format = PixelFormat.TRANSPARENT;
		 mWindowParams.windowAnimations = 0;
		 mWindowManager.addView(view,mWindowParams);
	}
	
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

	}

	public void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A what of 80 removes iconBG (if set) from the stored window manager and clears that
			// manager. Any other code, including the default 0 used by sendMessage, goes to the
			// receiveMessage hook on the main thread.
			if (msg.what == 80) {
				if (iconBG != null) {
					mWindowManager.removeView(iconBG);
				}
				mWindowManager = null;
			} else {
				receiveMessage(msg.obj);
			}
		}
	};

	public void sendMessage(Object arg) {
		// what is left at its default 0, so the handler always routes this message to
		// receiveMessage.
		Message message = handler.obtainMessage();
		message.obj = arg;
		handler.sendMessage(message);
	}

	public void sendMessage(Object arg, long time) {
		Message message = handler.obtainMessage();
		message.obj = arg;
		handler.sendMessageDelayed(message, time);
	}

	public void setToolBar() {
		// The tool bar takes a tenth of the screen height, e.g. 1280 px gives 128 px, and copies
		// the selected tab index from the main controller's tool bar.
		toolBar.toolBarHeight = UIScreen.screenHeight / 10;
		toolBar.setToolBarRect(0, toolBar.toolBarHeight);
		toolBar.setSelectedIndex(MainUIActivity.getMainController().toolBar.selectedIndex);

	}

	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates and attaches into mainBody, so the navigation and tool bars stay in place and
		// repeated calls add layouts one after another.
		inflater.inflate(layoutResID, mainBody);
	}

	public void setContentView(View view) {
		((LinearLayout) findViewById(R.id.main_body_ex)).removeAllViews();
		((LinearLayout) findViewById(R.id.main_body_ex)).addView(view);
	}

	public void onDisappear() {

	}

	public void showDefaultBack() {
		if(MainUIActivity.getMainController() != null){
			MainUIActivity.getMainController().navigationBar.setDefaultBack();
		}
	}
	public void screenChange(int intCurrentOrientation) {

	}

	public void baseDispose() {

	}

	public void receiveMessage(Object obj) {

	}

	/**
	 * Each toNextPage variant builds an explicit intent, launches it and then calls onDisappear.
	 * Some launch through the main controller, some through the given context and some through
	 * this activity.
	 */
	public void toNextPage(Context currentActivity, Class nextActivity) {
		Intent intent = new Intent();
		intent.setClass(currentActivity, nextActivity);	
		MainUIActivity.getMainController().startActivity(intent);
		onDisappear();
	}

	public Intent toNextPage(Context currentActivity, String name, Serializable obj, Class nextActivity) {
		Intent intent = new Intent();
		intent.setClass(currentActivity, nextActivity);
		intent.putExtra(name, obj);
		currentActivity.startActivity(intent);
		// Slide-in-from-left transition for the new screen; overloads without this call keep the
		// default animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		onDisappear();
		return intent;
	}

	public Intent toNextPage(String name, Serializable obj, Class nextActivity) {
		Intent intent = new Intent();
		intent.setClass(this, nextActivity);
		intent.putExtra(name, obj);
		MainUIActivity.getMainController().startActivity(intent);
		onDisappear();
		return intent;
	}

	public Intent toNextPage(Bundle bundle, Class nextActivity) {
		Intent intent = new Intent();
		intent.setClass(this, nextActivity);
		intent.putExtras(bundle);
		MainUIActivity.getMainController().startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		onDisappear();
		return intent;
	}

	/**
	 * Fixed extra keys: the object under "info", index under "info2", count under "info3". It
	 * calls this class's startActivity, so the intent wrapper applies.
	 */
	public Intent toNextPage(Serializable obj, int index, int count, Class nextActivity) {
		Intent intent = new Intent();
		intent.setClass(this, nextActivity);
		intent.putExtra("info", obj);
		intent.putExtra("info2", index);
		intent.putExtra("info3", count);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		onDisappear();
		return intent;
	}

	public void pushView(Class targetActivity) {
		Intent intent = new Intent();
		intent.setClass(this, targetActivity);
		MainUIActivity.getMainController().startActivity(intent);
		onDisappear();
	}

	public void pushLandscapeView(Class targetActivity, Bundle bundle) {

	}

	/**
	 * 返回点击
	 */
	public void popView() {
		MainUIActivity.getMainController().popView();
	}

	public void finishCurrentActivity() {

	}

	public void startRequest(String command) {

	}

	public void setIsPrintLog(boolean printLog) {
		isPrintLog = printLog;
	}

	public void printLog(String msg) {

		if (isPrintLog) {
			Log.v("log", msg);
		}
	}

	public void printLog(String tag,String msg) {

		if (isPrintLog) {
			Log.v("log", msg);
		}
	}
	
	public void printLog(String tag,String msg,int logType) {

		if (isPrintLog) {
			Log.v("log", msg);
		}
	}

	
	
	/**
	 * 网络请求超时
	 * @param obj
	 * @param commandId
	 */
	public void netTimeOut(Object obj , int commandId){
		
		// Only the what code matters: 10 later shows the timeout toast, and the object and command
		// id are ignored.
		Message message = handlerTimeOut.obtainMessage();
		message.what = 10;
		handlerTimeOut.sendMessage(message);
	}
	
	/**
	 * 请求后网络重新连接
	 */
	public void netReconnectSuccess(){
		
	}
	
	/**
	 * 网络不可用提示
	 * @param errortype
	 */
	public void netConnectFailed(int errortype) {
		
		Message message = handlerTimeOut.obtainMessage();
		message.what = 100;
		handlerTimeOut.sendMessage(message);
	}
	
	private Handler handlerTimeOut = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Checked when the message is handled, not when it was sent, so an error raised just
			// before a pause is still dropped.
			if(isBack){
				return;
			}
			switch (msg.what) {
			case 10:					
				ToastTool.showToast(TIME_OUT_STR, 2000);
				break;
			case 100:
				ToastTool.showToast(TIME_OUT_STR_TWO, 2000);
				break;
			}
		}
	};
	/**
	 * 隐藏navigationBar
	 * @param isHidden
	 */
	public void HideNavigationBar(boolean isHidden) {
		isHiddenNavigationBar = isHidden;

		if (MainUIActivity.getMainController() != null) {
			try {
				if (isHidden) {
					navigationBar.setVisibility(View.GONE);
				} else {
					navigationBar.setVisibility(View.VISIBLE);
				}
				// A hidden bar gets height 0; a visible one copies the main controller's bar
				// height. A NullPointerException here is swallowed, but the flag has already been
				// updated.
				navigationBar.barHeight = isHidden?0:MainUIActivity.getMainController().navigationBar.barHeight;
			} catch (NullPointerException e) {

			}
		}
	}
	
	
	public void listViewTouchDown() {

	}
	public void HideToolBar(boolean isHidden) {
		isHiddenToolBar = isHidden;
		if (toolBar != null)
			toolBar.setVisibility(isHidden ? View.GONE : View.VISIBLE);

	}

	/**
	 * Restores the bar visibility a screen expects, for example when it comes back to the front.
	 */
	public void popActivity(boolean isHiddenNavigationBar, boolean isHiddenToolBar) {
		this.isHiddenNavigationBar = isHiddenNavigationBar;
		this.isHiddenToolBar = isHiddenToolBar;
		HideNavigationBar(isHiddenNavigationBar);
		HideToolBar(isHiddenToolBar);
	}

	public boolean keyBackEvent(){
		return false;
	}
	
	/**
	 * back键改变
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// After finishActivityEx sets isdisable, the method returns true without handling
		// anything, so every key is consumed.
		boolean isDispatchKeyEvent = true;
		if (!isdisable) {
			// Only the back key's down event pops the view, and only when the subclass hook
			// keyBackEvent returns false. The up event falls through to the final branch.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if(!keyBackEvent()){
					MainUIActivity.getMainController().popView();
				}
			} else if (!(MainUIActivity.getMainController() == null)
					&& MainUIActivity.getMainController().isMusic
					&& event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				// Volume keys change the music stream only while the main controller reports music
				// playing. Both down and up are consumed, but only down changes the volume.
				if (event.getAction() == event.ACTION_DOWN) {
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				}
			} else if (!(MainUIActivity.getMainController() == null)
					&& MainUIActivity.getMainController().isMusic
					&& event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (event.getAction() == event.ACTION_DOWN) {
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				}
			} else {
				// All other keys get normal Activity dispatch.
				isDispatchKeyEvent = super.dispatchKeyEvent(event);
			}
		}
		return isDispatchKeyEvent;
	}
	
	/**
	 * 结束后不再处理按键
	 */
	protected boolean isdisable;

	public void finishActivityEx() {
		super.finish();
		// animationType 2 finishes with no animation, 1 slides toward the bottom, and any other
		// value (0 by default) slides right.
		if (animationType == 2) {
			overridePendingTransition(0, 0);
		} else if (animationType != 1) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

		} else {
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
		// Set after finish so later key events are ignored by dispatchKeyEvent.
		isdisable = true;
	}
	
	public void initSpenView(View view) {
		if(spenDelegate != null){
			spenDelegate.onFinishViewInflate(view);
		}
	};
	

	public void onGestureRecognized(String gesture) {
		
		// Gesture "k" loads two classes by name, builds one model object through its two-String
		// constructor and stores it in the shared list. It then opens the second class through the
		// main controller.
		if("k".equals(gesture)){
			String className = "wind.android.activity.market.model.MarketDBModel";
			String forwardClassName = "wind.android.activity.speed.ScrollSpeedAcivity";
			try {
				// 获取要使用的类
				Class<?> mMarketDBModelCls = Class.forName(className);
				Class<?> mSpeedCls = Class.forName(forwardClassName);
				// 参数的类型
				Constructor<?> constructor = mMarketDBModelCls.getConstructor(new Class<?>[] { String.class, String.class });
				// 实例化
				Object obj = constructor.newInstance("000001.SH", "上证综指");

				List mList = new ArrayList();
				mList.add(obj);
				setObjList(mList);
				// Resolves to the Serializable/index/count overload, so the new screen receives
				// "info"="gesture", "info2"=0 and "info3"=0, and reads its model from the shared
				// list.
				MainUIActivity.getMainController().toNextPage("gesture", 0, 0, mSpeedCls);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if("wind_back".equalsIgnoreCase(gesture)){
			// 返回
		}else if("wind_menu".equalsIgnoreCase(gesture)){
			// 菜单
			MainUIActivity.getMainController().openOptionsMenu();
		}
	}
	
	
	@Override
	public void onHoverButtonUp(View arg0, MotionEvent arg1) {
	}

	@Override
	public void onHoverButtonDown(View arg0, MotionEvent arg1) {
		
	}

	@Override
	public boolean onHover(View arg0, MotionEvent arg1) {
		return false;
		
	}

	
	
	@Override
	public boolean isGestureSurport() {
		return true;
	}

	@Override
	public View getGestureView() {
		// Gestures are detected on the body container rather than the whole window.
		return mainBody;
	}
	
	
	@Override
	public void startActivity(Intent intent) {
		// Applies the static wrapper before the launch, so it can add or change extras on every
		// intent started through this class.
		requestWrapperIntent(intent);
		super.startActivity(intent);
	}
	
    public static  void requestWrapperIntent(Intent intent){
    	if(wrapper != null){
    		wrapper.wrapper(intent);
    	}
    }
    
    public static void setIntentWrapper(IntentWrapper iw){
    	wrapper = iw;
    }

    public static interface IntentWrapper{
    	void wrapper(Intent intent);
    }
}
