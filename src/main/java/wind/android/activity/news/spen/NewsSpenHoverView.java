/*
 * Builds and fills the single preview panel used by NewsSpenHoverManager: a RelativeLayout holding
 * a progress bar and a text view, created once and reused for every hover. getHoverView shows
 * content already on the model straight away, with newlines removed and cut to maxCharSize
 * characters. When content is missing, it shows the bar and, for type 0 news or type 1 bulletins,
 * starts a fetch through SkyNews; type 2 shows the item's repeatcount instead. Replies are parsed
 * from XML, stored on the model that asked, and put on screen through runOnUiThread. lastId keeps
 * a second request for the same item from being started.
 */
package wind.android.activity.news.spen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import business.SkyNews;

import data.network.SkyCallbackData;

import datamodel.sky.responseMod.SkyNewsResponse;

import java.util.List;

import listener.ISkyDataListener;

import network.model.NetCallerModel;

import ui.CTextView;

import wind.android.model.NewsTitleModel;
import wind.android.util.XmlAssist;

/**
 * 实现三星spen的新闻详情
 */
public class NewsSpenHoverView implements ISkyDataListener{
	/**
	 * At or below CHAR_MIN_SIZE the text view is also set to 2 lines at size 14; above it, to 4
	 * lines at size 16.
	 */
	public static final int CHAR_MAX_SIZE = 120;
	public static final int CHAR_MIN_SIZE = 60;
	private static NewsSpenHoverView instance;
	private NewsTitleModel mModel;
	private Context mContext;
	private RelativeLayout layout;
	private CTextView tv;
	private ProgressBar bar;
	private String lastId = ""; // 缓存获取上一条新闻的key
	private int newsSerial;
	private int maxCharSize = CHAR_MAX_SIZE;
	
	private NewsSpenHoverView() {
		
	}
	
	public static NewsSpenHoverView getInstance(){
		if(instance == null){
			instance = new NewsSpenHoverView();
		}
		return instance;
	}

	public void setMaxCharSize(int size){
		maxCharSize = size;
	}
	
	/**
	 * Changes views directly, as Android requires on the UI thread. The views keep the first
	 * context they were built with; later contexts are used only for runOnUiThread, so each one
	 * must be an Activity.
	 */
	public RelativeLayout getHoverView(Context context, final NewsTitleModel model,
			View baseView, final int type) {
		mContext = context;
		mModel = model;
		if (bar == null) {
			bar = new ProgressBar(mContext);
		}
		if (tv == null) {
			tv = new CTextView(mContext);
			tv.setTextColor(Color.WHITE);
		}
		if(maxCharSize <= CHAR_MIN_SIZE){
			tv.setMaxLines(2);
			tv.setTextSize(14);
		}else{
			tv.setMaxLines(4);
			tv.setTextSize(16);
		}
		// Built only once, so the bar and the text view are added to it a single time and reused
		// on later calls.
		if (layout == null) {
			layout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams pb_lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pb_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layout.addView(bar, pb_lp);
			RelativeLayout.LayoutParams tv_lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv_lp.leftMargin = 10;
			tv_lp.rightMargin = 10;
			layout.addView(tv, tv_lp);
		}
		// No content yet: show the bar and hide the text until a reply arrives.
		if (model.content == null) {
			bar.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			if (type == 0) {
				// 获取新闻新闻内容
				if (!lastId.equals(model.newsId)) {
					// newsSerial keeps the serial of the latest news request so that OnSkyCallback
					// can ignore older replies; a reply that comes before both are set waits
					// for them (OnSkyCallback is synchronized too).
					synchronized (this) {
						newsSerial = SkyNews.newsContent(model.newsId, "news",
								new NetCallerModel(""), this);
						lastId = model.newsId;
					}
				}
			} else if (type == 1) {
				// 获取公告内容
				if (!lastId.equals(model.newsId)) {
					SkyNews.bulletinContents(model.newsId,
							new NetCallerModel(""), new ISkyDataListener() {

								@Override
								public void OnSkyCallback(SkyCallbackData scd) {
									// An empty reply changes nothing, so the bar stays showing.
									if (scd == null || scd.data == null
											|| scd.data.size() == 0) {
										return;
									}
									String xml = new String(
											((SkyNewsResponse) scd.data.get(0))
													.getA_bytes());
									try {
										List<NewsTitleModel> list = XmlAssist
												.bulltinContentXmlParse(xml);
										// The content is stored on the model it was asked for, so a
										// later hover shows it at once without fetching; it is shown
										// only while that model is still the one hovered.
										model.content = list.get(0)
												.getContent();
										((Activity) mContext)
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														if (mModel != model) {
															return;
														}
														if (mModel != null
																&& mModel.content != null) {
															String content = mModel.content
																	.replaceAll(
																			"\n",
																			"");
															// Example: 150 characters with maxCharSize 120 shows
															// the first 120.
															if (content
																	.length() > maxCharSize) {
																tv.setText(content
																		.substring(
																				0, maxCharSize));
															} else {
																tv.setText(content);
															}
														}
														tv.setVisibility(View.VISIBLE);
														bar.setVisibility(View.GONE);
														layout.invalidate();
													}
												});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					lastId = model.newsId;
				}
			}else if(type == 2){
				// Type 2 needs no fetch; the text shows repeatcount as it is.
				tv.setVisibility(View.VISIBLE);
				bar.setVisibility(View.GONE);
				tv.setText(model.repeatcount);
			}
		} else {
			// Content is already known, so it is shown at once with the same newline removal and
			// cut as a fetched reply.
			tv.setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);
			String content = model.content.replaceAll("\n", "");
			if (content.length() > maxCharSize) {
				tv.setText(content.substring(0, maxCharSize));
			} else {
				tv.setText(content);
			}
		}
		return layout;
	}

	@Override
	public synchronized void OnSkyCallback(SkyCallbackData scd) {
		// Example: hovering A starts serial 5, then hovering B starts serial 6; the reply for 5
		// fails this check and is dropped. The id check also skips a reply for an item that was
		// already loaded, since lastId was reset for it.
		if (newsSerial == scd.SerialNum && mModel.newsId.equals(lastId)) {
			try {
				// Any failure here, including an empty data list, is caught and printed, and the
				// bar stays showing.
				String content = XmlAssist.ContentXmlParse(new String(
						((SkyNewsResponse) scd.data.get(0)).a_bytes));
				if (mModel != null) {
					mModel.content = content;
				}
				// loaded: a reloaded list's new model of this item fetches again
				lastId = "";
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mModel != null) {
							if (mModel.content != null) {
								String content = mModel.content.replaceAll("\n", "");
								if (content.length() > maxCharSize) {
									tv.setText(content.substring(0, maxCharSize));
								} else {
									tv.setText(content);
								}
							}
						}
						tv.setVisibility(View.VISIBLE);
						bar.setVisibility(View.GONE);
						layout.invalidate();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
