/*
 * Sends quote subscription changes: each call builds one combined subscribe and unsubscribe event
 * and queues it on the shared TcpProcessor with the caller model, and replies for it go to
 * receiver.
 */
package business;

import data.network.TcpRequestEvent;
import listener.ITcpDataReceiver;
import network.TcpProcessor;
import network.model.NetCallerModel;

/**
 * 行情业务
 */
public class Stock {
	/**
	 * 订阅 subWindcodes 并退订 unSubWindcodes 的指标; 订阅为 null 时 receiver 不再接收推送
	 */
	public static void SubscribeRequest(String[] subWindcodes, String[] unSubWindcodes, int[] indicators,
			NetCallerModel caller, ITcpDataReceiver receiver) {
		TcpProcessor.getInstance().addEvent(new TcpRequestEvent(
				new TcpRequestEvent.TcpSubRequestEvent(subWindcodes, unSubWindcodes, indicators), receiver), caller);
	}
}
