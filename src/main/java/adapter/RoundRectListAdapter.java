/*
 * Adapts a list of RowItemModel entries into rounded-rectangle table rows, one row per entry, each
 * with an optional left icon, left label, right label and right icon. getView inflates or reuses a
 * row, caches its children in a ViewHolder and fills them from the model. Theme text colours
 * replace each label's normal colour unless keepChageStyle is set. The adapter registers itself as
 * every row's touch listener: a press highlights the row with a background chosen by its position,
 * dragging outside the row cancels, and a release passes the event to touchEventListener.
 * setRowRect and setLeftLabelSingleLine take effect only on rows inflated after they are called.
 */
package adapter;

import activity.MainUIActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import datamodel.RowItemModel;

import eventinterface.TouchEventListener;

import java.util.List;

import ui.UIImage;
import ui.UILabel;

import util.FontModel;
import util.SkinUtil;
import util.StringUtils;

import wind.adf.R;

/**
 * 圆角矩形点阵表格的适配器
 */
public class RoundRectListAdapter extends BaseAdapter implements View.OnTouchListener {
	/**
	 * Read only when a row view is first inflated, so changing it later leaves already inflated
	 * rows as they are.
	 */
	private boolean isLeftLabelSingleLine = false;
	/**
	 * Receives the row view and the up event (or, in one mode, the cancel event) from
	 * callBackListener; while null, touches only toggle the highlight.
	 */
	public TouchEventListener touchEventListener;
	/**
	 * Copied into the ViewHolder of every row bound by getView, so the view tag a listener
	 * receives carries this list's index.
	 */
	public int listIndex;

	/**
	 * Indexed directly by position in getView and by holder.itemIndex in setItemFocuse. It is the
	 * caller's own list object, so dispose empties the caller's list too.
	 */
	public List<RowItemModel> dataList;
	private LayoutInflater mInflater;

	/**
	 * Built by setRowRect and applied to a row's RelativeLayout only at inflation.
	 */
	private AbsListView.LayoutParams lp;
	private GradientDrawable gd;

	/**
	 * Shared by all rows. It is set when a drag leaves a row and cleared on the next up or cancel,
	 * suppressing exactly that one callback.
	 */
	private boolean isCancel;

