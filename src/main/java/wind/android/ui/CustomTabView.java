/*
 * A horizontal tab strip that paints each option as a gradient cell with centred white text, a
 * gray bottom band and a red indicator with an upward notch under the current cell. addItem
 * supplies the labels and derives equal cell widths from the view width, and it must run with a
 * non-empty list before layout or drawing, because itemSize is a divisor. A tap stores the tapped
 * cell in nowSelection, and touchCustomTab starts a Scroller animation of scrollX. computeScroll
 * advances that animation frame by frame and, at its end, commits selectedIndex and notifies the
 * ICustomTabClickListener. dispose recycles the arrow bitmaps and empties the attached layout.
 */
package wind.android.ui;

import activity.BaseActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import business.SkyRegister;

import controller.StackController;

import data.StoreData;

import database.DBBase;

import java.util.Vector;

import listener.DisposeListener;

import ui.screen.UIScreen;

import util.StringUtils;

import wind.android.activity.f9.SpeedF9View;
import wind.android.activity.market.MarketView;
import wind.android.activity.news.NewsViewController;
import wind.android.activity.optionalstock.OptionalStockActivity;
import wind.android.activity.research.ResearchViewController;
import wind.app.WiAndroidAppDelegate;

public class CustomTabView extends View implements DisposeListener{
	private int itemSize, recordID;//自定义
	private int itemWidth;
	private int marginLeft;
	/**
	 * Holds the ACTION_DOWN position; only x is read on ACTION_UP to pick the tapped cell.
	 */
	private Point downPoint = new Point();
	private Vector<String> optionList;
	
	private LinearLayout mainView;
	private boolean isMoved;
	
	/**
	 * Index last committed as selected; scrollX is rebuilt from it in setIndexNoAnim and
	 * onSizeChanged.
	 */
	private int selectedIndex = 0;
	 
	private Shader shader;// 渐变色
	private Shader mShader_1;// 渐变色
	private Shader mShader_2;// 渐变色
	private Shader mShader_3;// 渐变色
	private Shader mShader_4;// 渐变色
	private Shader mShader_5;// 渐变色

	private final  Path path = new Path();
	private final  Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller mScroller;

	private final int SCROLL_TIME = 200;

	private ICustomTabClickListener listener;
	public static final int STOCK_TYPE = 1;//股票市场
	public static final int FUND_TYPE = 2;//基金市场

	private final int redColor = 0xFFF70113;
	private final int grayColor = 0xFFBFBFBF;
	/**
	 * Height of the bottom band, and both the half-width and the height of the indicator's notch.
	 */
	private int arrowW = StringUtils.dipToPx(4);
	private Bitmap rightArrow;
	private Bitmap leftArrow;
	/**
	 * Left edge in pixels of the red indicator, driven by mScroller.
	 */
	private int scrollX = 0;

	public CustomTabView(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}
	
	@Override
	public void dispose() {
		 if(rightArrow!=null){//回收
			 rightArrow.recycle();
		 }
		 if(leftArrow!=null){
			 leftArrow.recycle();
		 }
		 if(mainView!=null){//释放内存
			 mainView.removeAllViews();
		 }
		 rightArrow=null;
		 leftArrow=null;
		 mainView=null;
	}

	public CustomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public int getScrollWidth() {
		return 0;
	}

	public void setScrollWidth(int scrollWidth) {
	}

	private int textSize = -1;

