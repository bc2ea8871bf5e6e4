/*
 * Draws a bottom status bar with two market index quotes on a three-part bitmap background, plus a
 * dot and a news line in the right third, and keeps the quotes current through a TCP subscription.
 * Attaching to a window subscribes the codes in windCode, and detaching unsubscribes them. The
 * data callbacks wrap each payload in a TCPInvokeType and pass it to the main controller with this
 * view as receiver. InvokeOnMainThread unwraps vectors into refreshIndicator, which rewrites the
 * shared text and colour fields and invalidates. draw reads those fields and caches bitmaps, rects
 * and text metrics until onSizeChanged sets ischange.
 */
package wind.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import business.Stock;

import datamodel.TCPInvokeType;
import datamodel.network.CommonFunc;
import datamodel.network.RealQuoteItem;
import datamodel.network.SpeedConst;

import java.util.Vector;

import listener.ITcpDataReceiver;
import listener.InvokeOnMainThreadListener;

import network.model.NetCallerModel;

import util.StringUtils;

import wind.adf.R;
import wind.android.tools.Skin;
import wind.app.WiAndroidAppDelegate;

/**
 * 底部显示工具栏 
 * 
 *
 */
public class BottomToolView extends View implements ITcpDataReceiver,InvokeOnMainThreadListener {

	/**
	 * Both constructors fill the fields with placeholders so that the first draw has text to paint
	 * before any quote arrives.
	 */
	public BottomToolView(Context context) {
		super(context);
		setToolText();
	}
	
