/*
 * Head numbers that EncodeData writes as the first varint of each request; changing a value
 * changes what goes on the wire.
 */
package datamodel.network;

/**
 * 行情服务器的包头. 每个包为 [长度][包头][包体], 长度和包头为变长整数 (见 EncodeData), 长度计包头和包体.
 * 回复的包头与请求相同; 21 为 QE 请求 (走势/K线, 见 DecodeData.decodeRePuls).
 */
public class SpeedConst {
	// 登录信息: 服务器连上后发出, 含用户, 服务号和服务器时间
	public static final int LOGIN_INFO = 1;
	// 旧版本推送
	public static final int REQUEST_PUSH_BACK = 2;
	// 新版本推送
	public static final int RETURN_PUSH_DATA = 3;
	// 订阅/退订, 回复为所订代码的快照
	public static final int REQ_MASKED_SUBUNSUB = 4;
	/**
	 * Head written by encodeKLineRequest.
	 */
	public static final int REQUEST_DAY_KLINE = 5;
	/**
	 * Head written by encodeTrendLineRequest.
	 */
	public static final int REQ_FORMALIZED_TREND = 6;
	// 板块分页排行
	public static final int REQ_SECTOR_PAGED_RANKINGLIST = 7;
	// 推送数据的类型 (只用于界面回调, 不在网络上出现)
	public static final int REQ_SUBSCRIBE_INDICATORS = 8;
	// 压缩包: 包头之后为一个完整内包的 zlib 数据
	public static final int FLAG_PACKET_COMPRESSED = 100;
}
