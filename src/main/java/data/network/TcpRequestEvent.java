/*
 * Pairs a quote request with the receiver for its replies, and TcpProcessor.addEvent takes that
 * pair. Each nested event class only stores its constructor arguments and, in getBytes, passes
 * them to the matching EncodeData encoder, so the wire layout is decided there and not here.
 * Arrays are kept as passed, so changing one before the request is encoded changes what is sent.
 */
package data.network;

import datamodel.network.EncodeData;
import datamodel.network.ITcpRequestEvent;
import listener.ITcpDataReceiver;

/**
 * 一个行情请求和接收它回复的接收器, 交给 TcpProcessor.addEvent
 */
public class TcpRequestEvent {
	private ITcpRequestEvent event;
	private ITcpDataReceiver receiver;

	/**
	 * Both parts are stored as given: getEvent supplies the bytes to send, and getReceiver is
	 * where their replies go.
	 */
	public TcpRequestEvent(ITcpRequestEvent event, ITcpDataReceiver receiver) {
		this.event = event;
		this.receiver = receiver;
	}

	public ITcpRequestEvent getEvent() {
		return event;
	}

	public ITcpDataReceiver getReceiver() {
		return receiver;
	}

	/**
	 * 订阅/退订. 订阅代码为 null 而退订代码不为 null 时, 接收器不再接收推送
	 */
	public static class TcpSubRequestEvent implements ITcpRequestEvent {
		private String[] subWindcodes;
		private String[] unSubWindcodes;
		private int[] indicators;

		public TcpSubRequestEvent(String[] subWindcodes, String[] unSubWindcodes, int[] indicators) {
			this.subWindcodes = subWindcodes;
			this.unSubWindcodes = unSubWindcodes;
			this.indicators = indicators;
		}

		public String[] getSubWindcodes() {
			return subWindcodes;
		}

		public String[] getUnSubWindcodes() {
			return unSubWindcodes;
		}

		public int[] getIndicators() {
			return indicators;
		}

		/**
		 * The encoder takes the unsubscribe codes before the subscribe codes, the reverse of this
		 * constructor's order.
		 */
		public byte[] getBytes() {
			return EncodeData.encodeMaskedCommitRequest(unSubWindcodes, subWindcodes, indicators);
		}
	}

	/**
	 * 板块分页排行. windcodes 不为 null 时只排这些代码; pageNum 从 0 起; sortDirection 1 降序, 0 升序
	 */
	public static class TcpRankListRequestEvent implements ITcpRequestEvent {
		private String sectorName;
		private String[] windcodes;
		private int pageSize;
		private int pageNum;
		private int sortIndicator;
		private int sortDirection;
		private int requestId;

		/**
		 * Example: pageSize 20 with pageNum 2 asks for the third page, rows 41 to 60, because
		 * pageNum starts at 0.
		 */
		public TcpRankListRequestEvent(String sectorName, String[] windcodes, int pageSize, int pageNum,
				int sortIndicator, int sortDirection, int requestId) {
			this.sectorName = sectorName;
			this.windcodes = windcodes;
			this.pageSize = pageSize;
			this.pageNum = pageNum;
			this.sortIndicator = sortIndicator;
			this.sortDirection = sortDirection;
			this.requestId = requestId;
		}

		public String getSectorName() {
			return sectorName;
		}

		public String[] getWindcodes() {
			return windcodes;
		}

		public int getPageSize() {
			return pageSize;
		}

		public int getPageNum() {
			return pageNum;
		}

		public int getSortIndicator() {
			return sortIndicator;
		}

		public int getSortDirection() {
			return sortDirection;
		}

		public int getRequestId() {
			return requestId;
		}

		/**
		 * The second encoder argument is a fixed string, the same for every rank request.
		 */
		public byte[] getBytes() {
			return EncodeData.encodePlatePriceRequest(sectorName, "windnet1", pageSize, pageNum, sortIndicator,
					sortDirection, windcodes, requestId);
		}
	}

	/**
	 * 旧版走势请求
	 */
	public static class TcpTrendLineRequestEvent implements ITcpRequestEvent {
		private String windCode;
		private int startTime;

		public TcpTrendLineRequestEvent(String windCode, int startTime) {
			this.windCode = windCode;
			this.startTime = startTime;
		}

		public String getWindCode() {
			return windCode;
		}

		public int getStartTime() {
			return startTime;
		}

		public byte[] getBytes() {
			return EncodeData.encodeTrendLineRequest(windCode, startTime);
		}
	}

	/**
	 * 旧版日K线请求, 日期为 yyyyMMdd
	 */
	public static class TcpKLineRequestEvent implements ITcpRequestEvent {
		private String windCode;
		private int startDate;
		private int endDate;

		public TcpKLineRequestEvent(String windCode, int startDate, int endDate) {
			this.windCode = windCode;
			this.startDate = startDate;
			this.endDate = endDate;
		}

		public String getWindCode() {
			return windCode;
		}

		public int getStartDate() {
			return startDate;
		}

		public int getEndDate() {
			return endDate;
		}

		public byte[] getBytes() {
			return EncodeData.encodeKLineRequest(windCode, startDate, endDate);
		}
	}
}