	public BottomToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setToolText();
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Sends the same codes as requestStockIndex, but in the second argument, so the
        // subscription made on attach is dropped.
        unSub();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    	requestStockIndex();
    }

    public void dispose(){
	    // Clears only the label, change and turnover strings; the price strings and colours keep
	    // their values.
	    S_CurValue = null ;
		S_Change = null ;
		S_marketValue = null ;
		H_CurValue = null ;
		H_Change = null ;
		H_marketValue = null ;
	}
    
	private String S_CurValue;
	private String S_price;
	private int s_price_color ;
	private String S_Change;
	private int s_change_color ;
	private String S_marketValue;
	private String H_CurValue;
	private String H_price;
	private int h_price_color ;
	private String H_Change;
	private int h_change_color ;
	private String H_marketValue;
	private String newsInfo;
	private float value_width;
	private float change_width;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
	private final int tran_width=13;//箭头
	private final int tran_height=13;//箭头
	private final int circle_radius=StringUtils.dipToPx(2);//圆点
	private Path path;
	private Path pathRed;
	private int marginY =-1;
	private int textSize =-1;
	/**
	 * Set by onSizeChanged; makes the next draw decode the bitmaps and recompute the rects,
	 * baseline and text size, and is then reset there.
	 */
	private boolean ischange = false;
	private Bitmap leftBp,centerBp,rightBp;
	/**
	 * 间隔的字数
	 */
	private final int spaceNum=StringUtils.pxToDip(2);
	/**
	 * 开始画的位置
	 */
	private int startX;
	private Rect leftRect,centerRect,rightRect; 

	@Override
	public void draw(Canvas canvas) {
		
		// One percent of the width is the unit for every horizontal gap, e.g. a width of 1000
		// gives startX 10.
		startX = getWidth()/100 ;

		if (leftBp==null || ischange) {
			leftBp = BitmapFactory.decodeResource(getResources(),R.drawable.bottom_left);
			centerBp = BitmapFactory.decodeResource(getResources(),R.drawable.bottom_center);
			rightBp = BitmapFactory.decodeResource(getResources(),R.drawable.bottom_right);

			// The split sits at two thirds of the width minus startX. With width 1000 that is 666
			// - 10 = 656: the left image fills 0..656, the centre image keeps its own pixel width,
			// and the right image stretches over the rest.
			leftRect =new Rect(0, 0, getWidth()*2/3-startX, getHeight()); //左侧图片绘画的区域
			centerRect =new Rect(getWidth()*2/3-startX,0,getWidth()*2/3+centerBp.getWidth()-startX,getHeight());
			rightRect =new Rect(getWidth()*2/3+centerBp.getWidth()-startX,0,getWidth(),getHeight());
		}
		
		canvas.drawBitmap(leftBp, null, leftRect, paint);

		canvas.drawBitmap(centerBp, null, centerRect, paint);

		canvas.drawBitmap(rightBp, null, rightRect, paint);

		int marginX = startX*(spaceNum +2) ;
		
		if (marginY==-1 || ischange) {
			// The baseline uses the paint's text size before the setTextSize below takes effect.
			// Height 40 and size 14 give (40 - 14) / 2 + 14 = 27.
			marginY = (getHeight()-(int)paint.getTextSize())/2 + (int)paint.getTextSize();
			// Text scales with the width, e.g. 1000 / 70 = 14 px.
			textSize = getWidth()/70 ;
			paint.setTextSize(textSize);
			// The columns are measured again at the new size.
			value_width = paint.measureText("正正正正");
			change_width = paint.measureText("正正正");
			ischange=false;
		}
		
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.WHITE);
		canvas.drawText(S_CurValue,marginX,marginY,paint) ;
		// The label advances by its measured width, but the price, change and turnover use the
		// fixed column widths, so the arrows line up whatever the digits.
		marginX +=startX*spaceNum + paint.measureText(S_CurValue) ;
		
		paint.setColor(s_price_color);
		canvas.drawText(S_price,marginX,marginY,paint) ;
		marginX +=startX*spaceNum +value_width ;

		
		// 涨跌箭头
		Path SPath = new Path();
		// A stock colour equal to down_green means the last change was negative. That gives a
		// triangle with its flat edge 13 px above the baseline and its tip on it. Any other
		// colour, including the neutral grey, gives an upward triangle.
		if (s_change_color==down_green) {//如果是绿色，则是下跌
			SPath.moveTo(marginX,marginY-tran_width);
			marginX +=tran_width;
			SPath.lineTo(marginX,marginY-tran_width);
			SPath.lineTo(marginX-6,marginY);
		}else{
			SPath.moveTo(marginX,marginY);
			marginX +=tran_width;
			SPath.lineTo(marginX,marginY);
			SPath.lineTo(marginX-6,marginY-tran_width);
		}
		
		SPath.close(); // 使这些点构成封闭的多边形
		paint.setColor(s_change_color);
		canvas.drawPath(SPath, paint); // 绘制

		marginX +=startX/2 ;

		paint.setColor(s_change_color);
		canvas.drawText(S_Change,marginX,marginY,paint) ;
		marginX +=startX*spaceNum +change_width ;

		paint.setColor(color_yellow);
		canvas.drawText(S_marketValue,marginX,marginY,paint) ;
		
		// Adds an extra 2 * startX of gap and a full value column to separate the first index
		// group from the second.
		marginX += startX*(spaceNum + 2) + value_width ;

		paint.setColor(Color.WHITE);
		canvas.drawText(H_CurValue,marginX,marginY,paint) ;
		marginX += startX*spaceNum + paint.measureText(H_CurValue) ;

		paint.setColor(h_price_color);
		canvas.drawText(H_price,marginX,marginY,paint) ;
		marginX += startX*spaceNum +value_width ;

		// 涨跌箭头
		Path HPath = new Path();
		if (h_change_color==down_green) {//如果是绿色，则是下跌
			HPath.moveTo(marginX,marginY-tran_width);
			marginX +=tran_width;
			HPath.lineTo(marginX,marginY-tran_width);
			HPath.lineTo(marginX-6,marginY);
		}else{
			HPath.moveTo(marginX,marginY);
			marginX +=tran_width;
			HPath.lineTo(marginX,marginY);
			HPath.lineTo(marginX-6,marginY-tran_width);
		}
		
		HPath.close(); // 使这些点构成封闭的多边形
		paint.setColor(h_change_color);
		canvas.drawPath(HPath, paint); // 绘制

		marginX +=startX/2 ;
		paint.setColor(h_change_color);
		canvas.drawText(H_Change,marginX,marginY,paint) ;
		marginX +=startX*spaceNum +change_width ;
		paint.setColor(color_yellow);
		canvas.drawText(H_marketValue,marginX,marginY,paint) ;
		
		// 小圆点
		paint.setColor(Color.WHITE);
		int offset =10 ;
		// The dot and news text are placed from the same two-thirds split as the background
		// images, offset by 10 px, so they land over the centre and right images.
		canvas.drawCircle(getWidth()*2/3 + startX/2 + offset,getHeight()/2, circle_radius, paint);
		paint.setColor(color_gray);

		canvas.drawText(newsInfo,getWidth()*2/3 + startX + offset,marginY,paint) ;
	
	}

	private String[] windCode=Skin.STATEBAR_INDEX;
	/**
	 * Indicator IDs sent with the subscription. refreshIndicator handles only 3, 80 and 59 from
	 * these.
	 */
	private static int[] tcpSpeed={136,3,80,59};

	public void requestStockIndex() {
		// windCode goes in the subscribe slot and null in the unsubscribe slot. This view is the
		// receiver for the replies.
		Stock.SubscribeRequest(windCode, null, tcpSpeed, new NetCallerModel(""), this); 
	}

	/**
	 * 取消订阅
	 */
	private void unSub() {
		Stock.SubscribeRequest(null, windCode, tcpSpeed, new NetCallerModel(""), this);
	}

	@Override
	public synchronized boolean onMaskDataReceived(Object data, int servType) {
        // Only subscribe/unsubscribe replies are forwarded; other service types are acknowledged
        // with true and dropped.
        if(servType == SpeedConst.REQ_MASKED_SUBUNSUB){
        	WiAndroidAppDelegate.getMainController().sendMessage(this,new TCPInvokeType(0, data));   
        }
		
		return true;
	}

	@Override
	public synchronized void onSubDataRecived(Vector v) {
		// The vector is not read here; it is queued to the main controller, and refreshIndicator
		// changes the fields there.
		WiAndroidAppDelegate.getMainController().sendMessage(this,new TCPInvokeType(0, v));
	}

	
	private int color_0 = 0xffeeeeee ;
	
	private int color_gray = 0xffeeeeee ;
	private int color_yellow = 0xffdaa300 ;
	public void setToolText(){
		S_CurValue = "沪";
		S_price = "--";
		s_price_color = color_gray;
		
		S_Change = "--";
		s_change_color = color_gray;
		S_marketValue = "--";
		
		H_CurValue = "深";
		
		H_price = "--";
		h_price_color = color_gray;
		
		H_Change = "--";
		h_change_color = color_gray;
		
		H_marketValue = "--";
		
		newsInfo = "13:30 市场行情已更新" ;
		
		// The columns use the widths of four and three wide glyphs, measured with the paint's text
		// size at construction time and again when draw rescales the text.
		value_width = paint.measureText("正正正正");
		change_width = paint.measureText("正正正");
		
		
	}
	
	private int up_red  = 0xffFA0000;
	private int down_green = 0xff01c605 ;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ischange = true;
		invalidate();
	}
	
	/**
	 * 设置新闻信息
	 * @param info
	 */
	public void setUpdateInfo(String info){
		// A null or unchanged text causes no redraw. postInvalidate lets callers use this from any
		// thread.
		if (info != null && !info.equals(newsInfo)) {
			newsInfo = info;
			postInvalidate();
		}
	}
	
	
	private boolean isRefresh;
	private Shader mShader;
	private Shader mShaderRed;
	private Paint shaderPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * 仅仅刷新大盘指数
	 */
	private void refreshIndicator(Vector data){
		// windCode must hold at least three codes. Entry 0 feeds the left group, entry 1 the right
		// price and change, and entry 2 only the right turnover.
		if (data.size()>0){
			int iSize=data.size();
			RealQuoteItem rt = null;
			isRefresh=false;
			for (int i=0;i<iSize;i++){
				if (data.elementAt(i) instanceof RealQuoteItem
						&& data.elementAt(i) != null) {
					rt=(RealQuoteItem)data.elementAt(i);
				} else {
					// The first element that is null or not a RealQuoteItem ends the whole update
					// without invalidating, even if earlier elements already changed fields.
					return;
				}

				if (rt != null) {
					// The decimal-place factor depends on the code and is used to format prices
					// and changes.
					int radixPoint = CommonFunc.getRadixPointFactor(rt.WindCode);

					if (rt.WindCode.equalsIgnoreCase(windCode[0])) {
						isRefresh = true;
					} else if (rt.WindCode.equalsIgnoreCase(windCode[1])) {
						isRefresh = true;
					} else if (rt.WindCode.equalsIgnoreCase(windCode[2])) {
						isRefresh = true;
					}
					if (isRefresh) {
						for (int j=0; j<rt.indicators.length; j++) {
							int indicator = rt.indicators[j];
							switch (indicator) {
								case 3://当前值
								{
									if (rt.WindCode.equalsIgnoreCase(windCode[0])) {//沪
										S_price = CommonFunc.floatFormat(rt.value[j], radixPoint);
									} else if (rt.WindCode.equalsIgnoreCase(windCode[1])) {//深
										H_price = CommonFunc.floatFormat(rt.value[j], radixPoint);
									}
								}
								break;
								case 80://涨跌
								{
									if (rt.WindCode.equalsIgnoreCase(windCode[0])) {//沪
										S_Change = CommonFunc.floatFormat(rt.value[j], radixPoint);
										// The sign is removed because the arrow direction and
										// colour already show it; e.g. -12.34 is shown as 12.34
										// with a green downward arrow.
										S_Change = S_Change.replace("-", "");
										// The price and change colours are set together from the
										// change value: zero gives the neutral colour, positive
										// up_red, negative down_green.
										if (rt.value[j] == 0) {
											s_price_color = s_change_color = color_0;
										} else if (rt.value[j] > 0) {
											s_price_color = s_change_color = up_red;
										} else {
											s_price_color = s_change_color = down_green;
										}
									} else if (rt.WindCode.equalsIgnoreCase(windCode[1])) {//深
										H_Change = CommonFunc.floatFormat(rt.value[j], radixPoint);
										H_Change = H_Change.replace("-", "");
										if (rt.value[j] == 0) {
											h_price_color = h_change_color = color_gray;
										} else if (rt.value[j] > 0) {
											h_price_color = h_change_color = up_red;
										} else {
											h_price_color = h_change_color = down_green;
										}
									}
								}
								break;
								case 59://成交额
								{
									if (rt.WindCode.equalsIgnoreCase(windCode[0])) {//沪
										// Turnover is formatted with fixText rather than with the
										// decimal factor.
										S_marketValue = CommonFunc.fixText(rt.value[j]);
									} else if (rt.WindCode.equalsIgnoreCase(windCode[2])) {//深成指
										H_marketValue = CommonFunc.fixText(rt.value[j]);
									}
								}
								break;

							}
						}
					}
				}

			}
			// Invalidate is called here on the main thread, so the new text is drawn once the
			// vector has been processed.
			if (isRefresh){
				invalidate();
			}

		}
	}

	@Override
	public void InvokeOnMainThread(int recevierID) {
		
	}

	@Override
	public void InvokeOnMainThread(Object object) {
		// The cast assumes every message sent to this view is a TCPInvokeType, as both data
		// callbacks create. Payloads other than vectors are ignored.
		TCPInvokeType tcpInvokeType=(TCPInvokeType)object;
	    Object obj=tcpInvokeType.getObject();
	    if (obj instanceof Vector){
	        refreshIndicator((Vector)obj);
	    }
	}

}
