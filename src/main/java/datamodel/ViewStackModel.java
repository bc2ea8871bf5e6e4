package datamodel;

import android.view.View;

import listener.BaseActivityListener;

/**
 * 页面栈中的一项: 页面的视图与页面对象
 */
public class ViewStackModel {
	private View containerView;
	private BaseActivityListener baseActivityObj;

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
}
