/*
 * Runs SkyNews requests against a local SkyServer and parses the answers with XmlAssist, covering
 * the request parameters and the parsers together. Each test first logs in anonymously. Replies
 * come back through the listener, are matched to the serial the request returned, and their bytes
 * are read as XML text. dealSubjectAsy is the one synchronous call and returns its bytes directly.
 * One test drives NewsSpenHoverView, which fetches the summaries itself and writes them onto the
 * models.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import data.network.SkyBulletinListRequestModel;
import data.network.SkyCallbackData;
import data.network.SkyDealSubjectRequestModel;
import data.network.SkyNewsListRequestModel;

import datamodel.html.ContentModel;
import datamodel.html.ImageModel;
import datamodel.html.TableModel;
import datamodel.sky.responseMod.SkyNewsResponse;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import listener.ISkyDataListener;

import network.SkyProcessor;
import network.SkySessionTest;
import network.model.NetCallerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SkyServer;

import wind.android.activity.news.spen.NewsSpenHoverView;
import wind.android.model.NewsTitleModel;
import wind.android.model.NewsTopicModel;
import wind.android.util.XmlAssist;

/**
 * SkyNews against the Sky stand-in, which answers from stubs/data/news.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyNewsTest {

	private SkyServer server;
	private final LinkedBlockingQueue<SkyCallbackData> replies = new LinkedBlockingQueue<SkyCallbackData>();
	private final ISkyDataListener listener = new ISkyDataListener() {
		public void OnSkyCallback(SkyCallbackData data) {
			replies.add(data);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = SkySessionTest.startServer();
		Robolectric.buildActivity(SkySessionTest.Main.class).get();
		// Every test runs after a successful anonymous login.
		assertEquals(0, SkyRegister.anonymousLogin());
	}

	@After
	public void tearDown() {
		SkyProcessor.getInstance().skyTerminate();
		server.stop();
	}

	/** the XML text of the next answer, checked to be the one for this serial */
	private String reply(int serial) throws InterruptedException {
		SkyCallbackData data = replies.poll(10, TimeUnit.SECONDS);
		assertNotNull(data);
		// Guards against taking another request's answer off the shared queue.
		assertEquals(serial, data.SerialNum);
		// Decoded with the platform default charset.
		return new String(((SkyNewsResponse) data.data.get(0)).a_bytes);
	}

	@Test
	public void sectionListGivesTheTopicsOfTheType() throws Exception {
		// Topic type 15 gives four topics, and their codes come back in order.
		int serial = SkyNews.newsSectionList(15, new NetCallerModel(""), listener);
		List<NewsTopicModel> topics = XmlAssist.TopicXmlParse(reply(serial));
		assertEquals(4, topics.size());
		assertEquals("1001", topics.get(0).code);
		assertEquals("1004", topics.get(3).code);
	}

	@Test
	public void newsListGivesThePageAskedForOfTheSectionAndDates() throws Exception {
		SkyNewsListRequestModel model = new SkyNewsListRequestModel();
		model.section = "1003";
		model.begindate = "20261211";
		// Page 2 with a page size of 2 holds only the third of the three matching items.
		model.pagesize = "2";
		model.pageno = "2";
		// newest first: N1006, N1007 | N1008 (N1009 is older than begindate)
		List<NewsTitleModel> titles = XmlAssist.NewsTitleXmlParse(reply(SkyNews.newsList(model, new NetCallerModel(""), listener)));
		assertEquals(1, titles.size());
		assertEquals("N1008", titles.get(0).newsId);
		assertEquals("2026-12-13 11:30:00", titles.get(0).date);
		assertEquals("000001.SZ", titles.get(0).windCode);
		assertEquals("103", titles.get(0).sourceId);
	}

	@Test
	public void bulletinListGivesThePageAskedForOfTheCode() throws Exception {
		SkyBulletinListRequestModel model = new SkyBulletinListRequestModel();
		model.windcode = "600000.SH";
		model.pagesize = "1";
		// Page 2 with a page size of 1 is the second bulletin for the code.
		model.pageno = "2";
		List<NewsTitleModel> titles = XmlAssist.NewsTitleXmlParse(reply(SkyNews.bulletinList(model, new NetCallerModel(""), listener)));
		assertEquals(1, titles.size());
		assertEquals("B2002", titles.get(0).newsId);
	}

	@Test
	public void newsContentGivesTextImageAndTable() throws Exception {
		String xml = reply(SkyNews.newsContent("N1002", "news", new NetCallerModel(""), listener));
		String text = XmlAssist.ContentXmlParse(xml);
		// The plain text has no tags left but keeps the table cell text.
		assertFalse(text, text.contains("<"));
		assertTrue(text, text.contains("5.3%"));

		// paragraph, image, table (a title row over two columns), paragraph
		ContentModel content = XmlAssist.ContentModelParse(xml);
		assertEquals(4, content.contentList.size());
		assertTrue(content.contentList.get(0) instanceof String);
		assertEquals("http://127.0.0.1:18603/img/industry.png", ((ImageModel) content.contentList.get(1)).srcUrl);
		TableModel table = (TableModel) content.contentList.get(2);
		assertEquals(4, table.trModel.size());
		// The title row's single cell spans two columns, and the third row's second cell holds the
		// figure as a String.
		assertEquals(2, table.trModel.get(0).tdModel.get(0).colSpan);
		assertEquals("5.3%", table.trModel.get(2).tdModel.get(1).contentList.get(0));
		assertTrue(content.contentList.get(3) instanceof String);
	}

	@Test
	public void bulletinContentsGivesTheSummary() throws Exception {
		List<NewsTitleModel> list = XmlAssist.bulltinContentXmlParse(reply(SkyNews.bulletinContents("B2004", new NetCallerModel(""), listener)));
		assertEquals("B2004", list.get(0).newsId);
		assertTrue(list.get(0).getContent(), list.get(0).getContent().contains("2.1%"));
		// The summary text carries no paragraph tags.
		assertFalse(list.get(0).getContent().contains("<p>"));
	}

	@Test
	public void bulletinHoverStoresEachSummaryOnItsOwnItem() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NewsTitleModel first = new NewsTitleModel(), second = new NewsTitleModel();
		first.newsId = "B2004";
		second.newsId = "B2001";
		// the second item is hovered while the first one's summary is on its way
		NewsSpenHoverView.getInstance().getHoverView(activity, first, null, 1);
		NewsSpenHoverView.getInstance().getHoverView(activity, second, null, 1);
		// Polls up to 100 times at 100 ms, about 10 seconds, until both summaries have arrived.
		for (int i = 0; i < 100 && (first.content == null || second.content == null); i++) {
			Thread.sleep(100);
		}
		assertTrue(first.content, first.content.contains("2.1%"));
		// Each item must get its own summary even though the two requests overlap.
		assertTrue(second.content, second.content.contains("300亿元"));
	}

	@Test
	public void dealSubjectAsyReturnsTheSubjectsOfTheCode() throws Exception {
		SkyDealSubjectRequestModel model = new SkyDealSubjectRequestModel();
		model.windcode = "600000.SH";
		// Synchronous: the bytes are the reply itself, with no listener involved.
		byte[] bytes = SkyNews.dealSubjectAsy(1, model);
		// Read as UTF-8, unlike reply, which uses the default charset.
		String xml = new String(bytes, StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("total=\"2\""));
		// Subject S2 must come before S1.
		assertTrue(xml, xml.indexOf("subjectid=\"S2\"") < xml.indexOf("subjectid=\"S1\""));
	}
}
