/*
 * Each TendencyDataBo request ends in at most one of these calls, carrying the type string it was
 * sent with.
 */
package wind.android.activity.speed.fund.lister;

import wind.android.activity.speed.fund.model.FundError;
import wind.android.activity.speed.fund.model.TrendInfo;

/**
 * TendencyDataBo 的回调，在网络线程上调用；optionType 为请求的类型（open、close、money）
 */
public interface ITrendDataListener {
	void onTrendDataBack(TrendInfo trendInfo, String optionType);

	void onTrendDataError(FundError e, String optionType);
}
