/*
 * Stand-in for the HTTP servers behind the F9 pages (f9server, wudsweb, windreportserver,
 * industryrvserver, Windin, indexf9server, witserver, oceanserver; the Sky stand-in's server list
 * names all of them as this server). It builds each F9 menu page for the code in the URL from
 * stubs/data/f9.txt, refuses a page whose wind.sessionid is missing or not a session of the Sky
 * stand-in (only the two overview pages go without one), and serves the documents that the report
 * and bulletin pages link, as attachments, for DocReader. Under /Fund/ it is the fund data service
 * (FundPages). For the 研究报告 tab it lists every stock's reports, newest first and paged
 * (reportlist.aspx), and gives one report with the stock's EPS forecasts (report.aspx), both as the
 * news XML that XmlAssist reads. It is also the upgrade server: /upgrade.aspx compares the
 * client's version with the terminal type's latest in stubs/data/upgrade.txt and names the
 * package, which /download/<terminal type>/package_<version>.apk serves.
 *
 * Start: mvn -q test-compile && java -cp target/test-classes stubs.WebServer [port]   (default 18603)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class WebServer {
	public static final int PORT = 18603;

	/** lower-case path (hkrvweb with its mid) -> page title and kind */
	private static final Map<String, String[]> PAGES = new HashMap<String, String[]>();
	static {
		String[][] pages = {
			{"/home/stock/html_wind/", "股票速览", "overview"},
			{"/windnet/secinfo/osstock/stockdes/", "速览", "overview"},
			{"/windnet/osf9service/model/companyinfo.aspx", "公司资料", "info"},
			{"/indexf9/indexinfo.aspx", "指数概况", "info"},
			{"/wuds/web/f9/stock/west/eps/earningsforecast.aspx", "盈利预测", "eps"},
			{"/wuds/web/f9/hk/west/eps/earningsforecast.aspx", "机构一致预测", "eps"},
			{"/indexf9/indexestimate.aspx", "盈利预测", "eps"},
			{"/wuds/web/f9/stock/west/rating/dealerrating.aspx", "投资评级", "rating"},
			{"/wuds/web/f9/hk/west/eps/institutionforecastdetail.aspx", "机构预测明细", "rating"},
			{"/windrchost/default.aspx", "研究报告", "report"},
			{"/windhkbulletinnews_forf9/hkresearchreport.aspx", "公司研报", "report"},
			{"/f9bulletinnews/bulletin.aspx", "公司公告", "bulletin"},
			{"/windhkbulletinnews_forf9/hkbulletin.aspx", "公司公告", "bulletin"},
			{"/f9bulletinnews/news.aspx", "公司新闻", "news"},
			{"/windhkbulletinnews_forf9/hkauthnews.aspx", "公司新闻", "news"},
			{"/industryrvweb/rvperformance.aspx", "市场表现", "performance"},
			{"/hkrvweb/default.aspx?mid=market", "市场表现", "performance"},
			{"/indexf9/indexreturnsort.aspx", "分类回报与排行", "performance"},
			{"/industryrvweb/rvvalue.aspx", "价值分析", "value"},
			{"/hkrvweb/default.aspx?mid=value", "价值分析", "value"},
			{"/industryrvweb/rvestimate.aspx", "盈利预测", "estimate"},
			{"/industryrvweb/rvfinancerate.aspx", "财务比率", "financerate"},
			{"/hkrvweb/default.aspx?mid=finarate", "财务比率", "financerate"},
			{"/industryrvweb/rvfinancedata.aspx", "财务数据", "financedata"},
			{"/hkrvweb/default.aspx?mid=finadata", "财务数据", "financedata"},
			{"/windnet/osf9service/model/keyemployee.aspx", "董事会及高管", "staff"},
			{"/windnet/osf9service/model/financialabstract.aspx", "财务摘要", "finance"},
			{"/indexf9/indexreturnrate.aspx", "回报统计", "returns"},
			{"/indexf9/indexriskanalysis.aspx", "风险分析", "risk"},
			{"/indexf9/indexpepb.aspx", "历史PE/PB", "pepb"},
			{"/indexf9/indexcashdividend.aspx", "现金分红统计", "dividend"},
			{"/f9doc/get.aspx", "", "doc"},
			{"/windrchost/reportlist.aspx", "", "reportlist"},
			{"/windrchost/report.aspx", "", "reportcontent"},
		};
		for (String[] p : pages) {
			PAGES.put(p[0], new String[] {p[1], p[2]});
		}
	}

	private final HttpServer server;
	private final Properties data = new Properties();
	private final Properties upgrade = new Properties();

	private WebServer(int port) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get("stubs/data/f9.txt")), StandardCharsets.UTF_8)) {
			data.load(r);
		}
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get("stubs/data/upgrade.txt")), StandardCharsets.UTF_8)) {
			upgrade.load(r);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.createContext("/Fund/", new FundPages()::handle);
		server.start();
	}

	public static WebServer start(int port) throws IOException {
		return new WebServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		WebServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("HTTP stand-in on 127.0.0.1:" + s.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				q.put(kv.substring(0, i).toLowerCase(Locale.ROOT), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		if (path.equals("/upgrade.aspx") || path.startsWith("/download/")) {
			upgrade(ex, path, q);
			return;
		}
		String key = path, code;
		if (path.endsWith(".shtml") || path.endsWith(".htm")) {
			// 速览: the code is the file name, and the page goes without a session
			key = path.substring(0, path.lastIndexOf('/') + 1);
			code = ex.getRequestURI().getPath();
			code = code.substring(code.lastIndexOf('/') + 1, code.lastIndexOf('.'));
		} else {
			if (path.equals("/hkrvweb/default.aspx")) {
				key += "?mid=" + q.get("mid");
			}
			code = q.get("windcode");
			for (String k : new String[] {"stockcode", "seccode", "indexid"}) {
				code = code == null ? q.get(k) : code;
			}
		}
		String[] page = PAGES.get(key);
		if (page == null) {
			reply(ex, 404, "text/html", "无此页面".getBytes(StandardCharsets.UTF_8), null);
			return;
		}
		if (!page[1].equals("overview")) {
			String sid = q.get("wind.sessionid");
			if (sid == null || !SkyServer.isSession(sid)) {
				reply(ex, 403, "text/html", "会话无效,请重新登录".getBytes(StandardCharsets.UTF_8), null);
				return;
			}
		}
		if (page[1].equals("reportlist")) {
			reportList(ex, Integer.parseInt(q.get("pageno")), Integer.parseInt(q.get("pagesize")));
			return;
		}
		code = resolve(code);
		if (code == null) {
			reply(ex, 404, "text/html", "无此证券".getBytes(StandardCharsets.UTF_8), null);
			return;
		}
		if (page[1].equals("doc")) {
			String[] doc = rows(code, q.get("kind")).get(Integer.parseInt(q.get("id")));
			String text = get(code, "name") + "(" + code + ")\n" + doc[0] + "\n" + doc[1] + "\n";
			reply(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8),
					"attachment; filename=\"" + URLEncoder.encode(doc[0] + "_" + doc[1] + ".txt", "UTF-8") + "\"");
			return;
		}
		if (page[1].equals("reportcontent")) {
			String[] r = rows(code, "report").get(Integer.parseInt(q.get("id")));
			StringBuilder h = new StringBuilder("<p>").append(r[1]).append("</p><p>").append(get(code, "name"))
					.append('(').append(code).append(") ").append(r[0]).append("</p><table>");
			row(h, "年度", "EPS预测", "市盈率");
			for (String[] e : rows(code, "eps")) {
				row(h, e[0], e[1], fmt(num(code, "price") / Double.parseDouble(e[1])));
			}
			h.append("</table>");
			String xml = "<news newsid=\"" + q.get("id") + "\" title=\"" + r[1] + "\"><content>"
					+ h.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</content></news>";
			reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8), null);
			return;
		}
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		h.append(get(code, "name")).append(' ').append(page[0]).append("</title></head><body><h3>")
				.append(get(code, "name")).append(' ').append(code).append(' ').append(page[0]).append("</h3><table>");
		page(h, code, page[1]);
		h.append("</table></body></html>");
		reply(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8), null);
	}

	/** the upgrade check (flag, version, url, info as key=value lines) and the package it names */
	private void upgrade(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		if (path.startsWith("/download/")) {
			// /download/<terminal type>/package_<version>.apk: a package that names its type and version
			String[] p = path.substring("/download/".length()).split("/");
			String version = p.length == 2 ? p[1].replaceAll("^package_(.*)\\.apk$", "$1") : "";
			if (!version.equals(upgrade.getProperty(p[0] + ".version"))) {
				reply(ex, 404, "text/plain", new byte[0], null);
				return;
			}
			StringBuilder apk = new StringBuilder();
			// The package served here is only the line "package <type> <version>" repeated until
			// the text reaches at least 40000 characters, not a ZIP archive as every Android
			// package is, so a client can check its size and name but could not install it.
			while (apk.length() < 40000) {
				apk.append("package ").append(p[0]).append(' ').append(version).append('\n');
			}
			reply(ex, 200, "application/vnd.android.package-archive", apk.toString().getBytes(StandardCharsets.UTF_8), null);
			return;
		}
		String type = q.get("terminaltype"), latest = upgrade.getProperty(type + ".version");
		boolean newer = false;
		if (latest != null && q.get("version") != null) {
			String[] a = latest.split("\\."), b = q.get("version").split("\\.");
			for (int i = 0; i < Math.max(a.length, b.length) && !newer; i++) {
				int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
				if (x != y) {
					newer = x > y;
					break;
				}
			}
		}
		Properties answer = new Properties();
		answer.setProperty("flag", newer ? "1" : "0");
		if (newer) {
			answer.setProperty("version", latest);
			answer.setProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/" + type + "/package_" + latest + ".apk");
			answer.setProperty("info", upgrade.getProperty(type + ".info", ""));
		}
		StringWriter w = new StringWriter();
		answer.store(w, null);
		reply(ex, 200, "text/plain; charset=utf-8", w.toString().getBytes(StandardCharsets.UTF_8), null);
	}

	/** every stock's reports, newest first: page pageNo (from 1) of pageSize */
	private void reportList(HttpExchange ex, int pageNo, int pageSize) throws IOException {
		List<String[]> items = new ArrayList<String[]>();
		for (String k : data.stringPropertyNames()) {
			if (k.endsWith(".report")) {
				String code = k.substring(0, k.length() - ".report".length());
				List<String[]> reports = rows(code, "report");
				for (int i = 0; i < reports.size(); i++) {
					items.add(new String[] {reports.get(i)[0], reports.get(i)[1], code, String.valueOf(i)});
				}
			}
		}
		items.sort(Comparator.comparing((String[] r) -> r[0]).reversed());
		StringBuilder x = new StringBuilder("<list total=\"").append(items.size()).append("\" pageno=\"").append(pageNo)
				.append("\" pagesize=\"").append(pageSize).append("\">");
		for (String[] r : items.subList(Math.min((pageNo - 1) * pageSize, items.size()), Math.min(pageNo * pageSize, items.size()))) {
			x.append("<item newsid=\"").append(r[3]).append("\" title=\"").append(r[1]).append("\" date=\"")
					.append(r[0], 0, 4).append('-').append(r[0], 4, 6).append('-').append(r[0], 6, 8)
					.append("\" source=\"").append(get(r[2], "name")).append("\" windcode=\"").append(r[2]).append("\"/>");
		}
		reply(ex, 200, "text/xml; charset=utf-8", x.append("</list>").toString().getBytes(StandardCharsets.UTF_8), null);
	}

	/** 600000.SH as given, or the code with that number (研究报告 sends the code without its market) */
	private String resolve(String code) {
		if (code == null) {
			return null;
		}
		for (String k : data.stringPropertyNames()) {
			String c = k.substring(0, k.length() - ".name".length());
			if (k.endsWith(".name") && (c.equalsIgnoreCase(code) || c.startsWith(code + "."))) {
				return c;
			}
		}
		return null;
	}

	private void page(StringBuilder h, String code, String kind) {
		double price = num(code, "price");
		int year = LocalDate.now().getYear();
		switch (kind) {
		case "overview":
			row(h, "最新价", get(code, "price"));
			if (data.containsKey(code + ".prev")) {
				row(h, "近一月涨跌幅", pct(price / num(code, "prev") - 1));
			}
			row(h, year + "年预测EPS", fmt(eps(code, year)));
			row(h, "市盈率", fmt(price / eps(code, year)));
			// fall through: the company facts follow
		case "info":
			for (String[] r : rows(code, "info")) {
				row(h, r);
			}
			break;
		case "eps":
			row(h, "年度", "EPS", "增长率", "市盈率");
			String[] last = null;
			for (String[] r : rows(code, "eps")) {
				double e = Double.parseDouble(r[1]);
				row(h, r[0], r[1], last == null ? "--" : pct(e / Double.parseDouble(last[1]) - 1), fmt(price / e));
				last = r;
			}
			break;
		case "rating":
			Map<String, Integer> count = new HashMap<String, Integer>();
			double sum = 0;
			row(h, "机构", "评级", "目标价", "上涨空间");
			List<String[]> ratings = rows(code, "rating");
			for (String[] r : ratings) {
				double target = Double.parseDouble(r[2]);
				sum += target;
				count.merge(r[1], 1, Integer::sum);
				row(h, r[0], r[1], r[2], pct(target / price - 1));
			}
			row(h, "评级统计", count.toString(), ratings.isEmpty() ? "--" : fmt(sum / ratings.size()), "");
			break;
		case "report":
		case "bulletin":
		case "news":
			List<String[]> items = rows(code, kind);
			List<Integer> order = new ArrayList<Integer>();
			for (int i = 0; i < items.size(); i++) {
				order.add(i);
			}
			order.sort(Comparator.comparing((Integer i) -> items.get(i)[0]).reversed());
			for (int i : order) {
				String title = items.get(i)[1];
				if (!kind.equals("news")) {
					// the document link: the page gives it without the session, the client adds it
					title = "<a href=\"/F9Doc/get.aspx?windcode=" + code + "&kind=" + kind + "&id=" + i + "\">" + title + "</a>";
				}
				row(h, items.get(i)[0], title);
			}
			break;
		case "performance":
		case "value":
		case "estimate":
		case "financerate":
		case "financedata":
			// the code against its industry peers (an index: its members), sorted by the page's measure
			List<String> codes = new ArrayList<String>();
			if (data.containsKey(code + ".members")) {
				codes.addAll(List.of(get(code, "members").split(";")));
			} else {
				codes.add(code);
				codes.addAll(List.of(get(code, "peers").split(";")));
			}
			List<String[]> table = new ArrayList<String[]>();
			for (String c : codes) {
				double p = num(c, "price"), e = eps(c, year), e1 = eps(c, year + 1);
				double rev = num(c, "revenue"), profit = num(c, "profit");
				double measure = kind.equals("performance") ? p / num(c, "prev") - 1 : kind.equals("value") ? -p / e
						: kind.equals("estimate") ? e1 / e - 1 : kind.equals("financerate") ? e / num(c, "bps") : rev;
				String[] r = kind.equals("performance") ? new String[] {fmt(p), pct(measure)}
						: kind.equals("value") ? new String[] {fmt(p / e), fmt(p / num(c, "bps"))}
						: kind.equals("estimate") ? new String[] {fmt(e1), pct(measure)}
						: kind.equals("financerate") ? new String[] {pct(measure), pct(profit / rev)}
						: new String[] {fmt(rev), fmt(profit)};
				table.add(new String[] {String.valueOf(measure), get(c, "name") + (c.equals(code) ? "*" : ""), r[0], r[1]});
			}
			table.sort(Comparator.comparing((String[] r) -> Double.parseDouble(r[0])).reversed());
			String[] head = kind.equals("performance") ? new String[] {"最新价", "近一月涨跌幅"}
					: kind.equals("value") ? new String[] {"市盈率", "市净率"}
					: kind.equals("estimate") ? new String[] {(year + 1) + "年EPS", "增长率"}
					: kind.equals("financerate") ? new String[] {"ROE", "净利率"} : new String[] {"营业收入(亿)", "净利润(亿)"};
			row(h, "排名", "名称", head[0], head[1]);
			for (int i = 0; i < table.size(); i++) {
				row(h, String.valueOf(i + 1), table.get(i)[1], table.get(i)[2], table.get(i)[3]);
			}
			break;
		case "staff":
			for (String[] r : rows(code, "staff")) {
				row(h, r);
			}
			break;
		case "finance":
			row(h, "年度", "营业收入(亿)", "净利润(亿)", "净利率", "净利润增长");
			double prevProfit = 0;
			for (String[] r : rows(code, "finance")) {
				double rev = Double.parseDouble(r[1]), profit = Double.parseDouble(r[2]);
				row(h, r[0], r[1], r[2], pct(profit / rev), prevProfit == 0 ? "--" : pct(profit / prevProfit - 1));
				prevProfit = profit;
			}
			break;
		case "returns":
		case "risk":
			String[] cl = get(code, "closes").split(";");
			double[] c = new double[cl.length];
			for (int i = 0; i < c.length; i++) {
				c[i] = Double.parseDouble(cl[i]);
			}
			int n = c.length - 1;
			if (kind.equals("returns")) {
				row(h, "近1日", pct(c[n] / c[n - 1] - 1));
				row(h, "近5日", pct(c[n] / c[n - 5] - 1));
				row(h, "近" + n + "日", pct(c[n] / c[0] - 1));
			} else {
				double mean = 0, var = 0, peak = c[0], drawdown = 0;
				for (int i = 1; i <= n; i++) {
					mean += (c[i] / c[i - 1] - 1) / n;
				}
				for (int i = 1; i <= n; i++) {
					var += Math.pow(c[i] / c[i - 1] - 1 - mean, 2) / n;
					peak = Math.max(peak, c[i]);
					drawdown = Math.max(drawdown, 1 - c[i] / peak);
				}
				row(h, "日收益标准差", pct(Math.sqrt(var)));
				row(h, "最大回撤", pct(drawdown));
			}
			break;
		case "pepb":
			row(h, "日期", "PE", "PB");
			double pe = 0;
			List<String[]> pepb = rows(code, "pepb");
			for (String[] r : pepb) {
				pe += Double.parseDouble(r[1]) / pepb.size();
				row(h, r);
			}
			row(h, "PE均值", fmt(pe), "");
			break;
		case "dividend":
			row(h, "年度", "现金分红(点)", "股息率");
			for (String[] r : rows(code, "dividend")) {
				row(h, r[0], r[1], pct(Double.parseDouble(r[1]) / price));
			}
			break;
		}
	}

	private String get(String code, String key) {
		return data.getProperty(code + "." + key, "");
	}

	private double num(String code, String key) {
		return Double.parseDouble(data.getProperty(code + "." + key, "NaN"));
	}

	private List<String[]> rows(String code, String key) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String r : get(code, key).split(";")) {
			if (!r.isEmpty()) {
				rows.add(r.split(":"));
			}
		}
		return rows;
	}

	/** the EPS forecast for that year, or the last one given */
	private double eps(String code, int year) {
		double e = Double.NaN;
		for (String[] r : rows(code, "eps")) {
			e = Double.parseDouble(r[1]);
			if (Integer.parseInt(r[0]) >= year) {
				break;
			}
		}
		return e;
	}

	private static String fmt(double d) {
		return Double.isNaN(d) || Double.isInfinite(d) ? "--" : String.format(Locale.ROOT, "%.2f", d);
	}

	private static String pct(double d) {
		return Double.isNaN(d) || Double.isInfinite(d) ? "--" : String.format(Locale.ROOT, "%.2f%%", d * 100);
	}

	private static void row(StringBuilder h, String... cells) {
		h.append("<tr>");
		for (String c : cells) {
			h.append("<td>").append(c).append("</td>");
		}
		h.append("</tr>");
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body, String disposition) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (disposition != null) {
			ex.getResponseHeaders().set("Content-Disposition", disposition);
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
