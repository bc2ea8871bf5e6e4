/*
 * Shows the news titles for the code stored in parent's tag. The constructor inflates the list and
 * requests page 1. OnSkyCallback parses the reply where it arrives and swaps the result in on the
 * list's thread, and onCallback fetches again. Hover moves and onDisappear drive the single-choice
 * highlight.
 */
package wind.android.activity.speed.view.news;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import business.SkyNews;

import data.network.SkyCallbackData;
import data.network.SkyNewsListRequestModel;

import datamodel.sky.responseMod.SkyNewsResponse;

import java.util.ArrayList;
import java.util.List;

import listener.ISkyDataListener;

import wind.adf.R;
import wind.android.model.NewsTitleModel;
import wind.android.util.XmlAssist;

/**
 * 行情页下方这只证券的新闻（SkyNews 新闻列表，按代码过滤），代码取自所在区域的 tag
 */
public class SpeedNews implements ISkyDataListener {
	/**
	 * A string, because the request model's fields are strings.
	 */
	private static final String PAGE_SIZE = "20";
	private RelativeLayout parent;
	private String windCode;
	private boolean isStock;
	private TextView title;
	private ListView list;
	private List<NewsTitleModel> news = new ArrayList<NewsTitleModel>();
	private NewsAdapter adapter = new NewsAdapter();

	/**
	 * isStock 为 false 时（基金）标题只写“相关新闻”
	 */
	public SpeedNews(RelativeLayout parent, boolean isStock) {
		this.parent = parent;
		this.isStock = isStock;
		// The tag must already be set at construction, because it is read only here.
		windCode = (String) parent.getTag();
		LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_news_list, parent);
		title = (TextView) parent.findViewById(R.id.speed_news_title);
		title.setText("相关新闻");
		list = (ListView) parent.findViewById(R.id.common_list);
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		requestNews();
	}

	private void requestNews() {
		SkyNewsListRequestModel model = new SkyNewsListRequestModel();
		model.windcode = windCode;
		model.pagesize = PAGE_SIZE;
		model.pageno = "1";
		// Only the first page of 20 titles is requested.
		SkyNews.newsList(model, null, this);
	}

	public void setWindName(String name) {
		if (isStock && name != null) {
			title.setText(name + " 相关新闻");
		}
	}

	/**
	 * 网络线程回调：解析标题列表后在主线程显示
	 */
	@Override
	public void OnSkyCallback(SkyCallbackData data) {
		final List<NewsTitleModel> titles;
		try {
			// Only the first response item is read, as UTF-8 XML. Any failure in the cast, the
			// decoding or the parse is logged, and nothing changes on screen.
			titles = XmlAssist.NewsTitleXmlParse(new String(((SkyNewsResponse) data.data.get(0)).a_bytes, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		list.post(new Runnable() {
			public void run() {
				// The list is swapped on the list's thread, so the adapter reads news and its
				// count from one thread.
				news = titles;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 离开本页时收起悬停选中的行
	 */
	public void onDisappear() {
		list.clearChoices();
	}

	/**
	 * 回到本页时刷新
	 */
	public void onCallback(Object data) {
		// data is ignored; each callback simply reloads page 1.
		requestNews();
	}

	public void dispose() {
		parent.removeAllViews();
		news = new ArrayList<NewsTitleModel>();
	}

	/**
	 * 悬停在某条新闻上时选中那一行
	 */
	public void childOnHover(View child, MotionEvent event) {
		if (child == list && event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
			// With CHOICE_MODE_SINGLE, checking the row under the pointer unchecks the previous
			// one. Points that fall on no row are ignored.
			int position = list.pointToPosition((int) event.getX(), (int) event.getY());
			if (position != ListView.INVALID_POSITION) {
				list.setItemChecked(position, true);
			}
		}
	}

	private class NewsAdapter extends BaseAdapter {
		public int getCount() {
			return news.size();
		}

		public Object getItem(int position) {
			return news.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup group) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_news_list_item, group, false);
			}
			NewsTitleModel item = news.get(position);
			String date = item.date == null ? "" : item.date;
			((TextView) convertView.findViewById(R.id.speed_news_time_item)).setText(date.length() >= 16 ? date.substring(5, 16) : date);
			((TextView) convertView.findViewById(R.id.speed_news_text_item)).setText(item.title);
			return convertView;
		}
	}
}
