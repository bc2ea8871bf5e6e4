package datamodel.network;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 行情请求的编码, 结果为 [包头][包体], 长度由 TcpRequest 加上.
 * 变长整数: 每字节 7 位, 高位组在前, 最后一个字节最高位置 1.
 * 代码: ASCII, 首尾两个字节最高位置 1. 字符串: 长度 + GBK 字节.
 */
public class EncodeData {

	public static byte[] encodeUInt32(long value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeUInt(out, value);
		return out.toByteArray();
	}

	private static void writeUInt(ByteArrayOutputStream out, long value) {
		int n = 1;
		while (n < 10 && (value >>> (7 * n)) != 0)
			n++;
		for (int i = n - 1; i >= 0; i--) {
			out.write((int) ((value >>> (7 * i)) & 0x7F) | (i == 0 ? 0x80 : 0));
		}
	}

	private static void writeWindCode(ByteArrayOutputStream out, String windCode) {
		byte[] b = windCode.getBytes();
		b[0] |= 0x80;
		b[b.length - 1] |= 0x80;
		out.write(b, 0, b.length);
	}

	// 个数 + 代码
	private static void writeWindCodes(ByteArrayOutputStream out, String[] windCodes) {
		writeUInt(out, windCodes == null ? 0 : windCodes.length);
		for (int i = 0; windCodes != null && i < windCodes.length; i++)
			writeWindCode(out, windCodes[i]);
	}

	private static void writeString(ByteArrayOutputStream out, String s) {
		try {
			byte[] b = (s == null ? "" : s).getBytes("GBK");
			writeUInt(out, b.length);
			out.write(b, 0, b.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 订阅/退订: [退订代码][订阅代码][指标个数][指标...]
	 */
	public static byte[] encodeMaskedCommitRequest(String[] unSubWindcodes, String[] subWindcodes, int[] indicators) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeUInt(out, SpeedConst.REQ_MASKED_SUBUNSUB);
		writeWindCodes(out, unSubWindcodes);
		writeWindCodes(out, subWindcodes);
		writeUInt(out, indicators == null ? 0 : indicators.length);
		for (int i = 0; indicators != null && i < indicators.length; i++)
			writeUInt(out, indicators[i]);
		return out.toByteArray();
	}

	public static byte[] encodePlatePriceRequest(String sectorName, int pageSize, int pageNum, int sortIndicator,
			int sortDirection, int requestId) {
		return encodePlatePriceRequest(sectorName, "", pageSize, pageNum, sortIndicator, sortDirection, null, requestId);
	}

	/**
	 * 板块排行: [板块][用户][每页个数][页号][排序指标][排序方向][代码][请求号]
	 */
	public static byte[] encodePlatePriceRequest(String sectorName, String userName, int pageSize, int pageNum,
			int sortIndicator, int sortDirection, String[] windcodes, int requestId) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeUInt(out, SpeedConst.REQ_SECTOR_PAGED_RANKINGLIST);
		writeString(out, sectorName);
		writeString(out, userName);
		writeUInt(out, pageSize);
		writeUInt(out, pageNum);
		writeUInt(out, sortIndicator);
		writeUInt(out, sortDirection);
		writeWindCodes(out, windcodes);
		writeUInt(out, requestId);
		return out.toByteArray();
	}

	public static byte[] encodeTrendLineRequest(String windCode, int startTime) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeUInt(out, SpeedConst.REQ_FORMALIZED_TREND);
		writeWindCode(out, windCode);
		writeUInt(out, startTime);
		return out.toByteArray();
	}

	public static byte[] encodeKLineRequest(String windCode, int startDate, int endDate) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeUInt(out, SpeedConst.REQUEST_DAY_KLINE);
		writeWindCode(out, windCode);
		writeUInt(out, startDate);
		writeUInt(out, endDate);
		return out.toByteArray();
	}

	/**
	 * QE 走势请求 (包头 21, 类型 1): 当日分时, 回复为 NewTrendData
	 */
	public static byte[] encodeRePulsTrendRequest(String windCode) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeUInt(out, 21);
		writeUInt(out, 1);
		writeWindCode(out, windCode);
		return out.toByteArray();
	}

	/**
	 * QE K线请求 (包头 21, 类型 2): cycle 见 KlineParamentCycle, 日期 yyyyMMdd, 0 为默认; 回复为 NewKLineData
	 */
	public static byte[] encodeRePulsKLineRequest(String windCode, int cycle, int startDate, int endDate) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeUInt(out, 21);
		writeUInt(out, 2);
		writeWindCode(out, windCode);
		writeUInt(out, cycle);
		writeUInt(out, startDate);
		writeUInt(out, endDate);
		return out.toByteArray();
	}
}
