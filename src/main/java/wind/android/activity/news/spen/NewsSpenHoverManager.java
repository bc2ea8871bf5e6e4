/*
 * Shows a floating preview of a news item above a list while a stylus hovers over it, and removes
 * the preview when the hover ends. A caller first passes in the list, its adapter, the parent
 * layout and a type through setResourceView, and optionally calls setStartSpace. It then forwards
 * hover events to onHover. Enter and move events find the row under the pen, highlight it through
 * the adapter, and ask NewsSpenHoverView for a panel with that item's text, placed above or below
 * the pen. An exit event posts a message that HoverHandler uses to remove the panel and clear the
 * highlight.
 */
package wind.android.activity.news.spen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import controller.StackController;

import java.util.ArrayList;
import java.util.List;

import wind.adf.R;
import wind.android.activity.news.NewsViewController;
import wind.android.activity.speed.view.news.NewsListAdapter;
import wind.android.adapter.NewsTitleListAdapter;
import wind.android.model.NewsTitleModel;

public class NewsSpenHoverManager {
	private static NewsSpenHoverManager instance;
	private Context mContext;
	private RelativeLayout mBaseView;
	private ListView mListView;
	private BaseAdapter mAdapter;
	private int startSpace;
	/**
	 * Holds the adapter's items as they were when setResourceView last ran; rows are looked up
	 * here by index, not in the adapter.
	 */
	private List<NewsTitleModel> mData = new ArrayList<NewsTitleModel>();
	private int mType;

	private float lastX, lastY;
	private RelativeLayout hoverLayout;
	/**
	 * Message 0 means "hide the panel"; it is handled later on this handler's thread, so a hover
	 * event that comes before it can cancel it.
	 */
	private HoverHandler hoverHandler = new HoverHandler();

	private NewsSpenHoverManager() {

	}

	/**
	 * Created on the first call; every list shares this one manager, so a later setResourceView
	 * replaces the state set by an earlier list.
	 */
	public static NewsSpenHoverManager getInstance() {
		if (instance == null) {
			instance = new NewsSpenHoverManager();
		}
		return instance;
	}

	/**
	 * Must run before onHover, since showHover dereferences the list, adapter and base view. Only
	 * NewsTitleListAdapter and NewsListAdapter have their data copied; with any other adapter
	 * mData stays empty, and every hover fails the range check.
	 */
	public void setResourceView(Context context, RelativeLayout baseView,
			ListView lv, BaseAdapter adapter, int type) {
		mContext = context;
		mBaseView = baseView;
		mListView = lv;
		mAdapter = adapter;
		mData.clear();
		if(adapter instanceof NewsTitleListAdapter){
			mData.addAll(((NewsTitleListAdapter)adapter).getData());
		}else if(adapter instanceof NewsListAdapter){
			mData.addAll(((NewsListAdapter)adapter).getData());
		}
		mType = type;
	}
	
	/**
	 * Added to the pen's y when placing the panel; any value above zero also selects the smaller
	 * character limit, the narrower margin and the 80-pixel height floor.
	 */
	public void setStartSpace(int startSpace) {
		this.startSpace = startSpace;
	}

