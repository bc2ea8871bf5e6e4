/*
 * Three-pane news page driven by SkyNews requests: the section list, the titles of the chosen
 * section, and a content pane opened over them. Each callback decodes the reply's bytes as UTF-8
 * and parses them, then posts to the UI thread. There the reply is dropped unless its SerialNum
 * matches the latest serial stored for that kind of request, so a later click wins over an
 * earlier, slower reply. contentIndex records which title the open content belongs to, so
 * hoverToDetail can skip reloading the same item and onClick can reset it when the pane closes.
 */
package wind.android.activity.news;

import activity.BaseActivity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnHoverListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import business.SkyNews;

import data.network.SkyCallbackData;
import data.network.SkyNewsListRequestModel;

import datamodel.html.ContentModel;
import datamodel.sky.responseMod.SkyNewsResponse;

import java.util.ArrayList;
import java.util.List;

import listener.ISkyDataListener;

import network.model.NetCallerModel;

import ui.HTMLContentView;

import wind.adf.R;
import wind.android.activity.news.spen.NewsSpenHoverManager;
import wind.android.adapter.NewsTitleListAdapter;
import wind.android.model.NewsTitleModel;
import wind.android.model.NewsTopicModel;
import wind.android.tools.Skin;
import wind.android.util.XmlAssist;

/**
 * 新闻资讯页：左边新闻版块（Skin.topicList），中间所选版块的新闻标题（SkyNews.newsList），
 * 点标题在右边显示正文（SkyNews.newsContent）。标题列表登记到 NewsSpenHoverManager：
 * 笔悬停在标题上显示正文预览，正文打开时悬停直接换成那条新闻的正文
 */
public class NewsViewController extends BaseActivity implements OnItemClickListener, OnClickListener {
	/**
	 * A string because the request model's page fields are strings.
	 */
	private static final String PAGE_SIZE = "20";
	private ListView sectorList;
	private ListView titleList;
	private RelativeLayout hoverLayout;
	private View contentLayout;
	private HTMLContentView contentView;
	private NewsTitleListAdapter adapter;
	/** 最近一次标题、正文请求的流水号，旧的应答不用；contentIndex 为正文所示的行 */
	private int titleSerial;
	private int contentSerial;
	private int contentIndex = -1;

	public NewsViewController(Context context) {
		super(context);
		onCreate(null);
		setContentPage(R.layout.news);
		sectorList = (ListView) findViewById(R.id.news_sector_list);
		hoverLayout = (RelativeLayout) findViewById(R.id.hoverLayout);
		titleList = (ListView) findViewById(R.id.news_title_list);
		contentLayout = findViewById(R.id.news_content_layout);
		contentView = (HTMLContentView) findViewById(R.id.news_content_text);
		findViewById(R.id.news_content_close).setOnClickListener(this);
		adapter = new NewsTitleListAdapter(context);
		titleList.setAdapter(adapter);
		titleList.setOnItemClickListener(this);
		titleList.setOnHoverListener(new OnHoverListener() {
			public boolean onHover(View v, MotionEvent event) {
				// Every hover event on the title list goes to the hover manager; returning true
				// keeps the list itself from handling it.
				NewsSpenHoverManager.getInstance().onHover(v, event, false);
				return true;
			}
		});
		// Single choice mode lets setItemChecked mark the chosen section.
		sectorList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		sectorList.setOnItemClickListener(this);
		// Skin.topicList is static, so a list fetched here is also kept there for any later
		// reader.
		if (Skin.topicList != null) {
			showSections();
		} else {
			// 登录时的版块请求还没有回来：自己取
			SkyNews.newsSectionList(15, new NetCallerModel(""), new ISkyDataListener() {
				public void OnSkyCallback(SkyCallbackData data) {
					try {
						Skin.topicList = XmlAssist.TopicXmlParse(new String(((SkyNewsResponse) data.data.get(0)).a_bytes, "UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// Views are changed only inside post, which runs on the UI thread.
					post(new Runnable() {
						public void run() {
							showSections();
						}
					});
				}
			});
		}
	}

	private void showSections() {
		List<String> names = new ArrayList<String>();
		// Names keep the topicList order, so a list position maps directly to
		// Skin.topicList.get(position) in selectSection.
		for (NewsTopicModel topic : Skin.topicList) {
			names.add(topic.name);
		}
		sectorList.setAdapter(new ArrayAdapter<String>(context, R.layout.news_sector_adapter, R.id.news_sector_name, names));
		if (!names.isEmpty()) {
			// The first section is selected and loaded automatically; an empty topic list leaves
			// the title list as it was.
			selectSection(0);
		}
	}

	private void selectSection(int position) {
		sectorList.setItemChecked(position, true);
		SkyNewsListRequestModel model = new SkyNewsListRequestModel();
		model.section = Skin.topicList.get(position).code;
		model.pagesize = PAGE_SIZE;
		model.pageno = "1";
		// selectSection runs on the UI thread, and the check runs in a runnable posted to that
		// thread, so titleSerial is always assigned before any reply is checked against it.
		titleSerial = SkyNews.newsList(model, new NetCallerModel(""), new ISkyDataListener() {
			public void OnSkyCallback(final SkyCallbackData data) {
				final List<NewsTitleModel> titles;
				try {
					titles = XmlAssist.NewsTitleXmlParse(new String(((SkyNewsResponse) data.data.get(0)).a_bytes, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				post(new Runnable() {
					public void run() {
						// e.g. a reply with serial 5 that arrives after a later click issued
						// serial 6 is thrown away.
						if (data.SerialNum != titleSerial) {
							return;
						}
						adapter.setData(titles);
						// The title list is registered with the hover manager again after each new
						// set of titles, so previews use the current data.
						NewsSpenHoverManager.getInstance().setResourceView(context, hoverLayout, titleList, adapter, 0);
					}
				});
			}
		});
	}

	private void showContent(int position) {
		// Set before the reply arrives, so hoverToDetail treats this row as shown while its
		// content is still loading.
		contentIndex = position;
		// position indexes the titles currently held by the adapter.
		contentSerial = SkyNews.newsContent(adapter.getData().get(position).newsId, "news", new NetCallerModel(""),
				new ISkyDataListener() {
					public void OnSkyCallback(final SkyCallbackData data) {
						final ContentModel model;
						try {
							model = XmlAssist.ContentModelParse(new String(((SkyNewsResponse) data.data.get(0)).a_bytes, "UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						post(new Runnable() {
							public void run() {
								if (data.SerialNum != contentSerial) {
									return;
								}
								// The old content views are removed before the new model is laid
								// out.
								contentView.removeAllViews();
								contentView.setList(model, 40);
								contentLayout.setVisibility(View.VISIBLE);
							}
						});
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener; any parent other than the section list is the title
		// list.
		if (parent == sectorList) {
			selectSection(position);
		} else {
			showContent(position);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the close button has this click listener, so a click hides the pane and clears
		// which row it showed.
		contentLayout.setVisibility(View.GONE);
		contentIndex = -1;
	}

	public boolean getContentVisibility() {
		return contentLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * 正文打开时悬停在第 index 条（从 1 起）上：正文换成那一条
	 */
	public void hoverToDetail(int index) {
		// e.g. hovering the third title gives index 3, which is compared with contentIndex 2; if
		// row 2 is already shown, nothing is requested.
		if (index - 1 != contentIndex) {
			showContent(index - 1);
		}
	}
}
