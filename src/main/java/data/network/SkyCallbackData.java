/*
 * MyAccount builds one of these per reply, with the filled model as its single element.
 */
package data.network;

import java.util.Vector;

/**
 * 交给 ISkyDataListener 的应答：解析好的模型和应答的流水号
 */
public class SkyCallbackData {
	public Vector<Object> data;
	public int SerialNum;

	public SkyCallbackData() {
		data = new Vector<Object>();
	}
}
