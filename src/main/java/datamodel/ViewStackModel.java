/*
 * One page-stack entry: its container view and the page object used to release it. StackController
 * disposes the generic baseActivityObj, and setting either typed page also sets that field, so the
 * typed setter called last decides which page is disposed.
 */
package datamodel;

import activity.BaseActivity;
import activity.BaseActivityEx;

import android.view.View;

import listener.BaseActivityListener;

import ui.UINavigationBar;

/**
 * 页面栈中的一项: 页面的视图与页面对象
 */
public class ViewStackModel {
	private View containerView;
	private BaseActivityListener baseActivityObj;
	private BaseActivity baseActivity;
	private BaseActivityEx baseActivityEx;
	/** 页面自己的导航栏 */
	public UINavigationBar navigationBar;

	public ViewStackModel(View containerView) {
		this.containerView = containerView;
	}

	public ViewStackModel(View containerView, BaseActivityListener baseActivityObj) {
		this.containerView = containerView;
		this.baseActivityObj = baseActivityObj;
	}

	public View getContainerView() {
		return containerView;
	}

	public void setContainerView(View containerView) {
		this.containerView = containerView;
	}

	public BaseActivityListener getBaseActivityObj() {
		return baseActivityObj;
	}

	public BaseActivity getBaseActivity() {
		return baseActivity;
	}

	/**
	 * baseActivityEx is left as it is, so an entry that had both typed pages set keeps both.
	 */
	public void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
		baseActivityObj = baseActivity;
	}

	public BaseActivityEx getBaseActivityEx() {
		return baseActivityEx;
	}

	public void setBaseActivityEx(BaseActivityEx baseActivityEx) {
		this.baseActivityEx = baseActivityEx;
		baseActivityObj = baseActivityEx;
	}
}