	@Override
	public void draw(Canvas canvas) {
		// Gradients are built on the first draw, once the height is known, and span the height
		// minus the band; for example, a 48 px view with an 8 px band gets 40 px gradients and
		// text size 24.
		if (mShader_1 == null) {
			initBG(this.getHeight() - arrowW);
			textSize = this.getHeight() / 2;
		}

		shader = null;

		int left = 0;
		for (int i = 0; i < itemSize; i++) {
			// Cycles the five gradients, so the sixth tab reuses the first colour.
			switch (i % 5) {// 自定义
			case 0:
				shader = mShader_1;
				break;
			case 1:
				shader = mShader_2;
				break;
			case 2:
				shader = mShader_3;
				break;

			case 3:
				shader = mShader_4;
				break;

			case 4:
				shader = mShader_5;
				break;

			default:
				break;
			}
			left = i * itemWidth;

			mPaint.setShader(shader);
			canvas.drawRect(left, 0, left + itemWidth, this.getHeight(),
					mPaint);

			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			// Centres the text in its cell: with itemWidth 200, a text width of 60 and left 400, x
			// is 470; the baseline uses mPaint's text size.
			canvas.drawText(optionList.get(i), (itemWidth - paint
					.measureText(optionList.get(i))) / 2
					+ left, (this.getHeight() - arrowW - mPaint.getTextSize())
					/ 2 + mPaint.getTextSize(), paint);
			
			paint.setColor(Color.BLACK);
			canvas.drawLine(left + itemWidth, 0, left + itemWidth,
					this.getHeight() - arrowW,paint);
		}

		paint.setStyle(Style.FILL);
		paint.setColor(grayColor);
		// The gray band is as wide as all cells plus both margins.
		canvas.drawRect(0, this.getHeight() - arrowW,
				itemSize * itemWidth + marginLeft * 2, this.getHeight(), paint);

		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
		canvas.drawLine(0,
				this.getHeight() - arrowW, this.getWidth(),
				this.getHeight() - arrowW, paint);

		// The outline runs along the band top, rises to a peak arrowW above it at the cell centre,
		// returns, then closes along the view bottom, giving a red band with a notch.
		path.reset();
		path.moveTo(scrollX, this.getHeight() - arrowW);
		path.lineTo(scrollX + itemWidth / 2 - arrowW, this.getHeight()
				- arrowW);
		path.lineTo(scrollX + itemWidth / 2, this.getHeight() - arrowW * 2);
		path.lineTo(scrollX + itemWidth / 2 + arrowW, this.getHeight()
				- arrowW);
		path.lineTo(scrollX + itemWidth, this.getHeight() - arrowW);
		path.lineTo(scrollX + itemWidth, this.getHeight());
		path.lineTo(scrollX, this.getHeight());
		path.close();
		paint.setStyle(Style.FILL);
		paint.setColor(redColor);
		canvas.drawPath(path, paint);

		paint.setStyle(Style.STROKE);
 		paint.setColor(Color.BLACK);
 		// Strokes only the top edges of the indicator, leaving its sides and bottom unlined.
 		canvas.drawLine(scrollX,
 				this.getHeight() - arrowW,
 				scrollX + itemWidth / 2 - arrowW, this.getHeight() - arrowW,
 				paint);
 		canvas.drawLine(scrollX + itemWidth / 2 - arrowW,
 				this.getHeight() - arrowW, scrollX + itemWidth / 2,
 				this.getHeight() - arrowW * 2, paint);

 		canvas.drawLine(scrollX + itemWidth / 2,
 				this.getHeight() - arrowW * 2, scrollX + itemWidth / 2
 						+ arrowW, this.getHeight() - arrowW, paint);
 		canvas.drawLine(scrollX + itemWidth / 2 + arrowW,
 				this.getHeight() - arrowW, scrollX + itemWidth, this.getHeight()
 						- arrowW, paint);

		// Paint is still in STROKE mode, so the margin areas are only outlined in black.
		canvas.drawRect(0, 0, marginLeft, this.getHeight(), paint);
		canvas
				.drawRect(this.getWidth() - marginLeft, 0, this.getWidth(), this
						.getHeight(), paint);

		paint.setStyle(Style.STROKE);
		paint.setColor(0x4CFFFFFF);

		canvas.drawLine(0, 0, this.getWidth(), 0, paint);
	}

