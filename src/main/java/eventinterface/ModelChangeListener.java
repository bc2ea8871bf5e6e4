/*
 * PropertyChange gets the changed model itself, not the name of a property.
 */
package eventinterface;

import datamodel.BaseModel;

/**
 * 数据模型属性改变
 */
public interface ModelChangeListener {
	void PropertyChange(BaseModel model);
}
