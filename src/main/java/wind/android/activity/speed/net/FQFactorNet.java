/*
 * Fetches one security's adjustment factor over TCP and applies it to K-line items. request queues
 * the encoded query, onMaskDataReceived keeps the matching FQFactorData, and getFQFactor builds a
 * per-item factor from it.
 */
package wind.android.activity.speed.net;

import data.network.TcpRequestEvent;

import datamodel.network.EncodeData;
import datamodel.network.ITcpRequestEvent;
import datamodel.speed.FQFactorData;
import datamodel.speed.NewKLineDataItem;

import java.util.Vector;

import listener.ITcpDataReceiver;

import network.TcpProcessor;

/**
 * 复权因子：向行情服务器要这只证券的除权除息（QE 包 21），K线按它换算价格。
 * 前复权(10)：除权日之前的价格乘以其后各次除权的比例；后复权(11)：除权日及之后的价格除以此前各次的比例。
 */
public class FQFactorNet implements ITcpDataReceiver {
	private String windCode;
	private FQFactorData factor;

	public FQFactorNet(String windCode) {
		this.windCode = windCode;
	}

	public void request() {
		final byte[] bytes = EncodeData.encodeRePulsFQFactorRequest(windCode);
		TcpProcessor.getInstance().addEvent(new TcpRequestEvent(new ITcpRequestEvent() {
			public byte[] getBytes() {
				return bytes;
			}
		}, this), null);
	}

	/**
	 * 收到复权因子后为 true
	 */
	public boolean isFq() {
		return factor != null;
	}

	public NewKLineDataItem getFQFactor(NewKLineDataItem item, int rehabType) {
		float fq = 1;
		// The field is read once, so a concurrent dispose cannot null it mid-loop. With no factor,
		// or a rehabType other than 10 or 11, fq stays 1. Example for type 10: ratios 0.5 and 0.8,
		// with the item dated before both, give 0.4.
		FQFactorData factor = this.factor;
		if (factor != null) {
			for (int i = 0; i < factor.dates.length; i++) {
				if (rehabType == 10 && item.data < factor.dates[i]) {
					fq *= factor.ratios[i];
				} else if (rehabType == 11 && item.data >= factor.dates[i]) {
					fq /= factor.ratios[i];
				}
			}
		}
		item.setFqParameter(fq);
		return item;
	}

	public boolean onMaskDataReceived(Object data, int packetHead) {
		// Returns true only for this code's data, which marks the reply as handled.
		if (data instanceof FQFactorData && ((FQFactorData) data).windCode.equals(windCode)) {
			factor = (FQFactorData) data;
			return true;
		}
		return false;
	}

	public void onSubDataRecived(Vector v) {
	}

	public void dispose() {
		factor = null;
	}
}
