package datamodel.network;

import datamodel.speed.NewKLineData;
import datamodel.speed.NewKLineDataItem;
import datamodel.speed.NewTrendData;
import datamodel.speed.NewTrendDataItem;

import java.math.BigInteger;
import java.util.Vector;

/**
 * 行情回复的解码, 格式见 EncodeData. 浮点数按 IEEE 位型作无符号整数传送.
 */
public class DecodeData {

	/**
	 * 有符号数: 第一个字节的第 6 位为符号位
	 */
	public static int decodeInt32(byte[] b) {
		int value = (b[0] & 0x40) != 0 ? -1 : 0;
		for (int i = 0; i < b.length; i++)
			value = (value << 7) | (b[i] & 0x7F);
		return value;
	}

	public static int decodeUInt32(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length; i++)
			value = (value << 7) | (b[i] & 0x7F);
		return value;
	}

	public static long decodeUInt64(byte[] b) {
		long value = 0;
		for (int i = 0; i < b.length; i++)
			value = (value << 7) | (b[i] & 0x7F);
		return value;
	}

	public static BigInteger decodeUInt64ToDouble(byte[] b) {
		BigInteger value = BigInteger.ZERO;
		for (int i = 0; i < b.length; i++)
			value = value.shiftLeft(7).or(BigInteger.valueOf(b[i] & 0x7F));
		return value;
	}

	/**
	 * 代码首尾字节的最高位是标记
	 */
	public static String decodeWindCode(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++)
			sb.append((char) (b[i] & 0x7F));
		return sb.toString();
	}

	public static long convertUInt32(byte b) {
		return b & 0xFF;
	}

	private static float readFloat(ReadPacketData r) {
		return Float.intBitsToFloat(r.readUInt32());
	}

	/**
	 * [个数]{[代码][名称][证券类型][交易日][指标个数]{[指标][值]}}
	 */
	private static Vector readRealQuoteItems(ReadPacketData r) {
		Vector v = new Vector();
		int n = r.readUInt32();
		for (int i = 0; i < n; i++) {
			RealQuoteItem item = new RealQuoteItem();
			item.WindCode = r.readWindCode();
			item.StockName = r.readString();
			item.SecType = r.readUInt32();
			item.TodayDate = r.readUInt32();
			int count = r.readUInt32();
			item.indicators = new int[count];
			item.value = new float[count];
			for (int j = 0; j < count; j++) {
				item.indicators[j] = r.readUInt32();
				item.value[j] = readFloat(r);
			}
			v.addElement(item);
		}
		return v;
	}

	public static Vector decodeQuoteUpdateData(ReadPacketData r) {
		return readRealQuoteItems(r);
	}

	public static Vector decodeNewQuoteUpdateData(ReadPacketData r) {
		return readRealQuoteItems(r);
	}

	/**
	 * 订阅的快照, 每个代码一个 RealQuoteItem
	 */
	public static Vector decodeSectorIndicators(ReadPacketData r) {
		return readRealQuoteItems(r);
	}

	/**
	 * 板块排行的一页, 已按请求的指标排序
	 */
	public static Vector decodeStockPriceData(ReadPacketData r) {
		return readRealQuoteItems(r);
	}

	/**
	 * 走势: [代码][证券类型][交易日][昨收][开盘 午休 复市 收盘 (分钟)][个数]{[时间][价格][成交量][成交额]}
	 */
	private static NewTrendData readTrend(ReadPacketData r, boolean old) {
		NewTrendData trend = new NewTrendData();
		String windCode = r.readWindCode();
		trend.setWindCode(windCode);
		trend.setSecType(r.readUInt32());
		trend.setDate(r.readUInt32());
		trend.preClose = readFloat(r);
		trend.setMidPrice(trend.preClose);
		trend.setMarketOpenTime(r.readUInt32());
		trend.setMarketSuspendTime(r.readUInt32());
		trend.setMarketResumeTime(r.readUInt32());
		trend.setMarketCloseTime(r.readUInt32());
		int n = r.readUInt32();
		float totalVolume = 0, totalAmount = 0;
		for (int i = 0; i < n; i++) {
			NewTrendDataItem item = old ? new TrendData() : new NewTrendDataItem();
			if (old)
				((TrendData) item).windCode = windCode;
			item.parent = trend;
			item.tradeDate = trend.date;
			item.tradeTime = r.readChinaMarketTime();
			item.newValue = readFloat(r);
			item.deltaVolum = readFloat(r);
			item.deltaAmount = readFloat(r);
			totalVolume += item.deltaVolum;
			totalAmount += item.deltaAmount;
			item.totalVolume = totalVolume;
			item.totalAmount = totalAmount;
			item.averagePrice = totalVolume == 0 ? item.newValue : totalAmount / totalVolume;
			trend.getTrendLineList().addElement(item);
		}
		return trend;
	}

	/**
	 * K线: [代码][证券类型][周期][个数]{[日期][时间][开][高][低][收][成交量][成交额]}, 日期升序
	 */
	private static NewKLineData readKLine(ReadPacketData r, NewKLineData kline) {
		kline.setWindCode(r.readWindCode());
		kline.secType = r.readUInt32();
		kline.setKlineType(r.readUInt32());
		int n = r.readUInt32();
		for (int i = 0; i < n; i++) {
			NewKLineDataItem item = new NewKLineDataItem();
			item.parent = kline;
			item.klineType = kline.getKlineType();
			item.data = r.readUInt32();
			item.time = r.readUInt32();
			item.open = readFloat(r);
			item.high = readFloat(r);
			item.low = readFloat(r);
			item.close = readFloat(r);
			item.volume = readFloat(r);
			item.amount = readFloat(r);
			kline.getKlineList().addElement(item);
		}
		kline.totalCount = n;
		return kline;
	}

	/**
	 * 旧版走势, 元素为 TrendData
	 */
	public static Vector decodeTrendLineData(ReadPacketData r) {
		r.readUInt32();
		return readTrend(r, true).getTrendLineList();
	}

	public static KLineData decodeDayKLineData(ReadPacketData r) {
		r.readUInt32();
		return (KLineData) readKLine(r, new KLineData());
	}

	/**
	 * QE 回复 (包头 21): 类型 1 为 NewTrendData, 2 为 NewKLineData
	 */
	public static Object decodeRePuls(ReadPacketData r) {
		int kind = r.readUInt32();
		if (kind == 1)
			return readTrend(r, false);
		else if (kind == 2)
			return readKLine(r, new NewKLineData());
		return null;
	}
}
