/*
 * Acts as one page of the app's UI: a FrameLayout that the main controller from MainUIActivity can
 * push, pop and show, with lifecycle-style hooks (onCreate, onResume, onPause, onDisappear,
 * baseDispose). Those hooks create and dispose a SpenDelegate, which sends pen gestures back
 * through the ISpenListener methods at the end. The page can draw its own eight-spoke busy spinner
 * in dispatchDraw. A Handler loop animates the spinner through the shared fields showProgress,
 * rect and focusIndex. The page can also put overlay windows up through WindowManager, tracked by
 * mWindowManager and iconBG, and it routes worker messages and network error toasts through
 * Handlers bound to the thread that built the page.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;

import data.StoreData;

import database.DBBase;

import eventinterface.MainTouchEventListener;
import eventinterface.TouchEventListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import listener.BaseActivityListener;

import log.LogHelper;

import spen.SpenDelegate;

import ui.MainRelativeLayoutView;
import ui.UINavigationBar;
import ui.UIProgressBar;
import ui.UIToolBarView;
import ui.screen.UIScreen;

import util.StringUtils;
import util.ToastTool;

import wind.adf.R;

public class BaseActivity extends FrameLayout implements MainTouchEventListener,BaseActivityListener,SpenDelegate.ISpenListener{

	/**
	 * Toast text that handlerTimeOut shows for netTimeOut, and for any message whose what is not
	 * 100.
	 */
	public static final String TIME_OUT_STR = "连接超时，请重试！";
	/**
	 * Toast text that handlerTimeOut shows for netConnectFailed (what 100).
	 */
	public static final String TIME_OUT_STR_TWO = "没有可用的网络连接，请查看网络设置";

	public  Context context;

	public UINavigationBar navigationBar;

	public UIToolBarView toolBar;

	/**
	 * setBottomBarProperty fills these three lists with addAll, so repeated calls append rather
	 * than replace.
	 */
	private List<String> toolBarNameList=new ArrayList<String>();
	private List<Integer> toolBarIconList=new ArrayList<Integer>();
	private List<Integer> toolBarIconHList=new ArrayList<Integer>();

	private UIProgressBar progressBar;

	private Animation animation;

	private Bundle bundle;
	
	private BaseActivity targetActivity;

	private long currentTime;
	
	private LinearLayout iconBG;

	public int windowID;

	public int buttonHeight;
	
	private String id;

	private Object callBackObj;

	private boolean isPrintLog =true;

	private int navigationBarGB;

	public boolean isHiddenNavigationBar = false;

	public boolean isHiddenToolBar = false;

	public boolean needBack = true;

	/**
	 * True from onPause until onResume, onStart or onRestart; while it is set, handlerTimeOut
	 * shows no network toasts.
	 */
	private boolean isBack = false;

	/**
	 * Shared by every overlay method; each one reassigns it, and removing the overlay resets it to
	 * null.
	 */
	private WindowManager mWindowManager;


	/**@Description:基类耗时操作的进度条的BaseActivity 
	 * @type desc
	 */
	private final String tag = "%%BaseActivity%% ";
	/**默认偏移区域**/
	private int offX = -1;
	private int offY = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int AnimationType;

	/**
	 * Each spinner spoke is ovalWidth wide and ovalHeight long, and runs from ovalHeight to
	 * 2*ovalHeight away from the view centre.
	 */
	private final int ovalWidth = StringUtils.dipToPx(6);
	private final int ovalHeight = StringUtils.dipToPx(16);
	private boolean showProgress = false;
	private Rect rect;
	/**
	 * Spoke drawn brightest, kept in 0..7 by progressHander.
	 */
	private int focusIndex = 0;

	/**
	 * Each message moves the highlight one spoke and repaints only the spinner square. It then
	 * schedules itself again 150 ms later, so the loop ends once closeProgress or the timeout in
	 * dispatchDraw clears showProgress or rect.
	 */
	private Handler progressHander = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// rect is rebuilt by dispatchDraw, which restarts the animation loop
			if(showProgress && rect != null){
				focusIndex++;
				// Wraps the index, e.g. 7 becomes 8 and then 0.
				if(focusIndex>7)
					focusIndex = 0;
				postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
				progressHander.sendMessageDelayed(progressHander.obtainMessage(), 150);
			}
		}
	};

	private long timeOut;

	/**
	 * All four colours are the same grey with falling alpha (ff, CB, 99, 70), so the spinner shows
	 * a bright head and a fading tail.
	 */
	private final int prgressBarColor = 0x70BBBBBB;
	private final int prgressBarColorH1 = 0xffBBBBBB;
	private final int prgressBarColorH2 = 0xCBBBBBBB;
	private final int prgressBarColorH3 = 0x99BBBBBB;

	private String progressLabel;

	/**
	 * Colours spoke index with a two-spoke fading tail behind focusIndex. The +7 and +6 terms
	 * handle the wrap past 0: with focusIndex 0, spoke 0 gets H1, 7 gets H2, 6 gets H3; with
	 * focusIndex 5, spokes 5, 4 and 3 get them.
	 */
	private int getCurColor(int index){
		if(index == focusIndex)
			return prgressBarColorH1;
		else if(index == (focusIndex-1)||index == (focusIndex+7))
			return prgressBarColorH2;
		else if(index == (focusIndex-2)||index == (focusIndex+6))
			return prgressBarColorH3;
		return prgressBarColor;
	}

	public BaseActivity(Context context) {
		super(context);
		this.context=context;
	}

	/**
	 * Stores AnimationType along with the context; the first constructor leaves it 0.
	 */
	public BaseActivity(Context context,int AnimationType) {
		super(context);
		this.context=context;
		this.AnimationType=AnimationType;
	}

	/**
	 * The list lives in a static field of BaseActivityEx, so every page reads and writes the same
	 * list; onGestureRecognized fills it just before it opens the next page.
	 */
	public void setObjList(List objList){
		BaseActivityEx.list = objList;
	}

	public List getObjList(){
		return BaseActivityEx.list;
	}

	protected void onDestroy(){

	}

	/**
	 * Marks the page as in the background, reports the pause to MobclickAgent against the main
	 * controller, and releases the pen delegate, which onResume rebuilds.
	 */
	protected void onPause() {
		isBack = true;
		MobclickAgent.onPause(MainUIActivity.getMainController());
		
		if(spenDelegate != null){
			spenDelegate.baseDispose();
			spenDelegate = null;
		}
	}

	protected void onRestart() {
		isBack = false;
	}

	protected void onStop() {

	}

	/**
	 * Builds a new delegate if onPause released it; otherwise it only restarts gesture recognition
	 * on the existing one.
	 */
	protected void onResume() {
		isBack = false;	
		if(spenDelegate == null){
			spenDelegate = new SpenDelegate(context,this);
		}
		else{
			spenDelegate.startSpenGesture();
		}
	}

	protected void onStart() {
		isBack = false;
	}

	public void directoryAnimationEnd(){

	}

	/**
	 * A page that has just been pushed gets a pen delegate if it has none yet.
	 */
	public void onPushViewEnd(){
		if(spenDelegate == null){
			spenDelegate = new SpenDelegate(context,this);
		}
	}

	
	/**
	 * Points the database helper at this context and makes the controller's bars visible. The page
	 * then either gets a freshly built navigation bar (when isNeedResetNav is set) or shares the
	 * controller's own bar.
	 */
	public void onCreate(Bundle savedInstanceState){
		DBBase.getInstance().setContext(getContext());
		if(MainUIActivity.getMainController()!=null){
			MainUIActivity.getMainController().navigationBar.setVisibility(View.VISIBLE);
			if(MainUIActivity.getMainController().toolBar != null){
				MainUIActivity.getMainController().toolBar.setVisibility(View.VISIBLE);
			}
			if(MainUIActivity.getMainController().isNeedResetNav){
				navigationBar = new UINavigationBar(getContext());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				navigationBar.setLayoutParams(params);
				// The bar returned by reNewNavigationBar is the one kept, not necessarily the one
				// built above.
				navigationBar = MainUIActivity.getMainController().reNewNavigationBar(navigationBar);
				buttonHeight = MainUIActivity.getMainController().navigationBar.contentHeight;
				if(MainUIActivity.getMainController().navigationBarBg != 0){
					navigationBar.setBackGroundImage(MainUIActivity.getMainController().navigationBarBg);
				}
			}
			else{
				navigationBar = MainUIActivity.getMainController().navigationBar;
			}
		}
		// Screen size is cached once: only the first page created while StoreData.screenWidth is
		// still 0 fills it.
		if(StoreData.screenWidth == 0){
			Display display = MainUIActivity.getMainController().getWindowManager().getDefaultDisplay(); 
			StoreData.screenWidth = display.getWidth();
			StoreData.screenHeight = display.getHeight();
		}
	}

	public void setProgressLabel(String str){
		progressLabel = str;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the spinner and its label end up on top.
		super.dispatchDraw(canvas);
		if(showProgress ){
			// The timeout applies only when openProgress(long) set currentTime. For example, with
			// timeOut 5000, the first redraw more than 5 s after opening hides the spinner and
			// skips drawing.
			if(currentTime > 0 && System.currentTimeMillis() - currentTime > timeOut){
				showProgress = false;
				rect = null;
				return;
			}
			// A non-blank label dims the whole view and centres the text. Its baseline is (height
			// - textSize)/2 + textSize - 2, which places the text in the middle vertically.
			if(progressLabel != null && progressLabel.trim().length() > 0){
				paint.setColor(0x90000000);
				canvas.drawRect(new RectF(0,0,getWidth(),getHeight()), paint);
				paint.setTextSize(StringUtils.dipToPx(10));
				paint.setColor(0xffffffff);
				canvas.drawText(progressLabel, (getWidth()-paint.measureText(progressLabel))/2, ((getHeight()-paint.getTextSize())/2+paint.getTextSize()-2), paint);
			}
			// Even spokes (0, 2, 4, 6) are drawn at up, right, down and left; odd spokes are drawn
			// at the same spots on a canvas turned 45 degrees about the centre. That gives eight
			// spokes, numbered clockwise.
			drawProgressBar(canvas,0);
			canvas.save();
			canvas.rotate(45, getWidth()/2,getHeight()/2);
			drawProgressBar(canvas,1);
			canvas.restore();
			// rect is null only on the first draw after opening, so the tick loop starts once, 10
			// ms later. The square spans 2*ovalHeight on each side of the centre, which covers
			// every spoke.
			if(rect == null){
				rect = new Rect(getWidth()/2 - ovalHeight*2, getHeight()/2 - ovalHeight*2, getWidth()/2 + ovalHeight*2, getHeight()/2 + ovalHeight*2);
				progressHander.sendMessageDelayed(progressHander.obtainMessage(), 10);
			}
		}
	}

	/**
	 * currentTime 0 turns the timeout off. Nulling rect makes the next draw restart the tick loop.
	 */
	public void openProgress() {
		currentTime = 0;
		showProgress = true;
		rect = null;
		postInvalidate();
	}

	/**
	 * Posts no invalidate and leaves rect alone, so the spinner shows only when the view next
	 * redraws. The timeout is measured from this call.
	 */
	public void openProgress(long timeOut) {
		showProgress = true;
		this.timeOut = timeOut;
		currentTime = System.currentTimeMillis();
	}

	/**
	 * Nulling rect stops the tick loop at its next message; the invalidate erases the spinner.
	 */
	public void closeProgress() {
		currentTime = 0;
		showProgress = false;
		rect = null;
		postInvalidate();
	}
	
	/**
	 * i starts at 0 or 1 and steps by 2, and each case pair maps i and i+1 to the same position.
	 * The rotated canvas is what separates odd spokes from even ones, while getCurColor still
	 * receives the true spoke index.
	 */
	private void drawProgressBar(Canvas canvas,int i){
		paint.setStyle(Paint.Style.FILL);
		for(;i<8;i+=2){
			switch(i){
			case 0:
			case 1:
				paint.setColor(getCurColor(i));
				drawRoundRect(canvas, getWidth()/2 - ovalWidth/2, getHeight()/2 - ovalHeight*2, getWidth()/2+ovalWidth/2, getHeight()/2 - ovalHeight);
				break;
			case 2:
			case 3:
				paint.setColor(getCurColor(i));
				drawRoundRect(canvas, getWidth()/2 + ovalHeight, getHeight()/2 - ovalWidth/2, getWidth()/2 + ovalHeight*2, getHeight()/2+ovalWidth/2);
				break;
			case 4:
			case 5:
				paint.setColor(getCurColor(i));
				drawRoundRect(canvas, getWidth()/2 - ovalWidth/2, getHeight()/2 + ovalHeight, getWidth()/2+ovalWidth/2, getHeight()/2 + ovalHeight*2);
				break;
			case 6:
			case 7:
				paint.setColor(getCurColor(i));
				drawRoundRect(canvas, getWidth()/2 - ovalHeight*2, getHeight()/2 - ovalWidth/2, getWidth()/2-ovalHeight, getHeight()/2+ovalWidth/2);
				break;
			}
		}
	}

	/**
	 * One RectF reused for every spoke, so drawing allocates nothing per frame.
	 */
	private RectF rectF = new RectF();
	
	private final int rx = StringUtils.dipToPx(2);
	private void drawRoundRect(Canvas canvas,int left, int top , int right , int bottom ){
		rectF.left = left;
		rectF.top = top;
		rectF.right = right;
		rectF.bottom = bottom;
		canvas.drawRoundRect(rectF, rx, rx, paint);
	}
	
	/**
	 * A Handler bound to the Looper of the thread that constructed the page; showWindowIcon posts
	 * its work through it.
	 */
	Handler mHandle = new Handler();

	/**
	 * Disposes any current bar, then rebuilds it the same way onCreate does when isNeedResetNav is
	 * set.
	 */
	public void initNavigationBar() {
		if(navigationBar != null){
			navigationBar.dispose();
		}
		navigationBar = null;	
		navigationBar = new UINavigationBar(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		navigationBar.setLayoutParams(params);
		navigationBar = MainUIActivity.getMainController().reNewNavigationBar(navigationBar);
		buttonHeight = MainUIActivity.getMainController().navigationBar.contentHeight;
		if(MainUIActivity.getMainController().navigationBarBg != 0){
			navigationBar.setBackGroundImage(MainUIActivity.getMainController().navigationBarBg);
		}
	}


	/**
	 * Opens a translucent overlay with the given background over the controller's mainBody. It
	 * sits at this view's window position; a touch release removes it.
	 */
	public void showWindowIcon(final int resID) {
		mHandle.post(new Runnable() {
			@Override
			public void run() {
				// An overlay still shown is replaced, since only the iconBG field can remove it.
				closeWindowIcon();
				mWindowManager = (WindowManager) MainUIActivity.getMainController().getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
				int[] location = new int[2];
				getLocationInWindow(location);
				mWindowParams.x =  location[0];
				// With no navigation bar nothing is subtracted. With one, e.g. location y 200 and
				// barHeight 88 give y 112.
				int barHeight = navigationBar==null?0:navigationBar.barHeight;
				mWindowParams.y = location[1] - barHeight;
				mWindowParams.height = MainUIActivity.getMainController().mainBody.getHeight();
				mWindowParams.width = MainUIActivity.getMainController().mainBody.getWidth();
				mWindowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
				mWindowParams.format=PixelFormat.TRANSLUCENT;
				mWindowParams.windowAnimations = 0;
				iconBG = new LinearLayout(getContext());
				iconBG.setBackgroundResource(resID);
				mWindowManager.addView(iconBG, mWindowParams);
				iconBG.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_UP){
							if(mWindowManager!=null&&iconBG!=null){
								// Clearing mWindowManager and iconBG after removal turns a repeated
								// removal into a no-op.
								mWindowManager.removeView(iconBG);
								mWindowManager = null;
								iconBG = null;
							}
						}
						// Returning true consumes every touch, so nothing under the overlay
						// receives it.
						return true;
					}
				});
				
			}
		});
		
	}

	/**
	 * @Description:弹出框上有个标识button 的触摸的view 
	 * @type desc
	 */
	public void addViewToWindow(View view,int x,int y,int w,int h){
		// The view is added not focusable, so key input still reaches the app window. The page
		// keeps no reference to view, so no method here removes it.
		mWindowManager = (WindowManager) MainUIActivity.getMainController().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.x =x;
		mWindowParams.y = y;
		mWindowParams.height = h;
		mWindowParams.width = w;
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowParams.format=PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;
		mWindowManager.addView(view, mWindowParams);
	}
	public void showWindowIcon(final int resID,int x,int y,final RectF rect) {
		// Builds an overlay that draws icon resID at point (x, y) together with rect.
		mWindowManager = (WindowManager) MainUIActivity.getMainController().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP|Gravity.LEFT;

		// These full-screen values are overwritten below by the location-based ones.
		mWindowParams.height = UIScreen.screenHeight;
		mWindowParams.x = 0;
		mWindowParams.y = 0;
		mWindowParams.width = UIScreen.screenWidth;;
		int[] location = new int[2];
		getLocationInWindow(location);

		mWindowParams.x =  location[0];
		// Also subtracts the status bar height, e.g. location y 300, status bar 50 and bar 88 give
		// y 162.
		mWindowParams.y = location[1] - UIScreen.statusBarHeightEx - navigationBar.barHeight;
		mWindowParams.height = MainUIActivity.getMainController().mainBody.getHeight();
		mWindowParams.width = MainUIActivity.getMainController().mainBody.getWidth();
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowParams.format=PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;
		// This local shadows the iconBG field, so closeWindowIcon and handler cannot reach it;
		// only the listener below removes it.
		final MainRelativeLayoutView iconBG = new MainRelativeLayoutView(getContext());
		iconBG.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		iconBG.setIconID(resID,new Point(x,y));
		iconBG.rect = rect;
		iconBG.setListener(new TouchEventListener() {

			@Override
			public void touchEvent(View sender, MotionEvent event) {
				// Only the first event removes the view, because mWindowManager is nulled
				// afterwards.
				if(mWindowManager!=null){
					mWindowManager.removeView(iconBG);
					mWindowManager = null;
				}
			}
		});
		mWindowManager.addView(iconBG, mWindowParams);
	}

	/** @Description: 关闭显示弹出窗口统计 
	 * @type desc
	 */
	public void closeWindowIcon() {
		// Removes only the overlay opened by showWindowIcon(int); does nothing when none is
		// showing.
		if(mWindowManager!=null&&iconBG!=null){
			mWindowManager.removeView(iconBG);
			mWindowManager = null;
			iconBG = null;
		}
	}

	public void setObj(Object obj) {
		this.callBackObj = obj;
	}

	public Object getObj(){
		return callBackObj;
	}

	/**
	 * Reports a resume to MobclickAgent and makes sure a pen delegate exists again.
	 */
	public void onCallBack(Object obj){
		MobclickAgent.onResume(MainUIActivity.getMainController());
		if(spenDelegate == null){
			spenDelegate = new SpenDelegate(context,this);
		}
	}

	@Override
	public void onBack() {

	}

	/**
	 * Releases the pen delegate as the page goes out of view.
	 */
	public void onDisappear() {
		if(spenDelegate != null){
			spenDelegate.baseDispose();
			spenDelegate = null;
		}
	}

	/**
	 * Acts on the controller's navigation bar, while hideDefaultBack acts on this page's own bar.
	 */
	public void showDefaultBack() {
		if(MainUIActivity.getMainController()!=null){
			MainUIActivity.getMainController().navigationBar.setDefaultBack();
		}
	}

	public void hideDefaultBack() {
		navigationBar.setBackHidden();
	}

	public void setContentPage(int layoutResID){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated layout directly as children of the page.
		inflater.inflate(layoutResID, this);
	}


	/**
	 * @参数
	 *toolBarNameList底栏的名称集合
	 *toolBarIconList底栏的正常图标的集合
	 *toolBarIconHList底栏的点击图标的集合
	 */
	public void setBottomBarProperty(List<String> toolBarNameList,List<Integer> toolBarIconList,List<Integer> toolBarIconHList){
		// Appends to the existing lists, so the three input lists are expected to line up by
		// index.
		this.toolBarNameList.addAll(toolBarNameList);
		this.toolBarIconList.addAll(toolBarIconList);
		this.toolBarIconHList.addAll(toolBarIconHList);
	}

	/**创建一个自定义的工具栏
	 * @param toolBarr
	 */
	public void buildToolBar(UIToolBarView toolBarr){
		
	}

	@Override
	public void mainTouchEvent(View sender, MotionEvent event) {
	}

	/*toolBar点击回调用
	 */
	public void toolBarTouchEvent(BaseActivity p,int item) {
	}

	public void showProgressBar() {
		if(progressBar == null){
			progressBar = new UIProgressBar(getContext());
		}
		progressBar.openProgressDialog();
	}

	public void showProgressBar(String str) {
		if(progressBar == null){
			progressBar = new UIProgressBar(getContext());
		}
		progressBar.setRightTextView(str);
		progressBar.openProgressDialog();
	}

	public void closeProgressBar() {
		if(progressBar != null)
			progressBar.closeProgress();
	}

	public void screenChange(int intCurrentOrientation) {

	}

	/**
	 * Goes through handler, so receiveMessage runs on that handler's thread even when the caller
	 * is a worker thread.
	 */
	public void sendMessage(Object obj){
		Message msg = handler.obtainMessage();
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public void sendMessage(Object obj,long time){
		Message msg = handler.obtainMessage();
		msg.obj = obj;
		handler.sendMessageDelayed(msg, time);
	}

	/**
	 * what 80 removes the overlay held in iconBG; every other message is handed to receiveMessage.
	 * sendMessage never sets what, so its messages carry 0 and always reach receiveMessage.
	 */
	private Handler handler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==80){
				if (iconBG != null) {
					mWindowManager.removeView(iconBG);
					iconBG = null;
				}
				mWindowManager = null;
			}else
				receiveMessage(msg.obj);
		}
	};

	/**
	 * Releases the spinner dialog and the pen delegate; both are rebuilt on demand later.
	 */
	public void baseDispose(){
		if(progressBar != null){
			progressBar.dispose();
			progressBar = null;
		}
		if(spenDelegate != null){
			spenDelegate.baseDispose();
			spenDelegate = null;
		}
	}

	/**接受子类的子线程消息  
	 * @param obj
	 * @return void
	 */
	public void receiveMessage(Object obj){

	}

	/**
	 * @param c当前的activity
	 * @param clazz 要跳转的父类
	 * @return void
	 */
	public void toNextPage(Context c,Class clazz){
		// Starts a real Activity through the main controller, with a slide-left transition,
		// instead of pushing a page.
		Intent intent = new Intent();
		intent.setClass(c, clazz);
		MainUIActivity.getMainController().startActivity(intent);
		MainUIActivity.getMainController().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	/**
	 * Remembers the target so that pushHandler can push the same page again for what 0 or 1.
	 */
	public void pushView(BaseActivity newView) {
		targetActivity = null;
		targetActivity = newView;
		MainUIActivity.getMainController().pushView(newView);
	}

	public void pushLandscapeView(Class newView,Bundle bundle) {

	}

	public void popView() {
		MainUIActivity.getMainController().popView();
	}

	public void finishCurrentActivity() {
	}

	public void startRequest(String param) {
	}

	public void setIsPrintLog(boolean isPrint){
		isPrintLog = isPrint;
	}

	public void printLog(String msg){
		if(isPrintLog)
			LogHelper.print(msg);
	}

	public void printLog(String model,String msg){
		if(isPrintLog)
			LogHelper.print(model,msg);
	}

	public void printLog(String fileName,String msg,int level){
		if(isPrintLog)
			LogHelper.print(fileName,msg,level);
	}

	/**@Param：command 协议命令值  void
	 */
	public void netTimeOut(Object object,int command) {
		// what 10 is not 100, so handlerTimeOut shows TIME_OUT_STR.
		Message msg = handlerTimeOut.obtainMessage();
		msg.what = 10;
		handlerTimeOut.sendMessage(msg);
	}

	public void netReconnectSuccess() {

	}

	/**@Param： command 协议命令值  void
	 */
	public void netConnectFailed(int command) {
		// what 100 selects TIME_OUT_STR_TWO in handlerTimeOut.
		Message msg = handlerTimeOut.obtainMessage();
		msg.what = 100;
		handlerTimeOut.sendMessage(msg);
	}

	/**
	 * Shows each toast for 2000 ms on the handler's thread, and shows nothing while the page is in
	 * the background.
	 */
	private Handler handlerTimeOut = new Handler(){
		public void handleMessage(Message msg) {
			if(!isBack){
				if(msg.what == 100)
					ToastTool.showToast(TIME_OUT_STR_TWO, 2000);
				else
					ToastTool.showToast(TIME_OUT_STR, 2000);
			}
		};
	};

	/**
	 * what 0 and 1 push targetActivity, what 3 pops the current page, and any other value is
	 * ignored.
	 */
	private Handler pushHandler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MainUIActivity.getMainController().pushView(targetActivity);
				break;
			case 1:
				MainUIActivity.getMainController().pushView(targetActivity);
				break;
			case 3:
				MainUIActivity.getMainController().popView();
				break;	

			default:
				break;
			}
		};
	};

	public static final int ANIMATION_TO_LEFT = 1;
	public static final int ANIMATION_TO_RIGHT = 2;	
	public static final int ANIMATION_TO_TOP = 3;
	public static final int ANIMATION_To_BOTTOM = 4;
	public static final int ANIMATION_To_ALPHA = 5;


	/**
	 * Records the flag, then hides or shows this page's bar. Its height becomes 0 or is copied
	 * from the controller's bar; a page without a bar only records the flag, since the
	 * NullPointerException is swallowed.
	 */
	public void HideNavigationBar(boolean flag){
		isHiddenNavigationBar = flag;
		if(MainUIActivity.getMainController()!=null){
			try{
				navigationBar.setVisibility(flag?View.GONE:View.VISIBLE);

				navigationBar.barHeight = flag?0:MainUIActivity.getMainController().navigationBar.barHeight;
			}catch(NullPointerException e){
			}
		}
	}

	public void listViewTouchDown(){

	}

	/**
	 * Acts on the controller's shared tool bar, not on this page's toolBar field.
	 */
	public void HideToolBar(boolean flag) {
		isHiddenToolBar = flag;
		if(MainUIActivity.getMainController() != null){
			try{

				MainUIActivity.getMainController().toolBar.setVisibility(flag?View.GONE:View.VISIBLE);

				MainUIActivity.getMainController().toolBar.toolBarHeight = 0;
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}

	}

	/**
	 * Records both flags and applies them through the two Hide methods, which set the same fields
	 * again.
	 */
	public void popActivity(boolean isHideNavigationBar,boolean isHideToolBar) {
		this.isHiddenNavigationBar = isHideNavigationBar;
		this.isHiddenToolBar = isHideToolBar;
		HideNavigationBar(isHideNavigationBar);
		HideToolBar(isHideToolBar);
	}

	/**
	 * Returns false by default, meaning the page has not handled the back key.
	 */
	public boolean keyBackEvent(){
		return false;
	}

	/**
	 * Created by onResume, onPushViewEnd and onCallBack when null; disposed and nulled by onPause,
	 * onDisappear and baseDispose.
	 */
	private SpenDelegate spenDelegate;

	/**
	 * Does nothing while no delegate exists, e.g. between onPause and onResume.
	 */
	public void initSpenView(View view){
		if(spenDelegate != null){
			spenDelegate.onFinishViewInflate(view);
		}
	}

	@Override
	public void onGestureRecognized(String name) {
		// For gesture "k", builds a model object by reflection from a fixed code and label pair.
		// It puts the object in the shared list and opens the page class found by name; any
		// reflection or navigation failure is only printed.
		if("k".equals(name)){
			String className="wind.android.activity.market.model.MarketDBModel";
			String forwardClassName = "wind.android.activity.speed.ScrollSpeedAcivity"; 
			try {
				Class mMarketDBModelCls = Class.forName(className);
				final Class mSpeedCls = Class.forName(forwardClassName);
				Constructor constructor = mMarketDBModelCls.getConstructor(new Class[]{
						String.class, String.class
						});
				Object obj= constructor.newInstance(new Object[]{ "000001.SH","上证综指"});
				List<Object> mList=new ArrayList<Object>();
				mList.add(obj);
			 	setObjList(mList);
			 	MainUIActivity.getMainController().toNextPage("gesture", 0, 0,mSpeedCls);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}else if("wind_back".equalsIgnoreCase(name)){
			
		}else if("wind_menu".equalsIgnoreCase(name)){
			//提供面板入口
			MainUIActivity.getMainController().openOptionsMenu();
		}
	}

	@Override
	public void onHoverButtonUp(View view, MotionEvent event) {
		
	}

	@Override
	public void onHoverButtonDown(View view, MotionEvent event) {
		
	}

	@Override
	public boolean onHover(View view, MotionEvent event) {
		return false;
	}

	@Override
	public boolean isGestureSurport() {
		// Reports gesture support, and getGestureView offers this page as the view on which
		// gestures are recognised.
		return true;
	}

	@Override
	public View getGestureView() {
		return this;
	}
	
}
