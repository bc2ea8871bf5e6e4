/*
 * Draws either a dimmed layer with a bitmap on top of its children, or one bitmap stretched over
 * the whole view, and removes it on the next tap. The setIconID overloads only store what to show.
 * dispatchDraw loads the bitmap lazily and draws it after the children. The touch handlers take
 * the tap while a bitmap is loaded, free the bitmap and notify the listener.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import eventinterface.TouchEventListener;

import ui.screen.UIScreen;

import util.StringUtils;

public class MainRelativeLayoutView extends RelativeLayout {
	private Bitmap icon;
	/**
	 * With no point set, -1 or 0 means nothing is drawn.
	 */
	private int iconId = -1;
	private Point point;
	/**
	 * Optional area left undimmed in point mode; callers set it directly, and closing the icon
	 * does not reset it.
	 */
	public RectF rect = null;
	private int sampleSize = 0;
	private TouchEventListener listener;

	public MainRelativeLayoutView(Context context) {
		super(context);
	}

	public MainRelativeLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setIconID(int id)
	{
		this.iconId = id;
	}
	
	/**
	 * Uses a sample size of 0, which is passed unchanged to the bitmap reader.
	 */
	public void setIconID(int id,Point point)
	{
		setIconID(id, point,0);
	}
	
	/**
	 * Only stores the values; the bitmap is read on the next draw, and a bitmap that is already
	 * loaded is kept until it is closed.
	 */
	public void setIconID(int id,Point point,int sampleSize)
	{
		this.iconId = id;
		this.point = point;
		this.sampleSize = sampleSize;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if(point!=null)
		{
			if(icon==null)
				icon = StringUtils.readBitmap(getContext(), iconId,sampleSize);
			
			if(icon!=null)
			{
				if(rect!=null)
				{
					try{
						Path path = new Path();  
						path.addRect(rect, Path.Direction.CCW);  
						// save() runs before clipPath, so restore() stays balanced even if
						// clipPath throws. In that case the dim covers the whole view. DIFFERENCE
						// cuts the same hole out of the full clip as XOR, and recent targets allow it.
						canvas.save();  
						canvas.clipPath(path, Region.Op.DIFFERENCE);  
					}catch(java.lang.UnsupportedOperationException e){
						
					}
					
					Paint paint = new Paint();
					// Black with alpha 0x89 out of 0xFF, a little over half opacity, covering the
					// full view.
					paint.setColor(0x89000000);
					canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
						
					canvas.restore();

				}
				else
				{					
					Paint paint = new Paint();
					paint.setColor(0x89000000);
					canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
				}
					
				// Drawn after the dim so the icon itself stays undimmed and unscaled, with its
				// top-left corner at point.
				canvas.drawBitmap(icon,point.x,point.y, null);
			}			
		}
		else if(iconId>0)
		{
			// Read once like the icon above, and drawn on every pass.
			if(icon==null)
				icon = StringUtils.readBitmap(getContext(), iconId,UIScreen.screenWidth,UIScreen.screenHeight);
			
			if(icon!=null)
				canvas.drawBitmap(icon,new Rect(0, 0, icon.getWidth(), icon.getHeight()),
						new RectF(0, 0, this.getWidth(), this.getHeight()), null);
		}
	}
	
	
	public void setListener(TouchEventListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Consumes every event that reaches it. On a finger lift while a bitmap is loaded in either
	 * mode, it frees the bitmap, clears both modes, redraws and calls the listener with nulls.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		int code = me.getAction();
		if(code == MotionEvent.ACTION_UP)
		{
			if(icon!=null)
			{
				icon.recycle();
				icon = null;
				point = null;
				iconId = -1;
				postInvalidate();
				if(listener!=null)
					listener.touchEvent(null, null);
			}
		}
		return true;
	}
	
	/**
	 * Does the same clearing as a tap, but without calling the listener.
	 */
	public void closeIcon()
	{
		if(icon!=null)
		{
			icon.recycle();
			icon = null;
		}
		
		iconId = -1;
		point = null;
		postInvalidate();
	}
	
	/**
	 * Takes a down gesture away from the children while a bitmap is loaded, so the matching lift
	 * reaches onTouchEvent and closes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {
		int code = me.getAction();
		if(code == MotionEvent.ACTION_DOWN)
		{
			if(icon!=null)
				return true;
		}
		return super.onInterceptTouchEvent(me);
	}
}
