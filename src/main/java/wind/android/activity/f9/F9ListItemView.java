/*
 * Draws a vertical list of labels, one per itemHeight band, and paints the band at selectIndex
 * with a blue gradient. A tap picks a band and reports it through IOnItemSelectListener, along
 * with the row position given in setItemStr. setItemStr and setItemSelectListener must come before
 * drawing, touch or setSelectPosition, since those read ItemStr and listener. clearEvent and
 * setSelect change the highlight without calling back.
 */
package wind.android.activity.f9;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.StringUtils;

import wind.adf.R;

public class F9ListItemView extends View {
	
	private String[] ItemStr = null;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint shaderPaint  = new Paint();
	private IOnItemSelectListener listener;
	private int itemHeight = StringUtils.dipToPx(50);
	private int textSize = StringUtils.dipToPx(16);
	private Bitmap dividLine;
	private Shader gradient = new LinearGradient(0, 0, 0, itemHeight,
			0xFF31A9FF, 0xFF0E78DE, Shader.TileMode.MIRROR);
	private int downX, downY;
	private int position;
	private boolean isMove;
	private float arrawSize = StringUtils.dipToPx(8);
	/**
	 * A value of -1 means no band is highlighted.
	 */
	private int selectIndex = -1;
	private int pressedIndex = -1;
	private int preIndex = -1;
	
	public F9ListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(textSize);
		shaderPaint.setShader(gradient);
	}

	public void setItemStr(int position, String[] strs){
		this.position = position;
		ItemStr = strs;
	}
	
	public void setItemSelectListener(IOnItemSelectListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The divider is loaded and scaled to the view's width only on the first draw, so later
		// width changes keep the first scale.
		if (dividLine == null) {
			dividLine = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.list_divideline)).getBitmap();
			dividLine = Bitmap.createScaledBitmap(dividLine, getWidth(), 1,
					false);
		}
		
		canvas.drawColor(0xff161616);
		paint.setColor(0xFFFFFFFF);
		if(selectIndex != -1 && selectIndex < ItemStr.length){
			canvas.drawRect(new Rect(0, itemHeight*selectIndex, getWidth(), itemHeight*(selectIndex+1)), shaderPaint);
		}
		if(ItemStr!=null){
			for (int i = 0; i < ItemStr.length; i++) {
				paint.setColor(0xFFFFFFFF);
				// Text starts one item height from the left. Its baseline sits
				// (itemHeight+textSize)/2 into the band: with 50 and 16 px, band 2 puts it at 100
				// + 33 = 133.
				canvas.drawText(ItemStr[i], itemHeight, itemHeight*i + (itemHeight+textSize)/2, paint);
				paint.setColor(0xFF888888);
				canvas.drawBitmap(dividLine, 0, (i+1)*itemHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			// Tapping the selected row or space below the last row returns early, so no selection
			// follows: below the last row the selection is kept for ACTION_UP.
			pressedIndex = downY/itemHeight;
			if(pressedIndex == selectIndex){
				return true;
			}
			if(pressedIndex >= ItemStr.length){
				pressedIndex = selectIndex;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A vertical drift of more than 10 px counts as a move, and a move keeps ACTION_UP
			// from selecting.
			if(Math.abs(event.getY() - downY) > 10){
				isMove = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(!isMove){
				// The listener fires only when the band changes; preIndex keeps the one replaced.
				if(selectIndex != pressedIndex){
					preIndex = selectIndex;
					selectIndex = pressedIndex;
					listener.onItemSelect(this,position,selectIndex);
				}
				
			}
			isMove = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		invalidate();
		return true;
	}
	
	/**
	 * 清除选中状态
	 */
	public void clearEvent(){
		selectIndex = -1;
		pressedIndex = -1;
		preIndex = -1;
		invalidate();
	}
	
	/**
	 * 设置选中状态
	 * @param i
	 */
	public void setSelectPosition(int i){
		// Unlike setSelect, this method reports to the listener. The adapter's onItemSelect then
		// calls setSelect on this view, which redraws it.
		selectIndex = i;
		listener.onItemSelect(this,position,selectIndex);
	}
	
	public void setSelect(int i){
		selectIndex = i;
		invalidate();
	}
}
