/*
 * Variant of BaseActivity that owns a SpenDelegate, creating it in the constructor and again on
 * each resume, and disposing it on pause. Gestures and hover events are answered with empty or
 * fixed defaults, and this instance is handed out as the gesture view.
 */
package activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import spen.SpenDelegate;

import util.Logger;

public class BaseSpenActivity extends BaseActivity implements SpenDelegate.ISpenListener {
	
	private SpenDelegate spenDelegate ; 
	public BaseSpenActivity(Context context) {
		super(context);
		// The delegate is built from the context passed to the constructor; onResume replaces it
		// with a new one.
		spenDelegate = new SpenDelegate(context, this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		Logger.getInstance().Write(">2 onPause 2<");
		if(spenDelegate != null){
			// Disposed but not cleared, so initSpenView and onDisappear can still reach this
			// delegate until the next resume replaces it.
			spenDelegate.baseDispose();
		}
	}

	@Override
		public void initSpenView(View view) {
			if(spenDelegate != null){
				spenDelegate.onFinishViewInflate(view);
			}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.getInstance().Write(">onDetachedFromWindow<");
	}


	@Override
	protected void onResume() {
		super.onResume();
		Logger.getInstance().Write(">1 onResume 1<");
		spenDelegate = new SpenDelegate(context, this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.getInstance().Write(">onRestart<");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.getInstance().Write(">onStop<");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.getInstance().Write(">onStart<");
	}

	@Override
	public void baseDispose() {
		super.baseDispose();
		// Runs onDestroy before releasing the delegate, then clears the reference so later
		// callbacks skip it.
		this.onDestroy();
		if(spenDelegate != null){
			spenDelegate.baseDispose();
			spenDelegate = null;
		}
	}
	
	public void onSpeedReconnect(){
		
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
		// Returns this instance, which the View return type requires to be a View.
		return this;
	}
}
