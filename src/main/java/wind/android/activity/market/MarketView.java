/*
 * Ranking list page that loads one fixed sector's ranking over TCP, one page at a time.
 * requestPage sends a paged rank request with this page as the receiver. Replies arrive in
 * onMaskDataReceived and are passed on with sendMessage, and receiveMessage appends the rows,
 * advances pageNum and clears loading. onScroll asks for the next page once the last loaded row is
 * on screen. The loading and lastPage flags allow one request at a time and stop after a short
 * page.
 */
package wind.android.activity.market;

import activity.BaseActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import data.network.TcpRequestEvent;

import datamodel.network.CommonFunc;
import datamodel.network.Indicator;
import datamodel.network.RealQuoteItem;
import datamodel.network.SpeedConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import listener.ITcpDataReceiver;

import network.TcpProcessor;
import network.model.NetCallerModel;

import wind.adf.R;
import wind.android.activity.speed.FundActivity;
import wind.android.activity.speed.SpeedActivity;
import wind.android.activity.speed.WindCodeType;

/**
 * 市场行情页：板块排行（按涨跌幅降序），列表滚到底时取下一页；点一行打开行情页，基金打开基金页
 */
public class MarketView extends BaseActivity implements ITcpDataReceiver, OnItemClickListener, OnScrollListener {
	private static final String SECTOR = "沪深A股";
	/**
	 * A reply with fewer rows than this is taken as the last page, so a sector of exactly 40 rows
	 * costs a third request that comes back empty.
	 */
	private static final int PAGE_SIZE = 20;
	private ListView listView;
	private List<RealQuoteItem> items = new ArrayList<RealQuoteItem>();
	private RankAdapter adapter = new RankAdapter();
	/** 下一页的页号（从 0 起）；请求未回时 loading，不足一页时 lastPage */
	private int pageNum = 0;
	private boolean loading;
	private boolean lastPage;

	public MarketView(Context context) {
		super(context);
		onCreate(null);
		setContentPage(R.layout.market);
		listView = (ListView) findViewById(R.id.common_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		requestPage();
	}

	private void requestPage() {
		// Set before sending, so onScroll, which fires often, cannot send a second request for the
		// same page.
		loading = true;
		TcpProcessor.getInstance().addEvent(new TcpRequestEvent(new TcpRequestEvent.TcpRankListRequestEvent(SECTOR,
				null, PAGE_SIZE, pageNum, Indicator.DI_CHANGERANGE, 1, pageNum), this), new NetCallerModel(""));
	}

	@Override
	public boolean onMaskDataReceived(Object data, int packetHead) {
		// 排行接收器也收到行情页的 QE 回复，只取排行
		if (packetHead != SpeedConst.REQ_SECTOR_PAGED_RANKINGLIST) {
			// Replies with any other packet head are not claimed by this page.
			return false;
		}
		// The data goes on through sendMessage; items changes only in receiveMessage.
		sendMessage(data);
		return true;
	}

	@Override
	public void onSubDataRecived(Vector v) {
	}

	@Override
	public void receiveMessage(Object obj) {
		// Each reply is a Vector of RealQuoteItem rows, appended after the rows already loaded.
		Vector page = (Vector) obj;
		items.addAll(page);
		// e.g. a reply of 20 rows leaves lastPage false and moves pageNum from 0 to 1; a reply of
		// 7 rows sets lastPage, and onScroll then requests nothing more.
		lastPage = page.size() < PAGE_SIZE;
		pageNum++;
		loading = false;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// e.g. with 20 rows, the first visible row at 12 and 8 rows visible, 12 + 8 >= 20 requests
		// the next page. totalItemCount > 0 keeps it from firing on the empty list while the
		// constructor's first request is still pending.
		if (!loading && !lastPage && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			requestPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes items directly, because the adapter lists items in order and the
		// list has no header rows.
		String code = items.get(position).WindCode;
		// A fund opens FundActivity and any other code opens SpeedActivity, each pushed onto the
		// page stack.
		if (WindCodeType.isFund(code)) {
			pushView(new FundActivity(context, code));
		} else {
			pushView(new SpeedActivity(context, code));
		}
	}

	/**
	 * Finds the value by indicator id in the parallel indicators and value arrays; an indicator
	 * the row lacks gives 0, which shows as a zero price or the unchanged colour.
	 */
	private static float value(RealQuoteItem item, int indicator) {
		for (int i = 0; i < item.indicators.length; i++) {
			if (item.indicators[i] == indicator) {
				return item.value[i];
			}
		}
		return 0;
	}

	private class RankAdapter extends BaseAdapter {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered; every field and colour
				// is set again below, so a recycled row keeps none of its old content.
				convertView = LayoutInflater.from(context).inflate(R.layout.rankitemview, parent, false);
			}
			RealQuoteItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.wind_code)).setText(item.WindCode);
			((TextView) convertView.findViewById(R.id.stock_name)).setText(item.StockName);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView change = (TextView) convertView.findViewById(R.id.change_range);
			price.setText(CommonFunc.floatFormat(value(item, Indicator.DI_NEWPRICE),
					CommonFunc.getRadixPointFactor(item.WindCode)));
			float range = value(item, Indicator.DI_CHANGERANGE);
			change.setText(CommonFunc.floatFormat(range, 2) + "%");
			// A positive change is red, a negative one green and zero white; the price and the
			// change share the colour.
			int color = range > 0 ? 0xFFFF3030 : range < 0 ? 0xFF30C030 : 0xFFFFFFFF;
			price.setTextColor(color);
			change.setTextColor(color);
			return convertView;
		}
	}
}