	private void initBG(int height) {
		mShader_1 = new LinearGradient(0, 0, 0, height, 0xFFF37D1B,
				0xFFDA6903,
				android.graphics.Shader.TileMode.CLAMP);
		mShader_2 = new LinearGradient(0, 0, 0, height, 0xFFECBA37,
				0xFFD8A122,
				android.graphics.Shader.TileMode.CLAMP);
		mShader_3 = new LinearGradient(0, 0, 0, height, 0xFF21A865,
				0xFF0A924A,
				android.graphics.Shader.TileMode.CLAMP);
		mShader_4 = new LinearGradient(0, 0, 0, height, 0xFF1AB2B5,
				0xFF009A98,
				android.graphics.Shader.TileMode.CLAMP);
		mShader_5 = new LinearGradient(0, 0, 0, height, 0xFF7150DD,
				0xFF5A39C4,
				android.graphics.Shader.TileMode.CLAMP);
	}

	/**
	 * Publishes the current width to the shared screen-width fields and splits it by integer
	 * division; for example, 1080 px and 7 items give itemWidth 154, and the 2 px remainder gives
	 * marginLeft 1.
	 */
	public void addItem(Vector<String> item) {
		UIScreen.screenWidth = StoreData.screenWidth = this.getWidth();
		this.optionList = item;
		itemSize = optionList.size();
		itemWidth = UIScreen.screenWidth / itemSize;

		if (itemWidth * itemSize < UIScreen.screenWidth) {
			marginLeft = (UIScreen.screenWidth - itemWidth * itemSize)/2;
		}
	}
	
	/**
	 * marginLeft changes only when there is a remainder, so an earlier margin stays if the new
	 * width divides evenly.
	 */
	public void changeItemWidth(){
		itemWidth = UIScreen.screenWidth/itemSize;
		if (itemWidth * itemSize < UIScreen.screenWidth) {
			marginLeft = (UIScreen.screenWidth - itemWidth * itemSize)/2;
		}
	}

