package wind.android.activity.speed.fund.model;

/**
 * 基金数据请求失败
 */
public class FundError {
}
