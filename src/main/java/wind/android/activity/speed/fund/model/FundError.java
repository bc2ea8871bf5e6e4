package wind.android.activity.speed.fund.model;

/**
 * 基金数据请求失败：code 为 HTTP 状态，连不上时为 -1
 */
public class FundError {
	public int code;
	public String message;

	public FundError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
