/*
 * Plain holder; Upgrade sets requestID to 1 and adds one UpgradeResData.
 */
package data.network;

import java.util.Vector;

/**
 * 交给 IHttpDataListener 的应答：请求号和解析好的模型
 */
public class HttpCallbackData {
	public int requestID;
	public Vector<Object> data = new Vector<Object>();
}
