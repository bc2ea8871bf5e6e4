/*
 * Drives TcpProcessor against a QuoteServer stub on a free local port. For each test the shared
 * ServerList "Speed" entry is pointed at the stub, and the old entry is put back afterwards. Each
 * request is queued with addEvent as a TcpRequestEvent paired with a Receiver: direct replies land
 * in its replies queue and subscription pushes in its pushes queue. Tests block on those queues
 * with five-second timeouts, so a reply that never comes makes poll return null and the test fails
 * on the cast or the next assertion instead of hanging. The cases cover snapshots and pushes,
 * unsubscribing, the login clock, trend and K-line decoding, compressed replies, a ranking page,
 * reconnection and the packed market-time format.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import data.network.TcpRequestEvent;
import datamodel.network.EncodeData;
import datamodel.network.ITcpRequestEvent;
import datamodel.network.KLineData;
import datamodel.network.ReadPacketData;
import datamodel.network.RealQuoteItem;
import datamodel.network.ServerList;
import datamodel.network.TrendData;
import datamodel.speed.NewKLineData;
import datamodel.speed.NewKLineDataItem;
import datamodel.speed.NewTrendData;
import datamodel.speed.NewTrendDataItem;

import java.net.BindException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import listener.ITcpDataReceiver;
import listener.ITcpListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.QuoteServer;
import util.TimeHelper;

@RunWith(RobolectricTestRunner.class)
public class TcpProcessorTest {
	private QuoteServer server;
	private TcpProcessor processor;

	/** 收下所有回复和推送; done 为 true 的回复算处理完 */
	static class Receiver implements ITcpDataReceiver {
		/**
		 * Blocking queues let the test thread wait, with a timeout, for the callbacks the
		 * processor makes.
		 */
		final BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();
		final BlockingQueue<Vector> pushes = new LinkedBlockingQueue<Vector>();

		/**
		 * packetHead is not used, so replies of every packet type share the one queue and each is
		 * reported as handled.
		 */
		public boolean onMaskDataReceived(Object data, int packetHead) {
			replies.add(data);
			return true;
		}

		public void onSubDataRecived(Vector v) {
			pushes.add(v);
		}
	}

	/**
	 * The Speed address in force before the test, put back by tearDown because every test works on
	 * the same ServerList instance.
	 */
	private String speed;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the stub take any free port; the processor is built only after the entry
		// points there, by reading the entry back.
		server = QuoteServer.start(0);
		speed = ServerList.getInstance().getServer("Speed");
		ServerList.getInstance().setServers("Speed", "127.0.0.1:" + server.getPort());
		processor = new TcpProcessor(ServerList.getInstance().getServer("Speed"));
	}

	@After
	public void tearDown() {
		// The processor is stopped before the stub, then the saved entry is restored so later
		// tests see the ServerList as it was.
		processor.stop();
		server.stop();
		ServerList.getInstance().setServers("Speed", speed);
	}

	private void subscribe(String[] sub, String[] unSub, int[] indicators, Receiver receiver) {
		// One event carries codes to add, codes to drop and the indicators wanted; the tests pass
		// null for whichever code list is unused.
		processor.addEvent(new TcpRequestEvent(new TcpRequestEvent.TcpSubRequestEvent(sub, unSub, indicators), receiver), null);
	}

	/**
	 * Sends a prebuilt packet as a bare ITcpRequestEvent and waits up to five seconds for its
	 * first reply, returning null on timeout.
	 */
	private Object request(final byte[] bytes, Receiver receiver) throws InterruptedException {
		processor.addEvent(new TcpRequestEvent(new ITcpRequestEvent() {
			public byte[] getBytes() {
				return bytes;
			}
		}, receiver), null);
		return receiver.replies.poll(5, TimeUnit.SECONDS);
	}

	/**
	 * indicators and value are parallel arrays, so an indicator's value sits at the same index; an
	 * absent indicator throws AssertionError rather than yielding a default.
	 */
	private static float value(RealQuoteItem item, int indicator) {
		for (int i = 0; i < item.indicators.length; i++)
			if (item.indicators[i] == indicator)
				return item.value[i];
		throw new AssertionError("no indicator " + indicator + " for " + item.WindCode);
	}

	@Test
	public void subscribeGivesSnapshotThenPushes() throws Exception {
		Receiver receiver = new Receiver();
		subscribe(new String[] {"600000.SH"}, null, new int[] {136, 3, 80, 59}, receiver);

		// The first reply to a subscription is a snapshot Vector with one RealQuoteItem per
		// subscribed code; pushes come later on the separate pushes queue.
		Vector snapshot = (Vector) receiver.replies.poll(5, TimeUnit.SECONDS);
		assertEquals(1, snapshot.size());
		RealQuoteItem item = (RealQuoteItem) snapshot.get(0);
		assertEquals("600000.SH", item.WindCode);
		assertEquals("浦发银行", item.StockName);
		assertEquals(1, item.SecType);
		assertEquals(item.indicators.length, item.value.length);
		// 分时图要的开收盘时间(分钟), 交易日和昨收
		assertEquals(570f, value(item, 138), 0);
		// The snapshot carries indicators 138, 141 and 146 although only 136, 3, 80 and 59 were
		// asked for; 570 and 900 minutes are 9:30 and 15:00.
		assertEquals(900f, value(item, 141), 0);
		assertEquals((float) item.TodayDate, value(item, 146), 0);
		assertEquals(7.85f, value(item, 4), 0.0001f);
		// Indicator 80 must equal indicator 3 minus indicator 4, to within a thousandth.
		assertEquals(value(item, 3) - value(item, 4), value(item, 80), 0.001f);

		// Pushes arrive after the snapshot, each a Vector of updated items for the subscribed
		// code.
		Vector push = receiver.pushes.poll(5, TimeUnit.SECONDS);
		RealQuoteItem pushed = (RealQuoteItem) push.get(0);
		assertEquals("600000.SH", pushed.WindCode);
		assertTrue(value(pushed, 3) > 0);
		assertTrue(value(pushed, 59) > 0);
	}

	@Test
	public void unsubscribeStopsPushes() throws Exception {
		// Two receivers on different codes; waiting for a push to a shows its subscription is live
		// before it is dropped.
		Receiver a = new Receiver(), b = new Receiver();
		subscribe(new String[] {"600000.SH"}, null, new int[] {3}, a);
		subscribe(new String[] {"000001.SZ"}, null, new int[] {3}, b);
		assertNotNull(a.pushes.poll(5, TimeUnit.SECONDS));

		// Unsubscribing uses the same event type, with sub null and the code in unSub.
		subscribe(null, new String[] {"600000.SH"}, new int[] {3}, a);
		// The pause lets pushes already in flight arrive, and clearing both queues discards them
		// so only later pushes count.
		Thread.sleep(700);
		a.pushes.clear();
		b.pushes.clear();
		// Three pushes to b, each holding only b's code, give a span in which any push still sent
		// to a would have appeared.
		for (int i = 0; i < 3; i++) {
			Vector push = b.pushes.poll(5, TimeUnit.SECONDS);
			for (Object o : push)
				assertEquals("000001.SZ", ((RealQuoteItem) o).WindCode);
		}
		assertTrue(a.pushes.isEmpty());
	}

	@Test
	public void loginSetsServerClock() throws Exception {
		Receiver receiver = new Receiver();
		subscribe(new String[] {"600000.SH"}, null, new int[] {3}, receiver);
		assertNotNull(receiver.replies.poll(5, TimeUnit.SECONDS));
		// After the first reply, TimeHelper holds the server date as yyyyMMdd, which must match
		// today in Shanghai, and a six-character time.
		String today = LocalDate.now(ZoneId.of("Asia/Shanghai")).format(DateTimeFormatter.BASIC_ISO_DATE);
		assertEquals(today, TimeHelper.getInstance().getDate());
		assertEquals(6, TimeHelper.getInstance().getTime().length());
	}

	@Test
	public void trendRequestGivesNewTrendData() throws Exception {
		// The raw trend packet decodes to NewTrendData whose items share its date, rise strictly
		// after the 93000 open up to 150000, and point back to the container through parent.
		NewTrendData trend = (NewTrendData) request(EncodeData.encodeRePulsTrendRequest("600519.SH"), new Receiver());
		assertEquals("600519.SH", trend.getWindCode());
		assertEquals(1680f, trend.preClose, 0);
		assertEquals(93000, trend.getMarketOpenTime());
		assertFalse(trend.getTrendLineList().isEmpty());
		int last = 0;
		for (Object o : trend.getTrendLineList()) {
			NewTrendDataItem item = (NewTrendDataItem) o;
			assertEquals(trend.date, item.tradeDate);
			assertTrue(item.tradeTime > last && item.tradeTime > 93000 && item.tradeTime <= 150000);
			assertTrue(item.newValue > 1500 && item.newValue < 1850);
			assertTrue(item.parent == trend);
			last = item.tradeTime;
		}
	}

	@Test
	public void klineRequestGivesNewKLineData() throws Exception {
		// Daily bars (type 0) over two weeks give ten bars, the two days missing from the list
		// being a weekend; each bar keeps low at or below, and high at or above, both open and
		// close.
		NewKLineData kline = (NewKLineData) request(EncodeData.encodeRePulsKLineRequest("000002.SZ", 0, 20260601, 20260612), new Receiver());
		assertEquals("000002.SZ", kline.getWindCode());
		assertEquals(0, kline.getKlineType());
		int[] days = {20260601, 20260602, 20260603, 20260604, 20260605, 20260608, 20260609, 20260610, 20260611, 20260612};
		assertEquals(days.length, kline.getKlineList().size());
		for (int i = 0; i < days.length; i++) {
			NewKLineDataItem bar = (NewKLineDataItem) kline.getKlineList().get(i);
			assertEquals(days[i], bar.data);
			assertTrue(bar.parent == kline);
			assertTrue(bar.low <= Math.min(bar.open, bar.close) && bar.high >= Math.max(bar.open, bar.close));
		}
	}

	@Test
	public void compressedReplyIsDecoded() throws Exception {
		// 一年的周线超过 512 字节, 服务器压缩发送
		NewKLineData kline = (NewKLineData) request(EncodeData.encodeRePulsKLineRequest("600036.SH", 1, 20250106, 20251231), new Receiver());
		// The stub's counter shows the reply took the compressed path; type 1 gives 52 weekly
		// bars, the first dated at the end of the first week and the last at the range end.
		assertTrue(server.compressedReplies.get() > 0);
		assertEquals("600036.SH", kline.getWindCode());
		assertEquals(1, kline.getKlineType());
		assertEquals(52, kline.getKlineList().size());
		assertEquals(20250110, ((NewKLineDataItem) kline.getKlineList().get(0)).data);
		assertEquals(20251231, ((NewKLineDataItem) kline.getKlineList().lastElement()).data);
	}

	@Test
	public void oldTrendAndDayKLineReachReceiversOfThatCode() throws Exception {
		Receiver receiver = new Receiver();
		// Old-style trend request: the reply is a Vector of TrendData for the requested code.
		processor.addEvent(new TcpRequestEvent(new TcpRequestEvent.TcpTrendLineRequestEvent("600036.SH", 0), receiver), null);
		Vector trend = (Vector) receiver.replies.poll(5, TimeUnit.SECONDS);
		assertEquals("600036.SH", ((TrendData) trend.get(0)).windCode);

		Receiver klineReceiver = new Receiver();
		// A separate receiver for the old-style K-line request shows its five daily bars reach the
		// receiver of that request.
		processor.addEvent(new TcpRequestEvent(new TcpRequestEvent.TcpKLineRequestEvent("600036.SH", 20260601, 20260605), klineReceiver), null);
		KLineData kline = (KLineData) klineReceiver.replies.poll(5, TimeUnit.SECONDS);
		assertEquals("600036.SH", kline.pickWindCode());
		assertEquals(5, kline.getKlineList().size());
	}

	@Test
	public void rankingPageComesBackSorted() throws Exception {
		Receiver receiver = new Receiver();
		// A page of four items from the named list must come back in descending order of indicator
		// 81.
		processor.addEvent(new TcpRequestEvent(new TcpRequestEvent.TcpRankListRequestEvent("沪深A股", null, 4, 0,
				81, 1, 1), receiver), null);
		Vector page = (Vector) receiver.replies.poll(5, TimeUnit.SECONDS);
		assertEquals(4, page.size());
		for (int i = 1; i < page.size(); i++)
			assertTrue(value((RealQuoteItem) page.get(i - 1), 81) >= value((RealQuoteItem) page.get(i), 81));
	}

	@Test
	public void reconnectsAfterServerRestart() throws Exception {
		final CountDownLatch reconnected = new CountDownLatch(1);
		// Only the reconnect callback is counted; the latch lets the test wait for it with a
		// timeout.
		processor.setTcpListener(new ITcpListener() {
			public void onTcpConnectSuccess() {
			}

			public void onTcpReconnectSuccess() {
				reconnected.countDown();
			}
		});
		// Waits up to five seconds in 100 ms steps for the first connection, so the restart below
		// is a true reconnection.
		for (int i = 0; i < 50 && !processor.isConnect(); i++)
			Thread.sleep(100);
		assertTrue(processor.isConnect());
		int port = server.getPort();
		server.stop();
		// 端口可能一时未释放, 稍后重试
		for (int i = 0;; i++) {
			try {
				// The stub must come back on the same port the processor was given; up to 21
				// tries, 200 ms apart, and the last BindException is rethrown.
				server = QuoteServer.start(port);
				break;
			} catch (BindException e) {
				if (i == 20)
					throw e;
				Thread.sleep(200);
			}
		}
		// Reconnection must be reported within ten seconds of the stub returning, and a
		// subscription afterwards still gets its snapshot.
		assertTrue(reconnected.await(10, TimeUnit.SECONDS));

		// 重连后的请求照常得到回复
		Receiver receiver = new Receiver();
		subscribe(new String[] {"600000.SH"}, null, new int[] {3}, receiver);
		assertNotNull(receiver.replies.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void marketTimeFromFourPm() {
		// 16:30:00 为 (16-8)<<12 | 30<<6, 首字节最高位为 1
		assertEquals(163000, new ReadPacketData(new byte[] {(byte) 0x87, (byte) 0x80}).readChinaMarketTime());
		// 0x1780 is 1<<12 plus 30<<6, so hour 1 + 8 = 9 and minute 30 give 93000.
		assertEquals(93000, new ReadPacketData(new byte[] {0x17, (byte) 0x80}).readChinaMarketTime());
	}
}
