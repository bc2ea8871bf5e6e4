/*
 * Adds a second SpenDelegate to BaseActivityEx, kept in its own private field, separate from the
 * parent's. Each resume creates a new delegate, pause and onDisappear forward to it, and gesture
 * callbacks are empty.
 */
package activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import spen.SpenDelegate;

import util.Logger;

public class BaseSpenActivityEx extends BaseActivityEx implements SpenDelegate.ISpenListener{
	private SpenDelegate spenDelegate ; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	public void initSpenView(View view) {
		if(spenDelegate != null){
			spenDelegate.onFinishViewInflate(view);
			Logger.getInstance().Write(">initSpenView<");
			
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the parent's onResume, which creates its own delegate; this one replaces the
		// previous instance of this class's field.
		spenDelegate = new SpenDelegate(this,this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(spenDelegate != null){
			// Only paused, not cleared, so initSpenView can still use this delegate until the next
			// resume.
			spenDelegate.onPause();
		}
	}
	
	
	@Override
	public void onDisappear() {
		super.onDisappear();
		if(spenDelegate != null){
			spenDelegate.onDisappear();
		}
	}

	@Override
	public void onGestureRecognized(String gesture) {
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
		// Overrides the parent, which returns mainBody, so this class supplies no gesture view.
		return null;
	}
}