	/**
	 * 是否保留状态更改，即应用默认样式后，是否保留字体颜色值，true：保留，false：不保留
	 */
	public boolean keepChageStyle;
	private int height;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object[] obj = (Object[]) msg.obj;
		}
	};

	/**
	 * 构造器
	 * 
	 * @param context
	 *            UI界面上下文
	 * @param listData
	 *            传入的解析过的数据集
	 */
	public RoundRectListAdapter(Context context, List<RowItemModel> listData) {
		// The inflater taken from the context is what getView uses to create each new row.
		mInflater = LayoutInflater.from(context);
		dataList = listData;
	}

	/**
	 * After this, getCount reports 0 rows and setItemFocuse does nothing; the list passed to the
	 * constructor or setData is emptied, not just released.
	 */
	public void dispose() {
		mInflater = null;
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
		this.touchEventListener = null;
		lp = null;
		gd = null;
	}

	public void setTouchListener(TouchEventListener touchEventListener) {
		this.touchEventListener = touchEventListener;
	}

	/**
	 * A width of 0 maps to MATCH_PARENT and the height is used as given in pixels; for example
	 * setRowRect(0, 90) gives full-width rows 90 px tall.
	 */
	public void setRowRect(int width, int height) {
		lp = new AbsListView.LayoutParams(width == 0 ? AbsListView.LayoutParams.MATCH_PARENT : width, height);
		this.height = height;
	}

	/**
	 * Swaps only the reference; the list view picks up the new rows after notifyDataSetChanged is
	 * called.
	 */
	public void setData(List<RowItemModel> listData) {
		dataList = listData;
	}

	/**
	 * 获取点阵表格的行数
	 * 
	 * @return 返回点阵表格的行数
	 */
	public int getCount() {
		// A null list counts as zero rows.
		return (dataList == null) ? 0 : dataList.size();
	}

	/**
	 * Rows are not looked up through getItem or getItemId; the touch path finds a row's data
	 * through ViewHolder.itemIndex instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 设置按压的背景色
	 * 
	 * @param top
	 *            渐变上面的颜色值
	 * @param bottom
	 *            渐变下面的颜色值
	 */
	public void setPressColor(int top, int bottom) {
		// Stores a two-colour vertical gradient, top colour first, in gd.
		gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { top,
				bottom });
	}

	/**
	 * 显示圆角矩形点阵表格的每行
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Child views are looked up once per inflated row and cached. The holder is tagged on both
		// the row and its RelativeLayout because onTouch receives the RelativeLayout and reads the
		// holder from that view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.roundrectitem, null);
			viewHolder.imageLeft = (UIImage) convertView
					.findViewById(R.id.roundRectItemIcon);
			viewHolder.labelLeft = (UILabel) convertView
					.findViewById(R.id.roundRectItemLeftLabel);
			viewHolder.labelRight = (UILabel) convertView
					.findViewById(R.id.roundRectItemRightLabel);
			viewHolder.imageRight = (UIImage) convertView
					.findViewById(R.id.roundRectItemIconRight);
			viewHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.roundRectItem);
			viewHolder.labelLeft.setSingleLine(getLeftLabelSingleLine());
			if (position != dataList.size() - 1) {
			}
			if (lp != null) {
				viewHolder.relativeLayout.setLayoutParams(lp);
			}
			convertView.setTag(viewHolder);
			viewHolder.relativeLayout.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A reused view may have shown another position, so the index is rebound on every call;
		// setItemFocuse relies on it to pick the model and the corner shape.
		viewHolder.itemIndex = position;
		viewHolder.ListIndex = listIndex;
		viewHolder.relativeLayout.setOnTouchListener(this);
		// A row without a left icon hides the image view.
		if (dataList.get(position).iconLeft != null) {
			viewHolder.imageLeft.setImageModel(dataList.get(position).iconLeft);
		} else {
			viewHolder.imageLeft.setVisibility(View.GONE);
		}

		if (dataList.get(position).leftLabel != null) {
			// Unless keepChageStyle is true, the model's own normalColor is overwritten with the
			// theme's "view_bg" text colour, or with opaque white 0xffffffff when the theme has
			// none. The change is written into the RowItemModel, so it lasts beyond this row.
			FontModel fmNormal = SkinUtil.getFont("view_bg");
			if (this.keepChageStyle == true) {
				dataList.get(position).leftLabel.normalColor = dataList.get(position).leftLabel.normalColor;
			} else {
				if (fmNormal == null) {
					dataList.get(position).leftLabel.normalColor = 0xffffffff;
				} else {
					dataList.get(position).leftLabel.normalColor = fmNormal.textColor;
				}
			}
			viewHolder.labelLeft.setTextModel(dataList.get(position).leftLabel);
		}
		if (dataList.get(position).rightlabel != null) {
			FontModel fmNormal = SkinUtil.getFont("view_bg");
			if (this.keepChageStyle == true) {
				dataList.get(position).rightlabel.normalColor = dataList
						.get(position).rightlabel.normalColor;
			} else {
				if (fmNormal == null) {
					dataList.get(position).rightlabel.normalColor = 0xffffffff;
				} else {
					dataList.get(position).rightlabel.normalColor = fmNormal.textColor;
				}
			}
			// With alignment 2, the right label fills the space to the right of the left label,
			// keeps a 38 dp right margin, and its text is right-aligned and vertically centred.
			if (dataList.get(position).rightlabel.alignment == 2) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);

				lp.addRule(RelativeLayout.RIGHT_OF, viewHolder.labelLeft
						.getId());
				lp.setMargins(0, 0, StringUtils.dipToPx(38.0F), 0);
				viewHolder.labelRight.setLayoutParams(lp);
				viewHolder.labelRight.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
			}
			viewHolder.labelRight
					.setTextModel(dataList.get(position).rightlabel);
		}
		if (dataList.get(position).iconRight != null) {
			viewHolder.imageRight
					.setImageModel(dataList.get(position).iconRight);
		}
		// A disabled row loses focusability and shows both labels in gray; onTouch then swallows
		// its events with no highlight and no callback.
		viewHolder.isDisable = dataList.get(position).isDisable;
		if (viewHolder.isDisable) {
			viewHolder.relativeLayout.setFocusable(false);
			viewHolder.labelLeft.setTextColor(Color.GRAY);
			viewHolder.labelRight.setTextColor(Color.GRAY);
		}
		return convertView;
	}

	/**
	 * Inner class; one instance per inflated row, shared through the tags of the row and its
	 * RelativeLayout.
	 */
	public final class ViewHolder {
		/**
		 * 圆角矩形点阵表格一行的左边图片
		 */
		public UIImage imageLeft;
		/**
		 * 圆角矩形点阵表格一行的左边标题
		 */
		public UILabel labelLeft;
		/**
		 * 圆角矩形点阵表格一行的右边标题
		 */
		public UILabel labelRight;
		/**
		 * 圆角矩形点阵表格一行的右边图片
		 */
		public UIImage imageRight;
		public RelativeLayout relativeLayout;
		/**
		 * Position in dataList of the entry last bound to this row.
		 */
		public int itemIndex;
		public int ListIndex;
		public boolean isDisable;
	}

	/**
	 * Returns true for every event, so the row consumes the whole gesture and receives the
	 * following move, up and cancel events.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (((ViewHolder) v.getTag()).isDisable) {
			return true;
		}
		// The press highlights the row; the highlight stays until an up, a cancel or a drag
		// outside the row.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setItemFocuse((ViewHolder) v.getTag(), true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// On release the highlight is cleared, and the callback fires only if no drag left the
			// row during this gesture; isCancel is then reset for the next gesture.
			setItemFocuse((ViewHolder) v.getTag(), false);
			if (!isCancel) {
				callBackListener(v, event);
			}
			isCancel = false;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// With IS_VERSION_FOUTH, a cancel ends the gesture like an up and may fire the
			// callback; otherwise it only clears the highlight and the drag's cancel mark.
			if (MainUIActivity.getMainController().IS_VERSION_FOUTH) {
				setItemFocuse((ViewHolder) v.getTag(), false);
				if (!isCancel) {
					callBackListener(v, event);
				}
				isCancel = false;
			} else {
				setItemFocuse((ViewHolder) v.getTag(), false);
				isCancel = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Both negations cancel out, so this is true when the pointer is outside the row: for
			// a row 300 px wide, x = -5 or x = 320 is outside, while x = 300 still counts as
			// inside.
			if (!(!(event.getX() < 0 || event.getX() > v.getWidth()
					|| event.getY() < 0 || event.getY() > v.getHeight()))) {
				setItemFocuse((ViewHolder) v.getTag(), false);
				// Marks the gesture so that its closing up or cancel does not fire the callback.
				isCancel = true;
			}
		}
		return true;
	}

	/**
	 * Clears the row's highlight again just before notifying; when no listener is set, nothing
	 * happens here.
	 */
	public void callBackListener(View view, MotionEvent event) {
		if (this.touchEventListener != null) {
			setItemFocuse((ViewHolder) view.getTag(), false);
			touchEventListener.touchEvent(view, event);
		}
	}

	/**
	 * 设置行和所有控件的样式
	 * 
	 * @param holder
	 *            每行的各种控件集合
	 * @param isFocus
	 *            此行是否需要高亮
	 */
	public void setItemFocuse(ViewHolder holder, boolean isFocus) {
		// Returns early after dispose, when there is no data left to read.
		if (dataList == null) {
			return;
		}

		// Only the widgets whose model part is present toggle focus, matching what getView filled
		// in.
		if (dataList.get(holder.itemIndex).iconLeft != null) {
			holder.imageLeft.setImageFocus(isFocus);
		}
		if (dataList.get(holder.itemIndex).leftLabel != null) {
			holder.labelLeft.setTextFocus(isFocus);
		}
		if (dataList.get(holder.itemIndex).rightlabel != null) {
			holder.labelRight.setTextFocus(isFocus);
		}
		if (dataList.get(holder.itemIndex).iconRight != null) {
			holder.imageRight.setImageFocus(isFocus);
		}

		// The highlight shape follows the row's place in the table. With 3 rows, index 0 gets
		// round_top, index 1 corner_shape and index 2 round_bottom; a table of 1 row gets the
		// fully rounded shape.
		if (isFocus) {
			if (holder.itemIndex != 0) {
				if (holder.itemIndex != (getCount() - 1)) {
					holder.relativeLayout
							.setBackgroundResource(R.drawable.app_list_corner_shape);
				} else {
					holder.relativeLayout
							.setBackgroundResource(R.drawable.app_list_corner_round_bottom);
				}
			} else {
				if (holder.itemIndex == (getCount() - 1)) {
					holder.relativeLayout
							.setBackgroundResource(R.drawable.app_list_corner_round);
				} else {
					holder.relativeLayout
							.setBackgroundResource(R.drawable.app_list_corner_round_top);
				}
			}

		} else {
			// When not highlighted the row background is transparent, not a drawable.
			holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Read only when a row is first inflated, so call it before the list shows rows.
	 */
	public void setLeftLabelSingleLine(boolean singleLine) {
		this.isLeftLabelSingleLine = singleLine;
	}

	public boolean getLeftLabelSingleLine() {
		return isLeftLabelSingleLine;
	}
}
