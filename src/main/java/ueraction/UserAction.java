/*
 * Sends usage action codes as fire-and-forget requests. It fills a request object, serializes it
 * into request data for app class 1010, command 1, and posts that through SkyProcessor. Nothing is
 * sent when the network is unavailable or serialization fails.
 */
package ueraction;

import data.network.SkyReqData;

import datamodel.Reflect.ReflectSerialize;
import datamodel.sky.requestMod.SkyUserActionRequest;

import network.NetManager;
import network.SkyProcessor;

/**
 * 使用统计：把操作代码发给 Sky 服务器（appClass 1010），不等回复；
 * 1010 的超时在 SkyClient.onTime 里不提示
 */
public class UserAction {
	static final int APPCLASS = 1010;
	static final int SUBMIT_ACTION = 1;
	private static UserAction instance;
	private ReflectSerialize reflect = new ReflectSerialize();

	public static UserAction getInstance() {
		if (instance == null) {
			instance = new UserAction();
		}
		return instance;
	}

	public void submitUserActionEx(String actionCode) {
		// Checked first, so an action made while offline is dropped rather than built.
		if (!NetManager.isNetworkAvailable()) {
			return;
		}
		SkyReqData reqData = new SkyReqData();
		reqData.appClass = APPCLASS;
		reqData.commandId = SUBMIT_ACTION;
		SkyUserActionRequest request = new SkyUserActionRequest();
		request.a_actionCode = actionCode;
		if (reflect.Serialize(request, reqData)) {
			SkyProcessor.getInstance().postMessage(reqData);
		}
	}
}
