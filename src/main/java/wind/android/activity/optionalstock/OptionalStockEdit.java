/*
 * Adds a code to the user's optional stocks on the Sky server and keeps the shared cache
 * Skin.currentOptionalGroup in step. addToOptional runs the request on a pool thread, appends to
 * the cache only when the server accepts the code, and always reports the outcome to the listener.
 * isExist and saveOptionalStockForWidget read only the cache, so they reflect only what was loaded
 * or added during this session.
 */
package wind.android.activity.optionalstock;

import android.content.Context;
import android.text.TextUtils;

import data.network.SkyReqData;

import database.DBBase;

import datamodel.Reflect.ReflectSerialize;
import datamodel.sky.requestMod.SkyOptionalStockRequest;
import datamodel.sky.responseMod.SkyOptionalStockResponse;

import java.util.ArrayList;

import network.SkyProcessor;
import network.sky.data.SkyMessage;

import threadpool.ThreadPool;

import wind.android.listener.OnEditOptionalStockListener;
import wind.android.tools.Skin;

/**
 * 编辑登录用户的自选股：列表存在 Sky 服务器的账户下（自选股服务 appClass 1012），
 * 本地缓存在 Skin.currentOptionalGroup
 */
public class OptionalStockEdit {
	/**
	 * Shared with OptionalStockInit, whose list command uses the same service.
	 */
	static final int APPCLASS = 1012;
	static final int ADD_STOCK = 2;
	private OnEditOptionalStockListener listener;
	private ReflectSerialize reflect = new ReflectSerialize();

	public OptionalStockEdit(Context context) {
	}

	public boolean isExist(String windCode) {
		return Skin.currentOptionalGroup != null && Skin.currentOptionalGroup.contains(windCode);
	}

	public void setOnEditStockListener(OnEditOptionalStockListener listener) {
		this.listener = listener;
	}

	/**
	 * 在后台把代码加入登录用户的自选股，结果交给 onAddStock；groupName 为空时加入默认的那一组，也是唯一的一组
	 */
	public void addToOptional(final String windCode, String groupName) {
		ThreadPool.instance().start(new Runnable() {
			public void run() {
				// The listener is called on the pool thread, not the UI thread, and gets false for
				// any kind of failure.
				boolean success = add(windCode);
				if (success) {
					if (Skin.currentOptionalGroup == null) {
						Skin.currentOptionalGroup = new ArrayList<String>();
					}
					// Prevents a duplicate entry when the code was already cached.
					if (!Skin.currentOptionalGroup.contains(windCode)) {
						Skin.currentOptionalGroup.add(windCode);
					}
				}
				if (listener != null) {
					listener.onAddStock(success);
				}
			}
		});
	}

	/**
	 * Returns true only if the connection exists, the request serializes, a reply arrives within
	 * the 3000 timeout, the reply body unserializes, and its a_ret is 0.
	 */
	private boolean add(String windCode) {
		if (!SkyProcessor.getInstance().Connect()) {
			return false;
		}
		SkyReqData reqData = new SkyReqData();
		reqData.appClass = APPCLASS;
		reqData.commandId = ADD_STOCK;
		SkyOptionalStockRequest request = new SkyOptionalStockRequest();
		request.a_windCode = windCode;
		if (!reflect.Serialize(request, reqData)) {
			return false;
		}
		SkyMessage msg = SkyProcessor.getInstance().sendMessage(reqData, 3000);
		if (msg == null) {
			return false;
		}
		SkyOptionalStockResponse response = new SkyOptionalStockResponse();
		return reflect.UnSerialize(msg.getSerializedData(), SkyMessage.HEADER_LENGTH, msg.getBodySize(), response)
				&& response.a_ret == 0;
	}

	/**
	 * 把自选股代码存入本地库（键 "_widgetOptionalStock"，用 ',' 分隔），供桌面小部件读取
	 */
	public void saveOptionalStockForWidget() {
		if (Skin.currentOptionalGroup != null) {
			// For example, a cache of ["A.SH", "B.SZ"] is stored as "A.SH,B.SZ". Nothing is
			// written while the cache is null.
			DBBase.getInstance().updateKeyValue("_widgetOptionalStock", TextUtils.join(",", Skin.currentOptionalGroup));
		}
	}
}
