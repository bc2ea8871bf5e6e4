/*
 * Shows the logged-in user's optional stocks with their live price and change. The constructor
 * starts OptionalStockInit in the background. Its completion and every quote snapshot or push from
 * the TCP layer go through sendMessage into receiveMessage, which is the only place that changes
 * codes, names and quotes. A code list triggers one subscription for INDICATORS, while a Vector of
 * RealQuoteItem fills the per-code caches, and both end with a list refresh. baseDispose sends the
 * reverse request for the same codes.
 */
package wind.android.activity.optionalstock;

import activity.BaseActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import business.Stock;

import datamodel.network.CommonFunc;
import datamodel.network.Indicator;
import datamodel.network.RealQuoteItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import listener.ITcpDataReceiver;

import network.model.NetCallerModel;

import wind.adf.R;
import wind.android.activity.speed.FundActivity;
import wind.android.activity.speed.SpeedActivity;
import wind.android.activity.speed.WindCodeType;
import wind.android.listener.OnOptionalStockInitListener;
import wind.android.tools.Skin;

/**
 * 自选股页：登录用户的自选股（OptionalStockInit 取回），订阅最新价和涨跌，随推送刷新；
 * 点一行打开这只证券的行情页，基金打开基金页
 */
public class OptionalStockActivity extends BaseActivity implements OnOptionalStockInitListener, ITcpDataReceiver,
		OnItemClickListener {
	/**
	 * The order is fixed by getView: slot 0 is shown as the price, slot 1 only decides the colour,
	 * and slot 2 is shown as a percentage.
	 */
	private static final int[] INDICATORS = { Indicator.DI_NEWPRICE, Indicator.DI_CHANGE, Indicator.DI_CHANGERANGE };
	private ListView listView;
	private List<String> codes = new ArrayList<String>();
	/** 代码 -> 名称和 INDICATORS 的值 */
	private Map<String, String> names = new HashMap<String, String>();
	/**
	 * Slot j holds the latest value of INDICATORS[j]. A slot stays null until some packet carries
	 * that indicator, so a row shows "--" until all three have arrived.
	 */
	private Map<String, Float[]> quotes = new HashMap<String, Float[]>();
	private StockAdapter adapter = new StockAdapter();

	/**
	 * onCreate and setContentPage must run before findViewById. The adapter must be attached
	 * before the list load starts, because the load's callback ends in notifyDataSetChanged.
	 */
	public OptionalStockActivity(Context context) {
		super(context);
		onCreate(null);
		setContentPage(R.layout.optionalview);
		listView = (ListView) findViewById(R.id.optional_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		OptionalStockInit init = new OptionalStockInit();
		init.setInitListener(this);
		init.getSelfStockList();
	}

	@Override
	public void stockInitComplete() {
		// A copy is passed so that codes never shares the cached list that OptionalStockEdit
		// appends to from a pool thread. When the load failed and nothing was cached, no message
		// is sent and the page stays empty.
		if (Skin.currentOptionalGroup != null) {
			sendMessage(new ArrayList<String>(Skin.currentOptionalGroup));
		}
	}

	@Override
	public boolean onMaskDataReceived(Object data, int packetHead) {
		sendMessage(data);
		return false;
	}

	@Override
	public void onSubDataRecived(Vector v) {
		sendMessage(v);
	}

	/**
	 * 主线程：Vector 为行情（快照或推送），其它 List 为取回的自选股代码
	 */
	@Override
	public void receiveMessage(Object obj) {
		if (obj instanceof Vector) {
			for (Object o : (Vector) obj) {
				RealQuoteItem item = (RealQuoteItem) o;
				// Items for codes that are not on the current list are dropped, for example pushes
				// that arrive after the list was replaced.
				if (!codes.contains(item.WindCode)) {
					continue;
				}
				// Pushes may leave out the name, so the last non-empty name is kept.
				if (item.StockName != null && item.StockName.length() > 0) {
					names.put(item.WindCode, item.StockName);
				}
				Float[] values = quotes.get(item.WindCode);
				if (values == null) {
					values = new Float[INDICATORS.length];
					quotes.put(item.WindCode, values);
				}
				// An item may carry only some indicators, in any order. For example, indicators
				// {DI_CHANGE, DI_NEWPRICE} with values {0.5, 12.3} set slot 1 to 0.5 and slot 0 to
				// 12.3, and leave slot 2 as it was.
				for (int i = 0; i < item.indicators.length; i++) {
					for (int j = 0; j < INDICATORS.length; j++) {
						if (item.indicators[i] == INDICATORS[j]) {
							values[j] = item.value[i];
						}
					}
				}
			}
		} else {
			// A new list replaces the old one without clearing names or quotes, so entries for
			// dropped codes stay in the maps but are no longer shown. An empty list sends no
			// request.
			codes = (List<String>) obj;
			if (!codes.isEmpty()) {
				Stock.SubscribeRequest(codes.toArray(new String[codes.size()]), null, INDICATORS,
						new NetCallerModel(""), this);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions index codes directly, because the adapter shows codes in the same order.
		String code = codes.get(position);
		if (WindCodeType.isFund(code)) {
			pushView(new FundActivity(context, code));
		} else {
			pushView(new SpeedActivity(context, code));
		}
	}

	@Override
	public void baseDispose() {
		super.baseDispose();
		// Mirrors the subscription made in receiveMessage: the code list, passed through
		// Skin.FilterStateSubCode, moves to the second argument and the first argument is null.
		if (!codes.isEmpty()) {
			Stock.SubscribeRequest(null, Skin.FilterStateSubCode(codes.toArray(new String[codes.size()])),
					INDICATORS, new NetCallerModel(""), this);
		}
	}

	private class StockAdapter extends BaseAdapter {
		public int getCount() {
			return codes.size();
		}

		public Object getItem(int position) {
			return codes.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.optionalitemview, parent, false);
			}
			String code = codes.get(position);
			Float[] values = quotes.get(code);
			String name = names.get(code);
			((TextView) convertView.findViewById(R.id.stock_name)).setText(name == null ? "--" : name);
			((TextView) convertView.findViewById(R.id.wind_code)).setText(code);
			TextView price = (TextView) convertView.findViewById(R.id.new_price);
			TextView change = (TextView) convertView.findViewById(R.id.change);
			if (values == null || values[0] == null || values[1] == null || values[2] == null) {
				price.setText("--");
				change.setText("--");
			} else {
				// The price's decimal places come from CommonFunc.getRadixPointFactor for this
				// code, while the percentage always uses 2.
				price.setText(CommonFunc.floatFormat(values[0], CommonFunc.getRadixPointFactor(code)));
				change.setText(CommonFunc.floatFormat(values[2], 2) + "%");
				// The sign of the change picks the colour: 0xFFFF3030 above zero, 0xFF30C030 below
				// zero and 0xFFFFFFFF at exactly zero. Price and change always share the colour.
				int color = values[1] > 0 ? 0xFFFF3030 : values[1] < 0 ? 0xFF30C030 : 0xFFFFFFFF;
				price.setTextColor(color);
				change.setTextColor(color);
			}
			return convertView;
		}
	}
}
