/*
 * Adds nothing to NewsTitleListAdapter; it only passes the context through.
 */
package wind.android.activity.speed.view.news;

import android.content.Context;

import wind.android.adapter.NewsTitleListAdapter;

/**
 * 研究报告等资讯的标题列表，行和悬停高亮同新闻标题列表
 */
public class NewsListAdapter extends NewsTitleListAdapter {

	public NewsListAdapter(Context context) {
		super(context);
	}
}
