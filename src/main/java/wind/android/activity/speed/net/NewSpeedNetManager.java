/*
 * Handles quote traffic for one code on the quote page. subData and unSubData register this object
 * for snapshot and push data, while requestTrend and requestKlineCycle each queue a one-off
 * request with its own receiver. Every reply is filtered by windCode before it reaches speed.
 * dispose unsubscribes and then cuts speed off, so late replies are dropped.
 */
package wind.android.activity.speed.net;

import business.Stock;

import data.network.TcpRequestEvent;

import datamodel.network.EncodeData;
import datamodel.network.ITcpRequestEvent;
import datamodel.network.Indicator;
import datamodel.network.RealQuoteItem;
import datamodel.network.SpeedConst;
import datamodel.speed.NewKLineData;
import datamodel.speed.NewTrendData;

import java.util.Vector;

import listener.ITcpDataReceiver;

import network.TcpProcessor;

import util.TimeHelper;

/**
 * 行情页的行情请求：订阅代码的快照和推送，当日走势和各周期K线（QE 包 21）。
 * 快照、推送、走势交给 updateData（类型 REQ_MASKED_SUBUNSUB、REQ_SUBSCRIBE_INDICATORS、
 * REQ_FORMALIZED_TREND），K线交给 updateF5KlineData。
 */
public class NewSpeedNetManager implements ITcpDataReceiver {
	/** 快照和推送用到的指标，见 TrendChartView、TitleView、SpeedDetail */
	private static final int[] INDICATORS = { Indicator.DI_TRADETIME, Indicator.DI_NEWPRICE, Indicator.DI_PREVCLOSE,
			Indicator.DI_OPENPRICE, Indicator.DI_TODAYHIGH, Indicator.DI_TODAYLOW,
			Indicator.DI_VOLUMN, Indicator.DI_DELTAAMOUNT, Indicator.DI_DELTAVOLUMN,
			Indicator.DI_TOTALAMOUNT, Indicator.DI_PREVSETTLE, Indicator.DI_CHANGE,
			Indicator.DI_CHANGERANGE, Indicator.DI_MARKETOPENTIME, Indicator.DI_MARKETSUSPENDTIME,
			Indicator.DI_MARKETRESUMETIME, Indicator.DI_MARKETCLOSETIME,
			Indicator.DI_MARKETINITDATE, Indicator.DI_STOPSTOCK };
	/**
	 * Nulled by dispose; every delivery path checks it first.
	 */
	private NewInterfaceSpeed speed;
	private String windCode;
	/**
	 * Clock whose date becomes the K-line request's end date.
	 */
	private TimeHelper marketTime;

	public NewSpeedNetManager(NewInterfaceSpeed speed, String windCode, TimeHelper marketTime) {
		this.speed = speed;
		this.windCode = windCode;
		this.marketTime = marketTime;
	}

	/**
	 * 请求不分证券类型
	 */
	public void setSecType(int secType) {
	}

	public void subData() {
		// The code goes in the first array here and in the second array in unSubData, with the
		// same INDICATORS and this object as receiver.
		Stock.SubscribeRequest(new String[] { windCode }, null, INDICATORS, null, this);
	}

	public void unSubData() {
		Stock.SubscribeRequest(null, new String[] { windCode }, INDICATORS, null, this);
	}

	/**
	 * 当日走势
	 */
	public void requestTrend() {
		// A cycle of -1 marks the receiver as waiting for trend data rather than a K-line.
		request(EncodeData.encodeRePulsTrendRequest(windCode), -1);
	}

	/**
	 * K线，cycle 见 KlineParamentCycle，取到服务器的当日为止
	 */
	public void requestKlineCycle(int cycle) {
		// marketTime.getDate() must be all digits, or parseInt throws before anything is queued.
		request(EncodeData.encodeRePulsKLineRequest(windCode, cycle, 0, Integer.parseInt(marketTime.getDate())), cycle);
	}

	/**
	 * 每个请求一个接收器：包 21 的回复发给所有接收器，收到自己代码（K线还要周期相同）的那个才算完成
	 */
	private void request(final byte[] bytes, final int cycle) {
		ITcpRequestEvent event = new ITcpRequestEvent() {
			public byte[] getBytes() {
				return bytes;
			}
		};
		ITcpDataReceiver receiver = new ITcpDataReceiver() {
			public boolean onMaskDataReceived(Object data, int packetHead) {
				NewInterfaceSpeed speed = NewSpeedNetManager.this.speed;
				if (speed == null) {
					// After dispose, the receiver still returns true, so a late reply counts as
					// handled and is discarded.
					return true;
				}
				if (cycle < 0 && data instanceof NewTrendData && windCode.equals(((NewTrendData) data).getWindCode())) {
					speed.updateData(data, SpeedConst.REQ_FORMALIZED_TREND);
					return true;
				}
				if (cycle >= 0 && data instanceof NewKLineData && windCode.equals(((NewKLineData) data).getWindCode())
						&& ((NewKLineData) data).getKlineType() == cycle) {
					speed.updateF5KlineData((NewKLineData) data, cycle);
					return true;
				}
				// Anything else, including another code's reply or a K-line of a different cycle,
				// is left for other receivers.
				return false;
			}

			public void onSubDataRecived(Vector v) {
			}
		};
		TcpProcessor.getInstance().addEvent(new TcpRequestEvent(event, receiver), null);
	}

	/**
	 * 订阅的快照
	 */
	public boolean onMaskDataReceived(Object data, int packetHead) {
		if (packetHead == SpeedConst.REQ_MASKED_SUBUNSUB && data instanceof Vector) {
			RealQuoteItem item = find((Vector) data);
			if (item != null && speed != null) {
				speed.updateData(item, SpeedConst.REQ_MASKED_SUBUNSUB);
			}
		}
		// Always returns false, so this subscription receiver is never treated as finished and
		// keeps getting packets.
		return false;
	}

	public void onSubDataRecived(Vector v) {
		RealQuoteItem item = find(v);
		if (item != null && speed != null) {
			speed.updateData(item, SpeedConst.REQ_SUBSCRIBE_INDICATORS);
		}
	}

	private RealQuoteItem find(Vector v) {
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			// Returns the first RealQuoteItem for windCode in the batch. Returns null when nothing
			// matches or windCode is null.
			if (o instanceof RealQuoteItem && windCode != null && windCode.equals(((RealQuoteItem) o).WindCode)) {
				return (RealQuoteItem) o;
			}
		}
		return null;
	}

	/**
	 * 离开页面：退订，之后到的回复不再交给页面
	 */
	public void dispose() {
		// Unsubscribes first, while speed is still set, and then nulls it. Replies already in
		// flight then stop at the null checks.
		unSubData();
		speed = null;
	}
}
