/*
 * List adapter for news titles that shows a shortened time and the title per row and paints one
 * selected row. setData replaces the list and clears the selection, while setSelection only stores
 * the index, so the highlight shows once rows are redrawn.
 */
package wind.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wind.adf.R;
import wind.android.model.NewsTitleModel;

/**
 * 新闻标题列表：每行时间和标题；setSelection 的那一行（悬停预览的行）高亮，-1 不高亮
 */
public class NewsTitleListAdapter extends BaseAdapter {
	private Context context;
	private List<NewsTitleModel> data = new ArrayList<NewsTitleModel>();
	private int selection = -1;

	public NewsTitleListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<NewsTitleModel> data) {
		this.data = data;
		// The old index could point at a different row in the new list, so the selection is reset.
		selection = -1;
		notifyDataSetChanged();
	}

	public List<NewsTitleModel> getData() {
		return data;
	}

	/**
	 * Does not notify the list, so the caller has to trigger a redraw for the highlight to move.
	 */
	public void setSelection(int selection) {
		this.selection = selection;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_title_adapter, parent, false);
		}
		NewsTitleModel item = data.get(position);
		// A time of at least 16 characters shows characters 5 to 15, 11 in all; shorter or null
		// times are shown as they are or empty.
		String date = item.date == null ? "" : item.date;
		// 2026-12-16 08:30:00 显示为 12-16 08:30
		((TextView) convertView.findViewById(R.id.news_title_time)).setText(date.length() >= 16 ? date.substring(5, 16) : date);
		((TextView) convertView.findViewById(R.id.news_title_name)).setText(item.title);
		// Every row sets its background, so recycled rows lose an old highlight; 0 is transparent.
		convertView.setBackgroundColor(position == selection ? 0xFF33507A : 0);
		return convertView;
	}
}
