/*
 * The fund data service of the HTTP stand-in (WebServer serves it under /Fund/): what the fund
 * quote page (FundNetManager, TendencyDataBo) and its F11 page ask for. Every answer is computed
 * from stubs/data/fund.txt, whose monthly series end today; a day between two months lies on the
 * straight line between them, and the fund was set up on the first month.
 *   /Fund/FundIndex.aspx?windcode=   the fund's facts, "label\tvalue" lines, name and type first
 *   /Fund/Trend.aspx?windcode=&type=open|close|money&start=yyyyMMdd (empty: since setup)&end=yyyyMMdd
 *       "fund\tbenchmark" names, then "yyyyMMdd\tfund\tbenchmark" each weekday (each week past a
 *       year): open and closed funds their growth in % since the first day (from nav), money
 *       funds their yields; a fund of another kind than the type asks for gets 404
 *   /Fund/F11.aspx?windcode=&wind.sessionid=   the F11 page (HTML), for a session of the Sky stand-in
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

class FundPages {
	private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
	/** F11 的区间: 月数, -1 为成立以来 */
	private static final int[] PERIODS = {3, 6, 12, 36, 60, -1};
	private static final String[] PERIOD_NAMES = {"近一季", "近半年", "近一年", "近三年", "近五年", "成立以来"};
	private final Properties data = new Properties();

	FundPages() throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get("stubs/data/fund.txt")), StandardCharsets.UTF_8)) {
			data.load(r);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		String page = ex.getRequestURI().getPath().substring("/Fund/".length());
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				q.put(kv.substring(0, i).toLowerCase(Locale.ROOT), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		String code = q.get("windcode");
		if (code == null || !data.containsKey(code + ".name")) {
			reply(ex, 404, "text/plain; charset=utf-8", "无此基金");
			return;
		}
		double[] nav = series(code, "nav"), yield = series(code, "yield"), compare = series(code, "compare");
		double[] fund = nav != null ? nav : yield;
		LocalDate today = LocalDate.now(), setup = today.minusMonths(fund.length - 1);
		StringBuilder b = new StringBuilder();
		switch (page) {
		case "FundIndex.aspx":
			b.append("name\t").append(get(code, "name")).append("\ntype\t").append(get(code, "type")).append('\n');
			if (nav != null) {
				b.append("单位净值\t").append(fmt("%.4f", at(nav, today))).append('\n');
				b.append("成立以来\t").append(fmt("%.2f%%", growth(nav, setup, today))).append('\n');
			} else {
				b.append("七日年化收益率\t").append(fmt("%.3f%%", at(yield, today))).append('\n');
				b.append("万份收益\t").append(fmt("%.4f", at(yield, today) * 100 / 365)).append('\n');
			}
			b.append("净值日期\t").append(weekday(today).format(YMD)).append("\n成立日期\t").append(setup.format(YMD));
			b.append("\n基金公司\t").append(get(code, "company")).append("\n基金经理\t").append(get(code, "manager"));
			b.append("\n基金规模(亿元)\t").append(get(code, "scale")).append('\n');
			reply(ex, 200, "text/plain; charset=utf-8", b.toString());
			break;
		case "Trend.aspx":
			// 开放式、封闭式、货币基金各有各的走势: 类型不对的基金没有
			boolean money = "money".equals(q.get("type")), closed = get(code, "type").contains("封闭式");
			double[] s = money ? yield : nav;
			if (s == null || !money && closed != "close".equals(q.get("type"))) {
				reply(ex, 404, "text/plain; charset=utf-8", "无此类基金的走势");
				return;
			}
			String start = q.get("start"), end = q.get("end");
			LocalDate from = start == null || start.isEmpty() ? setup : LocalDate.parse(start, YMD);
			LocalDate to = end == null || end.isEmpty() ? today : LocalDate.parse(end, YMD);
			from = from.isBefore(setup) ? setup : from;
			to = to.isAfter(today) ? today : to;
			List<LocalDate> days = new ArrayList<LocalDate>();
			for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
				if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
					days.add(d);
				}
			}
			// 一年以上每周一个点, 最后一天总在
			boolean weekly = from.plusYears(1).isBefore(to);
			b.append(get(code, "name")).append('\t').append(get(code, "comparename")).append('\n');
			for (int i = 0; i < days.size(); i++) {
				if (weekly && i % 5 != 0 && i != days.size() - 1) {
					continue;
				}
				LocalDate d = days.get(i);
				b.append(d.format(YMD)).append('\t');
				if (money) {
					b.append(fmt("%.3f", at(s, d))).append('\t').append(fmt("%.3f", at(compare, d))).append('\n');
				} else {
					LocalDate first = days.get(0);
					b.append(fmt("%.2f", growth(s, first, d))).append('\t').append(fmt("%.2f", growth(compare, first, d))).append('\n');
				}
			}
			reply(ex, 200, "text/plain; charset=utf-8", b.toString());
			break;
		case "F11.aspx":
			String sid = q.get("wind.sessionid");
			if (sid == null || !SkyServer.isSession(sid)) {
				reply(ex, 403, "text/html; charset=utf-8", "会话无效,请重新登录");
				return;
			}
			String[] type = get(code, "type").split(";");
			b.append("<html><head><meta charset=\"utf-8\"><title>").append(get(code, "name")).append(" F11</title></head><body><h3>")
					.append(get(code, "name")).append(' ').append(code).append("</h3><table>");
			row(b, "基金类型", type[type.length - 1]);
			row(b, "基金公司", get(code, "company"));
			row(b, "基金经理", get(code, "manager"));
			row(b, "基金规模(亿元)", get(code, "scale"));
			row(b, "成立日期", setup.format(YMD));
			if (nav != null) {
				row(b, "区间", "基金", get(code, "comparename"), "超额");
				for (int i = 0; i < PERIODS.length; i++) {
					LocalDate from1 = PERIODS[i] < 0 || today.minusMonths(PERIODS[i]).isBefore(setup) ? setup : today.minusMonths(PERIODS[i]);
					double g = growth(nav, from1, today), c = growth(compare, from1, today);
					row(b, PERIOD_NAMES[i], fmt("%.2f%%", g), fmt("%.2f%%", c), fmt("%.2f%%", g - c));
				}
			} else {
				row(b, "七日年化收益率", fmt("%.3f%%", at(yield, today)));
				row(b, get(code, "comparename"), fmt("%.2f%%", at(compare, today)));
			}
			b.append("</table></body></html>");
			reply(ex, 200, "text/html; charset=utf-8", b.toString());
			break;
		default:
			reply(ex, 404, "text/plain; charset=utf-8", "无此页面");
		}
	}

	private String get(String code, String key) {
		return data.getProperty(code + "." + key, "");
	}

	private double[] series(String code, String key) {
		String v = data.getProperty(code + "." + key);
		if (v == null) {
			return null;
		}
		String[] cells = v.split(";");
		double[] s = new double[cells.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = Double.parseDouble(cells[i]);
		}
		return s;
	}

	/** 第 i 个值是今天往前 n-1-i 个月那天的, 其间按日线性 */
	private static double at(double[] s, LocalDate d) {
		LocalDate today = LocalDate.now();
		for (int i = s.length - 1; i > 0; i--) {
			LocalDate a = today.minusMonths(s.length - i), b = today.minusMonths(s.length - 1 - i);
			if (!d.isBefore(a)) {
				return s[i - 1] + (s[i] - s[i - 1]) * (d.toEpochDay() - a.toEpochDay()) / (b.toEpochDay() - a.toEpochDay());
			}
		}
		return s[0];
	}

	private static double growth(double[] s, LocalDate from, LocalDate to) {
		return (at(s, to) / at(s, from) - 1) * 100;
	}

	/** d 或它之前最近的工作日 */
	private static LocalDate weekday(LocalDate d) {
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
			d = d.minusDays(1);
		}
		return d;
	}

	private static String fmt(String format, double d) {
		return String.format(Locale.ROOT, format, d);
	}

	private static void row(StringBuilder h, String... cells) {
		h.append("<tr>");
		for (String c : cells) {
			h.append("<td>").append(c).append("</td>");
		}
		h.append("</tr>");
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
