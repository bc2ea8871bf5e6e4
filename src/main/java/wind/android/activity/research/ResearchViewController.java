/*
 * Research report page. It loads the first page of report titles in the background, shows them
 * through a NewsListAdapter, and on a tap fetches that report into an overlay panel that the close
 * button hides. Every network call goes through get on a pool thread, and results reach the views
 * only through post. Failures are only printed, which leaves the list empty or the panel
 * unchanged.
 */
package wind.android.activity.research;

import activity.BaseActivity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import datamodel.html.ContentModel;
import datamodel.network.ServerList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import network.SkyProcessor;

import threadpool.ThreadPool;

import ui.HTMLContentView;

import wind.adf.R;
import wind.android.activity.speed.view.news.NewsListAdapter;
import wind.android.model.NewsTitleModel;
import wind.android.util.XmlAssist;

/**
 * 研究报告页：研究报告服务 (ServerList "windreportserver") 的报告列表，点一篇在右边显示报告；
 * 请求带 Sky 会话 (wind.sessionid)，列表和报告是资讯的 XML 格式 (XmlAssist)
 */
public class ResearchViewController extends BaseActivity implements OnItemClickListener, OnClickListener {
	/**
	 * Sent as the pagesize parameter; only page 1 is ever requested.
	 */
	private static final String PAGE_SIZE = "20";
	private ListView titleList;
	private View contentLayout;
	private HTMLContentView contentView;
	private NewsListAdapter adapter;

	public ResearchViewController(Context context) {
		super(context);
		onCreate(null);
		setContentPage(R.layout.research_report);
		titleList = (ListView) findViewById(R.id.research_report_title_list);
		contentLayout = findViewById(R.id.research_report_content_layout);
		contentView = (HTMLContentView) findViewById(R.id.research_report_content_text);
		findViewById(R.id.research_report_content_close).setOnClickListener(this);
		adapter = new NewsListAdapter(context);
		titleList.setAdapter(adapter);
		titleList.setOnItemClickListener(this);
		ThreadPool.instance().start(new Runnable() {
			public void run() {
				try {
					// Blocks the pool thread for the HTTP round trip and the XML parse.
					final List<NewsTitleModel> titles = XmlAssist.NewsTitleXmlParse(get("/windrchost/reportlist.aspx?pageno=1&pagesize=" + PAGE_SIZE));
					post(new Runnable() {
						public void run() {
							adapter.setData(titles);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * GET 研究报告服务上的 page（带参数），加上会话，返回 UTF-8 文本
	 */
	private static String get(String page) throws IOException {
		// page must already contain a query string, because the session is appended with '&'. If
		// the server returns an error status, getInputStream throws, and the callers catch it.
		URL url = new URL("http://" + ServerList.getInstance().getServer("windreportserver") + page + "&wind.sessionid="
				+ SkyProcessor.getInstance().getSessionID());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Reads until the stream ends. All bytes are collected before decoding, so a UTF-8
		// character split across two reads still decodes whole.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return out.toString("UTF-8");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is captured before the background work starts, so the request uses the tapped
		// row even if the list changes meanwhile.
		final NewsTitleModel report = adapter.getData().get(position);
		ThreadPool.instance().start(new Runnable() {
			public void run() {
				try {
					final ContentModel model = XmlAssist.ContentModelParse(get("/windrchost/report.aspx?windcode="
							+ report.windCode + "&id=" + report.newsId));
					post(new Runnable() {
						public void run() {
							contentView.removeAllViews();
							contentView.setList(model, 40);
							contentLayout.setVisibility(View.VISIBLE);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only hides the panel; the report stays loaded until another one is opened.
		contentLayout.setVisibility(View.GONE);
	}
}