	/**
	 * Hover enter/move shows the panel for the row under the pen (showhead: the list has a header
	 * row at position 0); hover exit hides it.
	 */
	public void onHover(View view, MotionEvent event, boolean showhead) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_HOVER_ENTER:
		case MotionEvent.ACTION_HOVER_MOVE:
			// Drops a hide posted by an earlier exit, so leaving and quickly re-entering keeps the
			// panel up.
			hoverHandler.removeMessages(0);
			showHover(event.getX(), event.getY(), showhead);
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			hoverHandler.sendEmptyMessage(0);
			break;
		}
	}

	private void showHover(float x, float y, boolean showhead) {
		// pointToPosition gives -1 when no row is under the pen; with showhead false that becomes
		// 0, which the range check below rejects.
		int index = mListView.pointToPosition((int) x, (int) y);
		if (mData == null) {
			return;
		}
		// The row position is turned into a 1-based index into mData. With showhead false it is
		// shifted by one, so position 0 gives index 1, which is item 0.
		if (!showhead) {
			index = index + 1;
		}
		if (index < 1 || index > mData.size()) {
			return;
		}
		// When the top screen is a NewsViewController with its content showing, the 1-based index
		// goes there instead, and no panel is drawn.
		if (StackController.getInstance().getTopView().getBaseActivity() instanceof NewsViewController
				&& ((NewsViewController) StackController.getInstance()
						.getTopView().getBaseActivity()).getContentVisibility()) {
			((NewsViewController) StackController.getInstance().getTopView()
					.getBaseActivity()).hoverToDetail(index);
			return;
		}
		// index - 1 turns the index back into the 0-based adapter position, which the adapter
		// highlights.
		if (mAdapter instanceof NewsTitleListAdapter) {
			((NewsTitleListAdapter) mAdapter).setSelection(index - 1);
		} else if (mAdapter instanceof NewsListAdapter) {
			((NewsListAdapter) mAdapter).setSelection(index - 1);
		}
		mAdapter.notifyDataSetChanged();
		// 显示hover放大镜
		if (startSpace > 0) {
			NewsSpenHoverView.getInstance().setMaxCharSize(
					NewsSpenHoverView.CHAR_MIN_SIZE);
		} else {
			NewsSpenHoverView.getInstance().setMaxCharSize(
					NewsSpenHoverView.CHAR_MAX_SIZE);
		}
		// getHoverView returns the same layout object on every call, which is why it can be
		// compared with the base view's top child below.
		hoverLayout = NewsSpenHoverView.getInstance().getHoverView(mContext,
				mData.get(index - 1), mBaseView, mType);
		hoverLayout.setBackgroundResource(R.drawable.hover_news_bg);
		// For a base width of 500, the height is 100 and the width is 480. With startSpace above
		// zero, the width becomes 490 and 100 passes the floor of 80. With startSpace at zero, the
		// height is raised to 130.
		int height = mBaseView.getWidth() / 5;
		int width = mBaseView.getWidth() - 20;
		if (startSpace > 0) {
			width = mBaseView.getWidth() - 10;
			if (height < 80) {
				height = 80;
			}
		} else {
			if (height < 130) {
				height = 130;
			}
		}
		// The panel is not the top child yet, so it is added with new params and grows in;
		// otherwise only its top margin is moved.
		if (mBaseView.getChildAt(mBaseView.getChildCount() - 1) != hoverLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					width, height);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// The panel's bottom sits at the pen: y 300, startSpace 0, scroll 0 and height 130
			// give a topMargin of 170. For y 50 this is -80, so the panel moves below the pen
			// (topMargin 50), gets the flipped background and grows from its top-left corner
			// instead of its bottom-left.
			lp.topMargin = (int) y + startSpace + mListView.getScrollY() - height;
			ScaleAnimation sa;
			if (lp.topMargin < 0) {
				lp.topMargin = lp.topMargin + height;
				hoverLayout.setBackgroundResource(R.drawable.hover_news_bg_rotate);
				sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
						0f, Animation.RELATIVE_TO_SELF, 0f);
			} else {
				sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
						0f, Animation.RELATIVE_TO_SELF, 1.0f);
			}
			sa.setDuration(500);
			hoverLayout.startAnimation(sa);
			// A view can have only one parent, so it is detached before being added here.
			if (hoverLayout.getParent() != null) {
				((RelativeLayout) (hoverLayout.getParent()))
						.removeView(hoverLayout);
			}
			mBaseView.addView(hoverLayout, lp);
		} else {
			((RelativeLayout.LayoutParams) hoverLayout.getLayoutParams()).topMargin = (int) y + startSpace
					+ mListView.getScrollY()- height;
			if (((RelativeLayout.LayoutParams) hoverLayout.getLayoutParams()).topMargin < 0) {
				((RelativeLayout.LayoutParams) hoverLayout.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) hoverLayout
						.getLayoutParams()).topMargin
						+ height;
				hoverLayout.setBackgroundResource(R.drawable.hover_news_bg_rotate);
			}
		}
	}

	class HoverHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Acts only while the panel is still the top child, so a repeated exit does
				// nothing. Selection -1 clears the highlight.
				if (mBaseView.getChildAt(mBaseView.getChildCount() - 1) == hoverLayout) {
					mBaseView.removeViewAt(mBaseView.getChildCount() - 1);
					if (mAdapter instanceof NewsTitleListAdapter) {
						((NewsTitleListAdapter) mAdapter).setSelection(-1);
					} else if (mAdapter instanceof NewsListAdapter) {
						((NewsListAdapter) mAdapter).setSelection(-1);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
