package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the quote server (the "Speed" entry of ServerList) that network.TcpProcessor talks
 * to. JDK only; it encodes and decodes the wire format itself, apart from the client's classes.
 * Start: {@code java stubs.QuoteServer [port]} (default 18602), or {@link #start(int)} from a test.
 *
 * Securities come from stubs/data/quote-securities.csv, their ex-rights (the price-adjustment
 * factors) from stubs/data/quote-exrights.csv. Prices follow a smooth walk computed from
 * the code, the trading day and the minute, so the snapshot, the pushes, the trend and the K-lines
 * of one code agree. Times are Beijing time; before 09:31 and at weekends the last weekday is the
 * trading day, shown as closed.
 *
 * Frames both ways: [varint len][varint head][body], len counting head and body. A varint is sent
 * most significant 7 bits first, the last byte with bit 7 set. A reply body longer than 512 bytes
 * goes as [len][100][zlib of the whole inner frame].
 */
public class QuoteServer {
	static final int LOGIN_INFO = 1, RETURN_PUSH_DATA = 3, REQ_MASKED_SUBUNSUB = 4, REQUEST_DAY_KLINE = 5,
			REQ_FORMALIZED_TREND = 6, REQ_SECTOR_PAGED_RANKINGLIST = 7, FLAG_PACKET_COMPRESSED = 100, QE = 21;
	static final ZoneId BEIJING = ZoneId.of("Asia/Shanghai");
	static final Charset GBK = Charset.forName("GBK");
	/** 行情推送的指标: 时间 最新价 最高 最低 成交量 成交额增量 成交量增量 总成交额 涨跌 涨跌幅 */
	static final int[] PUSH_INDICATORS = {2, 3, 6, 7, 8, 9, 10, 59, 80, 81};
	/** 快照另外给出分时图要的指标: 开收盘时间 交易日 昨收 前结算 停牌 */
	static final int[] SNAPSHOT_INDICATORS = {133, 138, 139, 140, 141, 146, 4, 75, 5, 79, 202};

	static class Security {
		String code, name;
		int secType;
		float prevClose;
		List<String> sectors;
		/** 除权除息 {日期, 除权后/除权前}, 日期升序 */
		List<double[]> exRights = new ArrayList<double[]>();
	}

	private final ServerSocket server;
	private final Map<String, Security> securities = new LinkedHashMap<String, Security>();
	private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	private volatile boolean running = true;
	private int pushCount;
	/** 已压缩发出的回复数 */
	public final AtomicInteger compressedReplies = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		QuoteServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18602);
		System.out.println("QuoteServer listening on 127.0.0.1:" + s.getPort());
		// 服务线程是守护线程, 主线程一直等到进程结束
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
		}
	}

	public static QuoteServer start(int port) throws IOException {
		return new QuoteServer(port);
	}

	private QuoteServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/data/quote-securities.csv"))) {
			if (line.startsWith("#") || line.trim().isEmpty())
				continue;
			String[] f = line.split(",");
			Security s = new Security();
			s.code = f[0];
			s.name = f[1];
			s.secType = Integer.parseInt(f[2]);
			s.prevClose = Float.parseFloat(f[3]);
			s.sectors = List.of(f[4].split("\\|"));
			securities.put(s.code, s);
		}
		for (String line : Files.readAllLines(Paths.get("stubs/data/quote-exrights.csv"))) {
			if (line.startsWith("#") || line.trim().isEmpty())
				continue;
			String[] f = line.split(",");
			securities.get(f[0]).exRights.add(new double[] {Integer.parseInt(f[1]), Double.parseDouble(f[2])});
		}
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread accept = new Thread(this::acceptLoop, "QuoteServer-accept");
		accept.setDaemon(true);
		accept.start();
		Thread push = new Thread(this::pushLoop, "QuoteServer-push");
		push.setDaemon(true);
		push.start();
	}

	/** 各连接订阅着的代码 */
	public List<String> subscribed() {
		List<String> codes = new ArrayList<String>();
		for (Conn c : conns)
			synchronized (c.subs) {
				codes.addAll(c.subs);
			}
		return codes;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Conn c : conns)
			c.close();
	}

	private void acceptLoop() {
		while (running) {
			try {
				Conn c = new Conn(server.accept());
				conns.add(c);
				Thread t = new Thread(c, "QuoteServer-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void pushLoop() {
		while (running) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				pushCount++;
			}
			for (Conn c : conns) {
				List<String> codes;
				synchronized (c.subs) {
					codes = new ArrayList<String>(c.subs);
				}
				if (codes.isEmpty())
					continue;
				Out body = new Out();
				body.uint(codes.size());
				for (String code : codes)
					quoteItem(body, securities.get(code), PUSH_INDICATORS);
				c.reply(RETURN_PUSH_DATA, body);
			}
		}
	}

	/** one connection: login info first, then requests in, replies out */
	class Conn implements Runnable {
		final Socket socket;
		final Set<String> subs = new LinkedHashSet<String>();

		Conn(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				InputStream in = new BufferedInputStream(socket.getInputStream());
				Out login = new Out();
				login.str("windnet1");
				login.uint(2);
				// .NET 风格的北京时间 ticks: 0001-01-01 起的 100 纳秒数
				login.uint((System.currentTimeMillis() + 8 * 3600000L) * 10000L + 621355968000000000L);
				reply(LOGIN_INFO, login);
				while (running) {
					int len = (int) readVarint(in);
					byte[] frame = in.readNBytes(len);
					if (frame.length < len)
						break;
					if (len > 0)
						handle(new In(frame));
				}
			} catch (IOException e) {
			} finally {
				close();
				conns.remove(this);
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		void handle(In r) {
			int head = (int) r.uint();
			if (head == REQ_MASKED_SUBUNSUB) {
				List<String> unsub = r.codes(), sub = r.codes();
				int n = (int) r.uint();
				Set<Integer> ind = new LinkedHashSet<Integer>();
				for (int i = 0; i < n; i++)
					ind.add((int) r.uint());
				List<Security> answer = new ArrayList<Security>();
				synchronized (subs) {
					for (String code : unsub)
						subs.remove(code);
					for (String code : sub) {
						Security s = securities.get(code);
						if (s == null)
							continue;
						subs.add(code);
						answer.add(s);
					}
				}
				// 纯退订不回复
				if (answer.isEmpty())
					return;
				Set<Integer> all = new LinkedHashSet<Integer>(ind);
				for (int id : SNAPSHOT_INDICATORS)
					all.add(id);
				for (int id : PUSH_INDICATORS)
					all.add(id);
				int[] ids = all.stream().mapToInt(Integer::intValue).toArray();
				Out body = new Out();
				body.uint(answer.size());
				for (Security s : answer)
					quoteItem(body, s, ids);
				reply(REQ_MASKED_SUBUNSUB, body);
			} else if (head == REQ_SECTOR_PAGED_RANKINGLIST) {
				String sector = r.str();
				r.str();
				int pageSize = (int) r.uint(), pageNum = (int) r.uint(), sortInd = (int) r.uint(), sortDir = (int) r.uint();
				List<String> codes = r.codes();
				List<Security> list = new ArrayList<Security>();
				for (Security s : securities.values())
					if (codes.isEmpty() ? s.sectors.contains(sector) : codes.contains(s.code))
						list.add(s);
				// 1 降序, 0 升序
				Comparator<Security> by = Comparator.comparingDouble(s -> value(s, sortInd));
				list.sort(sortDir == 1 ? by.reversed() : by);
				int from = Math.min(pageNum * pageSize, list.size()), to = Math.min(from + pageSize, list.size());
				int[] ids = {3, 4, 80, 81, 8, 59, sortInd};
				Out body = new Out();
				body.uint(to - from);
				for (Security s : list.subList(from, to))
					quoteItem(body, s, ids);
				reply(REQ_SECTOR_PAGED_RANKINGLIST, body);
			} else if (head == REQ_FORMALIZED_TREND) {
				Security s = securities.get(r.code());
				if (s != null)
					reply(REQ_FORMALIZED_TREND, trend(s));
			} else if (head == REQUEST_DAY_KLINE) {
				Security s = securities.get(r.code());
				if (s != null)
					reply(REQUEST_DAY_KLINE, kline(s, 0, (int) r.uint(), (int) r.uint()));
			} else if (head == QE) {
				int kind = (int) r.uint();
				Security s = securities.get(r.code());
				if (s == null)
					return;
				if (kind == 1)
					reply(QE, trend(s));
				else if (kind == 3)
					reply(QE, exRights(s));
				else
					reply(QE, kline(s, (int) r.uint(), (int) r.uint(), (int) r.uint()));
			}
		}

		synchronized void reply(int head, Out body) {
			try {
				Out inner = new Out();
				inner.uint(head);
				inner.write(body.toByteArray());
				byte[] frame = inner.framed();
				if (body.size() > 512) {
					ByteArrayOutputStream z = new ByteArrayOutputStream();
					DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater());
					d.write(frame);
					d.close();
					Out outer = new Out();
					outer.uint(FLAG_PACKET_COMPRESSED);
					outer.write(z.toByteArray());
					frame = outer.framed();
					compressedReplies.incrementAndGet();
				}
				OutputStream out = socket.getOutputStream();
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}
	}

	// ---- 行情计算 ----

	/** 交易日: 北京时间 09:31 前及周末取上一个工作日 */
	static LocalDate tradingDay() {
		LocalDateTime now = LocalDateTime.now(BEIJING);
		LocalDate d = now.getHour() * 100 + now.getMinute() < 931 ? now.toLocalDate().minusDays(1) : now.toLocalDate();
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY)
			d = d.minusDays(1);
		return d;
	}

	static int ymd(LocalDate d) {
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}

	/** 交易日的分钟时刻 hhmmss: 09:31-11:30, 13:01-15:00; 当天只到当前分钟 */
	static List<Integer> minutes() {
		LocalDateTime now = LocalDateTime.now(BEIJING);
		int limit = tradingDay().equals(now.toLocalDate()) ? now.getHour() * 10000 + now.getMinute() * 100 : 240000;
		List<Integer> list = new ArrayList<Integer>();
		for (int m = 571; m <= 900; m++) {
			int t = (m / 60 * 100 + m % 60) * 100;
			if ((m <= 690 || m > 780) && t <= limit)
				list.add(t);
		}
		return list;
	}

	static double seed(Security s) {
		return (s.code.hashCode() & 0xffff) / 1000.0;
	}

	/** 第 i 分钟的价格 */
	static float minutePrice(Security s, int i) {
		double h = seed(s) + ymd(tradingDay()) % 97;
		return (float) (s.prevClose * (1 + 0.012 * Math.sin(i / 23.0 + h) - 0.012 * Math.sin(h) + 0.003 * Math.sin(i / 2.7 + 2 * h)));
	}

	static float minuteVolume(Security s, int i) {
		return 100f * (50 + Math.floorMod(i * 37 + s.code.hashCode(), 200));
	}

	/** 证券 s 的指标 id 的当前值 */
	float value(Security s, int id) {
		List<Integer> mins = minutes();
		int n = mins.size();
		int count;
		synchronized (this) {
			count = pushCount;
		}
		float last = n == 0 ? s.prevClose : minutePrice(s, n - 1) * (float) (1 + 0.0005 * Math.sin(count));
		float high = last, low = last, vol = 0, amount = 0;
		for (int i = 0; i < n; i++) {
			high = Math.max(high, minutePrice(s, i));
			low = Math.min(low, minutePrice(s, i));
			vol += minuteVolume(s, i);
			amount += minuteVolume(s, i) * minutePrice(s, i);
		}
		switch (id) {
		case 2: return n == 0 ? 93000 : mins.get(n - 1);
		case 3: return last;
		case 4: case 75: return s.prevClose;
		case 5: return n == 0 ? s.prevClose : minutePrice(s, 0);
		case 6: return high;
		case 7: return low;
		case 8: return vol;
		case 9: return n == 0 ? 0 : minuteVolume(s, n - 1) * last;
		case 10: return n == 0 ? 0 : minuteVolume(s, n - 1);
		case 59: return amount;
		case 79: return vol == 0 ? last : amount / vol;
		case 80: return last - s.prevClose;
		case 81: return (last - s.prevClose) / s.prevClose * 100;
		case 133: return s.secType;
		case 138: return 570;
		case 139: return 690;
		case 140: return 780;
		case 141: return 900;
		case 146: return ymd(tradingDay());
		default: return 0;
		}
	}

	/** RealQuoteItem: [代码][名称][证券类型][交易日][个数]{[指标id][值]} */
	void quoteItem(Out o, Security s, int[] ids) {
		o.code(s.code);
		o.str(s.name);
		o.uint(s.secType);
		o.uint(ymd(tradingDay()));
		o.uint(ids.length);
		for (int id : ids) {
			o.uint(id);
			o.f(value(s, id));
		}
	}

	/** 分时: [1][代码][证券类型][交易日][昨收][开 停 复 收(分钟)][个数]{[时间][价][量][额]} */
	Out trend(Security s) {
		List<Integer> mins = minutes();
		Out o = new Out();
		o.uint(1);
		o.code(s.code);
		o.uint(s.secType);
		o.uint(ymd(tradingDay()));
		o.f(s.prevClose);
		o.uint(570);
		o.uint(690);
		o.uint(780);
		o.uint(900);
		o.uint(mins.size());
		for (int i = 0; i < mins.size(); i++) {
			o.time(mins.get(i));
			o.f(minutePrice(s, i));
			o.f(minuteVolume(s, i));
			o.f(minuteVolume(s, i) * minutePrice(s, i));
		}
		return o;
	}

	/** 复权因子: [3][代码][个数]{[除权日][比例]} */
	Out exRights(Security s) {
		Out o = new Out();
		o.uint(3);
		o.code(s.code);
		o.uint(s.exRights.size());
		for (double[] e : s.exRights) {
			o.uint((long) e[0]);
			o.f((float) e[1]);
		}
		return o;
	}

	/** K线: [2][代码][证券类型][周期][个数]{[日期][时间][开][高][低][收][量][额]}, 日期升序 */
	Out kline(Security s, int cycle, int start, int end) {
		LocalDate day = tradingDay();
		int today = ymd(day);
		if (end == 0 || end > today)
			end = today;
		List<double[]> bars = new ArrayList<double[]>();
		if (cycle >= 4 && cycle <= 9) {
			// 分钟线: 交易日当天, 按 1 5 10 15 30 60 分钟合并
			int span = new int[] {1, 5, 10, 15, 30, 60}[cycle - 4];
			List<Integer> mins = minutes();
			for (int i = 0; i < mins.size(); i++) {
				float p = minutePrice(s, i), o = i == 0 ? s.prevClose : minutePrice(s, i - 1);
				merge(bars, i / span, new double[] {today, mins.get(i), o, Math.max(o, p), Math.min(o, p), p,
						minuteVolume(s, i), minuteVolume(s, i) * p});
			}
		} else {
			// 日线由工作日的收盘价生成, 周 月 年线由日线合并
			LocalDate d = start == 0 ? day.minusYears(1) : LocalDate.of(start / 10000, start / 100 % 100, start % 100);
			LocalDate prev = day.minusDays(1);
			while (prev.getDayOfWeek().getValue() > 5)
				prev = prev.minusDays(1);
			double h = seed(s);
			for (; ymd(d) <= end; d = d.plusDays(1)) {
				if (d.getDayOfWeek().getValue() > 5)
					continue;
				float c = d.equals(day) ? value(s, 3) : (float) (s.prevClose * (1 + 0.08 * Math.sin(d.toEpochDay() / 9.0 + h))
						/ (1 + 0.08 * Math.sin(prev.toEpochDay() / 9.0 + h)));
				float o = c * (float) (1 + 0.01 * Math.sin(d.toEpochDay() * 1.3 + h));
				float v = 1000000f * (1 + Math.floorMod(d.toEpochDay() * 31 + s.code.hashCode(), 7));
				long key = cycle == 1 ? d.get(IsoFields.WEEK_BASED_YEAR) * 100 + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
						: cycle == 2 ? d.getYear() * 100 + d.getMonthValue() : cycle == 3 ? d.getYear() : d.toEpochDay();
				merge(bars, key, new double[] {ymd(d), 150000, o, Math.max(o, c) * 1.01f, Math.min(o, c) * 0.99f, c, v, v * c});
			}
		}
		Out out = new Out();
		out.uint(2);
		out.code(s.code);
		out.uint(s.secType);
		out.uint(cycle);
		out.uint(bars.size());
		for (double[] b : bars) {
			out.uint((long) b[0]);
			out.uint((long) b[1]);
			for (int i = 2; i < 8; i++)
				out.f((float) b[i]);
		}
		return out;
	}

	/** 同一 key 的相邻 bar 合并, bar 的末尾存 key */
	static void merge(List<double[]> bars, long key, double[] b) {
		double[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
		if (last != null && (long) last[8] == key) {
			last[0] = b[0];
			last[1] = b[1];
			last[3] = Math.max(last[3], b[3]);
			last[4] = Math.min(last[4], b[4]);
			last[5] = b[5];
			last[6] += b[6];
			last[7] += b[7];
		} else {
			bars.add(new double[] {b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], key});
		}
	}

	// ---- 编码 / 解码 ----

	static long readVarint(InputStream in) throws IOException {
		long v = 0;
		while (true) {
			int b = in.read();
			if (b < 0)
				throw new EOFException();
			v = (v << 7) | (b & 0x7f);
			if ((b & 0x80) != 0)
				return v;
		}
	}

	static class Out extends ByteArrayOutputStream {
		void uint(long v) {
			int n = 1;
			while (n < 10 && (v >>> (7 * n)) != 0)
				n++;
			for (int i = n - 1; i >= 0; i--)
				write((int) ((v >>> (7 * i)) & 0x7f) | (i == 0 ? 0x80 : 0));
		}

		/** 浮点按 IEEE 位型作无符号数发送 */
		void f(float v) {
			uint(Float.floatToIntBits(v) & 0xffffffffL);
		}

		/** 代码: 首尾字节置最高位 */
		void code(String c) {
			byte[] b = c.getBytes(GBK);
			b[0] |= 0x80;
			b[b.length - 1] |= 0x80;
			write(b, 0, b.length);
		}

		void str(String s) {
			byte[] b = s.getBytes(GBK);
			uint(b.length);
			write(b, 0, b.length);
		}

		/** 两字节北京时间: 时-8(4位) 分(6位) 秒(6位) */
		void time(int hhmmss) {
			int t = (hhmmss / 10000 - 8) << 12 | (hhmmss / 100 % 100) << 6 | hhmmss % 100;
			write(t >> 8);
			write(t & 0xff);
		}

		byte[] framed() {
			Out o = new Out();
			o.uint(size());
			o.write(buf, 0, count);
			return o.toByteArray();
		}
	}

	static class In {
		final byte[] b;
		int pos;

		In(byte[] b) {
			this.b = b;
		}

		long uint() {
			long v = 0;
			while (pos < b.length) {
				int x = b[pos++];
				v = (v << 7) | (x & 0x7f);
				if ((x & 0x80) != 0)
					break;
			}
			return v;
		}

		String code() {
			StringBuilder sb = new StringBuilder();
			sb.append((char) (b[pos++] & 0x7f));
			while (pos < b.length) {
				int x = b[pos++];
				sb.append((char) (x & 0x7f));
				if ((x & 0x80) != 0)
					break;
			}
			return sb.toString();
		}

		List<String> codes() {
			int n = (int) uint();
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < n; i++)
				list.add(code());
			return list;
		}

		String str() {
			int n = (int) uint();
			String s = new String(b, pos, n, GBK);
			pos += n;
			return s;
		}
	}
}
