/*
 * Loads the user's optional-stock codes from the Sky service shared with OptionalStockEdit and
 * stores them as Skin.currentOptionalGroup. getSelfStockList runs load on a pool thread and then
 * always calls the listener, even after a failure. A caller therefore has to check the cache
 * itself to tell success from failure.
 */
package wind.android.activity.optionalstock;

import data.network.SkyReqData;

import datamodel.Reflect.ReflectSerialize;
import datamodel.sky.responseMod.SkyOptionalStockListResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.SkyProcessor;
import network.sky.data.SkyMessage;

import threadpool.ThreadPool;

import wind.android.listener.OnOptionalStockInitListener;
import wind.android.tools.Skin;

/**
 * 取登录用户的自选股（Sky 自选股服务 appClass 1012 的列表命令），放入 Skin.currentOptionalGroup
 */
public class OptionalStockInit {
	static final int GET_LIST = 1;
	private OnOptionalStockInitListener listener;

	public void setInitListener(OnOptionalStockInitListener listener) {
		this.listener = listener;
	}

	/**
	 * 在后台取列表，取完后调 stockInitComplete（在该后台线程上）；取不到时 Skin.currentOptionalGroup 不变
	 */
	public void getSelfStockList() {
		ThreadPool.instance().start(new Runnable() {
			public void run() {
				List<String> list = load();
				if (list != null) {
					Skin.currentOptionalGroup = list;
				}
				if (listener != null) {
					listener.stockInitComplete();
				}
			}
		});
	}

	private List<String> load() {
		if (!SkyProcessor.getInstance().Connect()) {
			return null;
		}
		SkyReqData reqData = new SkyReqData();
		reqData.appClass = OptionalStockEdit.APPCLASS;
		reqData.commandId = GET_LIST;
		// The list command carries no parameters.
		reqData.body = new byte[0];
		SkyMessage msg = SkyProcessor.getInstance().sendMessage(reqData, 3000);
		if (msg == null) {
			return null;
		}
		SkyOptionalStockListResponse response = new SkyOptionalStockListResponse();
		if (!new ReflectSerialize().UnSerialize(msg.getSerializedData(), SkyMessage.HEADER_LENGTH, msg.getBodySize(), response)) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		// Java's split returns one empty element for an empty input, so the check makes an empty
		// reply give an empty list. "A,B" gives ["A", "B"].
		if (response.a_windCodes.length() > 0) {
			list.addAll(Arrays.asList(response.a_windCodes.split(",")));
		}
		return list;
	}
}