	@Override
	protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A zero width is skipped; scrollX is rebased on selectedIndex so the indicator stays
		// under the same tab after a resize.
		if (getWidth() != 0) {

			UIScreen.resetMainScreen(WiAndroidAppDelegate.getMainController());
			UIScreen.screenWidth = StoreData.screenWidth = getWidth();
			itemWidth = UIScreen.screenWidth / itemSize;

			scrollX = selectedIndex * itemWidth;
			changeItemWidth();
		}
	}

	private boolean isRefresh = false;
	private int nowSelection = -1;
	
	/**
	 * Animates toward nowSelection: during a refresh an index of 3 or more resets to 0, and -1
	 * (nothing tapped yet) becomes 0; computeScroll reports the result.
	 */
	public void setIndex(int index,boolean isRefresh) {
		
		this.isRefresh = isRefresh;
		if(isRefresh && nowSelection>=3){
			nowSelection = 0;
		}
		
		if(nowSelection == -1){
			nowSelection = 0;
		}
		
		mScroller.startScroll(scrollX, 0, nowSelection * itemWidth - scrollX, 0, SCROLL_TIME);
		
		postInvalidate();
	}
	
	/**
	 * Jumps without animation and notifies at once, bypassing computeScroll.
	 */
	public void setIndexNoAnim(int index) {
		selectedIndex = index;
		scrollX = selectedIndex * itemWidth;
		if (listener != null) {
			
			listener.onTabClick(index);
		}
		postInvalidate();
	}

	@Override
	public void computeScroll() {

		// Animation is active; the notification below fires only on the frame where the current x
		// reaches the final x.
		if (mScroller.computeScrollOffset()) {

			if (mScroller.getFinalX() == mScroller.getCurrX()) {
				mScroller.forceFinished(true);

				if (listener != null) {
					// Re-tapping the committed tab on one of these five screens is reported only
					// when the stack holds more than one entry; on other screens it is always
					// reported.
					if(nowSelection == selectedIndex && !isRefresh){
						BaseActivity baseActivity = StackController.getInstance().getTopView().getBaseActivity();
						if(baseActivity instanceof OptionalStockActivity ||
								baseActivity instanceof MarketView ||
								baseActivity instanceof NewsViewController ||
								baseActivity instanceof SpeedF9View ||
								baseActivity instanceof ResearchViewController){
							if(StackController.getInstance().getStackSize()>1){
								listener.onTabClick(selectedIndex);
							}
						}else{
							listener.onTabClick(selectedIndex);
						}
					}else{
						// A new tab, or a refresh, commits nowSelection and clears the refresh
						// flag before notifying.
						selectedIndex = nowSelection;
						isRefresh = false;
						listener.onTabClick(selectedIndex);
					}
				}

			}

			// invalidate causes another draw, which calls computeScroll again until the Scroller
			// finishes.
			scrollX = mScroller.getCurrX();
			invalidate();
		}
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	
	public void setTabClickListener(ICustomTabClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.isEnabled()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downPoint.x = (int) event.getX();
				downPoint.y = (int) event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				
				if (!isMoved) {
					// Maps x to a cell index and clamps it; for example, itemWidth 216 and x 500
					// give index 2.
					nowSelection = downPoint.x / itemWidth;
					if(nowSelection<0) nowSelection = 0;
					if(nowSelection>=itemSize) nowSelection = itemSize-1;
					
					touchCustomTab();
				}

				isMoved = false;
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				isMoved = false;
			}
		}
		// Every event is consumed, even while the view is disabled.
		return true;
	}

	/**
	 * Tabs 0 to 2 scroll freely; later tabs scroll only if isLoginAndAuthor passes, otherwise the
	 * listener is told instead.
	 */
	public void touchCustomTab() {
		int num;
		num = nowSelection;

		// tabs after the third need login and authorization
		if (num <= 2 || isLoginAndAuthor(num)){	
				mScroller.startScroll(scrollX, 0, num * itemWidth - scrollX, 0,
						SCROLL_TIME);
				postInvalidate();
			}
	}

	/**
	 * 是否登陆或者认证
	 * @param num
	 * @return
	 */
	private boolean isLoginAndAuthor(int num){
		
		boolean flag = false;
		// Login is inferred from a non-empty stored "_loginName"; without it, onTabUnLogin fires
		// and no scroll starts.
		String loginNames = DBBase.getInstance().getKeyValue("_loginName");//获取是否登录判断
		if(TextUtils.isEmpty(loginNames)){//判断是否登录了
			System.out.println("未登录");
			
			if (listener != null) {
				listener.onTabUnLogin(num);
			}
		}else if(num==3 && isAuthorized("F_MobileF9")){
			System.out.println("已登录 3");
			flag = true;
		}else if(num==4 && isAuthorized("F_MobileReport")){
			System.out.println("已登录 4");
			flag = true;
		}else{
			
			if (listener != null) {
				listener.onTabNoAuthorized(num);
			}
		}
		
		return flag;
	}
	
	private boolean isAuthorized(String key) {//是否认证
		// Each step of the chain is null-checked, so missing auth data counts as not authorized.
		if(SkyRegister.getAuthData()!=null && SkyRegister.getAuthData().productRights!= null && SkyRegister.getAuthData().productRights.contains(key)) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setNowSelection(int nowSelection){
	
		this.nowSelection = nowSelection;
	}
	
	
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	public String getSelectedItem() {
		return optionList.get(selectedIndex);
	}
	
	
	/**
	 * @return the recordID
	 */
	public int getRecordID() {
		return recordID;
	}


	/**
	 * @param recordID the recordID to set
	 */
	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}

	/**
	 * onTabClick fires when a selection commits; the other two fire when a tap on a protected tab
	 * is refused.
	 */
	public interface ICustomTabClickListener{
		void onTabClick(int position);
		void onTabNoAuthorized(int num);
		void onTabUnLogin(int num);
	}
}
