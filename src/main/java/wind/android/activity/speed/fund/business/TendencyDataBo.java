/*
 * Fetches fund trend data: every public entry point ends in request, which builds the Trend.aspx
 * query, reads the reply on a ThreadPool worker and parses it into one TrendInfo.
 * getHorizontalScreenTrendData picks the type string from the fund type text, and getStartDate
 * turns a span in years into a yyyyMMdd start. The shared instance keeps no per-request state.
 * Each result or error reaches the listener on the worker thread, tagged with the type string, so
 * one listener can serve several requests.
 */
package wind.android.activity.speed.fund.business;

import datamodel.network.ServerList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import threadpool.ThreadPool;

import wind.android.activity.speed.fund.lister.ITrendDataListener;
import wind.android.activity.speed.fund.model.FundError;
import wind.android.activity.speed.fund.model.TrendInfo;

/**
 * 基金走势：向基金数据服务（ServerList 的 f9server）要一段日期内基金与比较基准的走势，
 * 在后台线程取回，解析成 TrendInfo 交给 ITrendDataListener。起始日为空时从成立日起。
 * 回复为 UTF-8 文本：首行“基金名\t比较基准名”，其后每行“yyyyMMdd\t基金值\t基准值”；
 * 开放式、封闭式基金（open、close）为区间起点以来的净值增长率（%），货币基金（money）为七日年化收益率（%）。
 */
public class TendencyDataBo {
	private static TendencyDataBo instance;

	/**
	 * The instance is created lazily under the class lock, so two first callers still get the same
	 * object.
	 */
	public static synchronized TendencyDataBo getInstance() {
		if (instance == null) {
			instance = new TendencyDataBo();
		}
		return instance;
	}

	/**
	 * 到 today 为止 years 年的走势，years 为 -1 时成立以来；按基金类型选货币、封闭式或开放式的请求
	 */
	public void getHorizontalScreenTrendData(String code, String today, float years, String fundType,
			ITrendDataListener listener) {
		// A negative years, such as the caller's -1, sends an empty start, and the query passes it
		// on as is.
		String start = years < 0 ? "" : getStartDate(today, years);
		// The fund type is matched by substring. A null or unmatched fundType falls through to the
		// open-fund request.
		if (fundType != null && fundType.indexOf("货币市场") != -1) {
			getCurrencyFundTrendData(code, start, today, "money", listener);
		} else if (fundType != null && fundType.indexOf("封闭式") != -1) {
			getCloseFundTrendData(code, start, today, "close", listener);
		} else {
			request(code, start, today, "open", listener);
		}
	}

	public void getCurrencyFundTrendData(String code, String start, String end, String type,
			ITrendDataListener listener) {
		request(code, start, end, type, listener);
	}

	public void getCloseFundTrendData(String code, String start, String end, String type,
			ITrendDataListener listener) {
		request(code, start, end, type, listener);
	}

	/**
	 * 到 end 为止 years 年
	 */
	public void getOpenFundTrendData(String code, int years, String end, String type, ITrendDataListener listener) {
		request(code, getStartDate(end, years), end, type, listener);
	}

	/**
	 * end（yyyyMMdd）往前 years 年，按整月算
	 */
	private String getStartDate(String end, float years) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(df.parse(end));
		} catch (ParseException e) {
		}
		// The span becomes whole months, truncated toward zero: 0.25 years gives -3 months, and
		// 0.3 gives -3.6, so -3. If end does not parse, the calendar keeps the current time, and
		// the start is counted back from now.
		c.add(Calendar.MONTH, (int) (-12 * years));
		return df.format(c.getTime());
	}

	private void request(final String code, final String start, final String end, final String type,
			final ITrendDataListener listener) {
		ThreadPool.instance().start(new Runnable() {
			public void run() {
				String url = "http://" + ServerList.getInstance().getServer("f9server") + "/Fund/Trend.aspx?windcode="
						+ code + "&type=" + type + "&start=" + start + "&end=" + end;
				List<String> lines = new ArrayList<String>();
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						lines.add(line);
					}
					in.close();
				} catch (IOException e) {
					// A read failure reports an empty FundError with this request's type and
					// returns before parsing, so no partial TrendInfo is delivered.
					listener.onTrendDataError(new FundError(), type);
					return;
				}
				TrendInfo info = new TrendInfo();
				String[] names = lines.get(0).split("\t");
				info.fundName = names[0];
				info.compareName = names[1];
				int n = lines.size() - 1;
				info.dates = new int[n];
				info.fundValues = new float[n];
				info.compareValues = new float[n];
				for (int i = 0; i < n; i++) {
					String[] cells = lines.get(i + 1).split("\t");
					info.dates[i] = Integer.parseInt(cells[0]);
					info.fundValues[i] = Float.parseFloat(cells[1]);
					info.compareValues[i] = Float.parseFloat(cells[2]);
				}
				listener.onTrendDataBack(info, type);
			}
		});
	}
}
