/*
 * Reads a business reply into the model given at construction and passes that model to the
 * listener, tagged with the reply's serial number; an error returns false without calling the
 * listener.
 */
package business;

import data.network.SkyCallbackData;

import datamodel.Reflect.ReflectSerialize;

import listener.ISkyDataListener;

import network.sky.data.SkyMessage;
import network.sky.intf.ISkyMessageDelegate;

/**
 * 业务请求的应答接收者：把应答的消息体读入应答模型，再交给监听者。
 * 超时不回调监听者，由页面提示。
 */
public class MyAccount implements ISkyMessageDelegate {
	private static ReflectSerialize reflect = new ReflectSerialize();

	private Object model;
	private ISkyDataListener listener;

	public MyAccount(Object model, ISkyDataListener listener) {
		this.model = model;
		this.listener = listener;
	}

	@Override
	public void onSkyMessage(SkyMessage msg) {
		// The body starts right after SkyMessage.HEADER_LENGTH and spans getBodySize() bytes;
		// every reply refills the same model instance, so the listener always receives that one
		// object.
		reflect.UnSerialize(msg.getSerializedData(), SkyMessage.HEADER_LENGTH, msg.getBodySize(), model);
		SkyCallbackData callbackData = new SkyCallbackData();
		callbackData.data.add(model);
		callbackData.SerialNum = msg.getSkyHeader().getSerialNum();
		listener.OnSkyCallback(callbackData);
	}

	@Override
	public boolean onSkyError(int errorCode, int serialNum) {
		return false;
	}
}
