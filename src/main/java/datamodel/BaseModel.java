/*
 * Base for view models: width and height plus one change listener with an int tag, so one listener
 * can tell apart the models it watches.
 */
package datamodel;

import eventinterface.ModelChangeListener;

/**
 * 控件数据模型的基类: 宽高, 以及属性改变时通知的监听与其标记
 */
public class BaseModel {
	public int width;
	public int height;
	protected ModelChangeListener modelChangeListener;
	private int modelTag;

	public void setListener(ModelChangeListener listener, int tag) {
		modelChangeListener = listener;
		modelTag = tag;
	}

	public int getModelTag() {
		return modelTag;
	}
}
