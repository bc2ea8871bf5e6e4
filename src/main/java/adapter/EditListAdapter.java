/*
 * Backs an Android list of RowItemModel rows that can be reordered, marked for deletion and, when
 * type is 1, edited through two numeric EditText fields. getView inflates one of two row layouts,
 * caches an EditHolder in each view's tag and rebinds labels, position tags and the delete mark on
 * every call. Touch callbacks and drag change dataList in place: they move a row to the top,
 * toggle isDisable, remove marked rows through the shared deleteButton or move a dragged row, then
 * call notifyDataSetChanged so getView redraws. Typed values flow back into the rows when a field
 * loses focus, keyed by the position in its tag and its id 1 or 2.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import datamodel.ImageViewModel;
import datamodel.RowItemModel;

import eventinterface.OnRowClickListener;
import eventinterface.TouchEventListener;

import java.util.ArrayList;
import java.util.List;

import listener.InvokeOnMainThreadListener;

import ui.CYTextView;
import ui.ShapeBackground;
import ui.UIButton;
import ui.UIEditableListView;
import ui.screen.UIScreen;

import util.SkinUtil;
import util.StringUtils;

import wind.adf.R;

/**
 * Acts as the listener for every row control, so each callback finds its row through the
 * EditHolder stored in the touched view's tag. deleteButton must be assigned before any row is
 * toggled, since both toggle paths call it without a null check.
 */
public class EditListAdapter extends BaseAdapter implements
		View.OnTouchListener, TouchEventListener, InvokeOnMainThreadListener,
		UIEditableListView.DragListener, View.OnFocusChangeListener {
	private LayoutInflater mInflater;
	public List<RowItemModel> dataList;
	public OnRowClickListener onRowClickListener;
	public View TempView;
	public UIButton deleteButton;
	/**
	 * Holders collected by getView for setEdit to walk; a new holder joins only when isScroll is
	 * true, while a reused one is added on each rebind.
	 */
	public List<EditHolder> holderList = new ArrayList<EditHolder>();
	private int SCROLL_WIDTH = 60; // 滑动值
	private boolean isScroll = true;
	/**
	 * Applied only when a row view is first inflated, so changing it later leaves recycled rows
	 * with their old colour.
	 */
	public int bgColor = Color.WHITE;
	private int topColor = Color.GRAY, bottomColor = Color.WHITE;
	private boolean isReFresh = false;
	/**
	 * type 1 selects the input layout with two EditText fields; any other value uses the plain
	 * label layout. listIndex is copied into each newly created holder.
	 */
	public int type, listIndex;
	/**
	 * Optional; when null, the scrolling that follows a delete toggle is skipped.
	 */
	public UIEditableListView editableListView;

	public EditListAdapter(Context context, List<RowItemModel> listData) {
		mInflater = LayoutInflater.from(context);
		dataList = listData;
		this.context = context;
		// Replaces the default of 60 with an eighth of the screen width, e.g. 90 on a
		// 720-pixel-wide screen.
		SCROLL_WIDTH = UIScreen.screenWidth / 8;
	}

	public EditListAdapter(Context context, List<RowItemModel> listData,
			boolean isScroll) {
		mInflater = LayoutInflater.from(context);
		dataList = listData;
		this.context = context;
		this.isScroll = isScroll;
		SCROLL_WIDTH = UIScreen.screenWidth / 8;
	}

	public boolean isReFresh() {
		return isReFresh;
	}

	public void setReFresh(boolean isReFresh) {
		this.isReFresh = isReFresh;
	}

	public Context context;

	/**
	 * Per-row view cache kept in the row view's tag and in the tags of setTopButton and
	 * deleteImage, so touch callbacks can reach the row. itemIndex is rebound to the current
	 * position on every getView.
	 */
	public final class EditHolder {
		public int ListIndex;
		// sortButton--拖拽，setTopButton--置顶，deleteImage--删除；
		public UIButton sortButton, setTopButton, deleteImage;
		public boolean isShow;// 滑动点击图片闭合标志
		public CYTextView leftLabel;
		public EditText centerView;
		// 右侧两种样式，rightLabel--未滑动显示，rightView--滑动时显示；
		public TextView rightLabel, whileLine, grayLine;
		public EditText rightView;
		public ViewGroup mainLayout;
		public View relativeLayout;
		public int itemIndex;
		public boolean isScrolled = true;
	}

	public void setListener(OnRowClickListener listener) {
		onRowClickListener = listener;
	}

	public void setData(List<RowItemModel> data) {
		dataList = data;

	}

	/**
	 * Only the height is kept. It sizes the sortButton icon at two fifths of the row height when a
	 * row view is first inflated, so it must be called before rows are created; height 100 gives a
	 * 40-pixel icon.
	 */
	public void setRowRect(int w, int h) {
		this.height = h;
	}

	private int height;

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * Rows are reached through dataList directly; the adapter reports no item object and id 0 for
	 * every position.
	 */
	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setDividerColor(int topColor, int bottomColor) {
		this.topColor = topColor;
		this.bottomColor = bottomColor;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EditHolder holder;
		// A new row view is inflated and wired only here. Recycled views keep their listeners and
		// watchers, so only position-dependent state is refreshed for them.
		if (convertView == null) {
			holder = new EditHolder();
			// 缓存对象
			holder.itemIndex = position;
			if (type == 1) {
				convertView = mInflater.inflate(R.layout.editrectiteminput,
						null);
			} else {
				convertView = mInflater.inflate(R.layout.editrectitem, null);
			}
			convertView.setBackgroundColor(bgColor);
			// 如果是拖拽列表就置顶，是收藏就删除；
			holder.setTopButton = (UIButton) convertView
					.findViewById(R.id.setTopButton);
			// Wired only when the inflated layout contains a setTopButton.
			if (holder.setTopButton != null) {
				holder.setTopButton.setOnTouchListener(this);
				holder.setTopButton.setTag(holder);
				holder.setTopButton.setImageModel(new ImageViewModel(
						R.drawable.sort_top, R.drawable.sort_top_focus));
			}
			holder.mainLayout = (ViewGroup) convertView
					.findViewById(R.id.mainRow);

			// 删除图标；
			holder.deleteImage = (UIButton) convertView
					.findViewById(R.id.deleteImage);
			holder.deleteImage.setImageModel(new ImageViewModel(
					R.drawable.icon_del, R.drawable.icon_del_click, StringUtils
							.dipToPx(20.0f), StringUtils.dipToPx(20.0f)));
			holder.deleteImage.isCancelDown = true;
			// deleteImage reports through touchEvent via setTouchListener, whereas setTopButton
			// and leftLabel go through onTouch via setOnTouchListener.
			holder.deleteImage.setTouchListener(this);
			holder.deleteImage.setTag(holder);
			// 需要输入；
			if (type == 1) {
				holder.leftLabel = (CYTextView) convertView
						.findViewById(R.id.leftLabel);
				holder.leftLabel.setTag(holder);
				holder.leftLabel.setOnTouchListener(this);

				holder.centerView = (EditText) convertView
						.findViewById(R.id.centerLabel);
				holder.centerView.setOnFocusChangeListener(this);
				holder.centerView.setTag(position);
				// The ids 1 and 2 tell onFocusChange whether to write centerlabel or rightlabel;
				// the tag holds the row position it writes to.
				holder.centerView.setId(1);
				holder.centerView
						.setBackgroundDrawable(ShapeBackground
								.getShapeBackground().getShape(
										"edit_input_color_solid", 0xff1b1b1b,
										"edit_input_color_stoke", 0xff535353,
										10));
				if (SkinUtil.getFont("stock_edit_text") != null) {
					holder.centerView.setTextColor(SkinUtil.getFont(
							"stock_edit_text").textColor);
					holder.centerView
							.setBackgroundDrawable(ShapeBackground
									.getShapeBackground().getShape(
											"edit_input_color_solid",
											0xff1b1b1b,
											"edit_input_color_stoke",
											0xff535353, 10));
				}
				// A trailing "." is removed by deleting at changeStart, the offset onTextChanged
				// recorded for the last character the edit left: the dot just typed, or the one
				// before the digit just erased.
				holder.centerView.addTextChangedListener(new TextWatcher() {
					int changeStart = 0;

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Example: typing "." after "12" gives start 2 and count 1, so changeStart
						// is 2 and range 2–3 is deleted, leaving "12". That deletion re-enters
						// with count 0 and sets changeStart to 1, and the shorter text no longer
						// ends with a dot.
						changeStart = start + count - 1;
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s.toString().endsWith(".")) {
							s.delete(changeStart, changeStart + 1);
						}
					}
				});

				holder.rightView = (EditText) convertView
						.findViewById(R.id.rightLabel);
				holder.rightView.setOnFocusChangeListener(this);
				holder.rightView.setTag(position);
				holder.rightView.setId(2);
				holder.rightView
						.setBackgroundDrawable(ShapeBackground
								.getShapeBackground().getShape(
										"edit_input_color_solid", 0xff1b1b1b,
										"edit_input_color_stoke", 0xff535353,
										10));
				if (SkinUtil.getFont("stock_edit_text") != null) {
					holder.rightView.setTextColor(SkinUtil.getFont(
							"stock_edit_text").textColor);
					holder.rightView
							.setBackgroundDrawable(ShapeBackground
									.getShapeBackground().getShape(
											"edit_input_color_solid",
											0xff1b1b1b,
											"edit_input_color_stoke",
											0xff535353, 10));
				}
				holder.rightView.addTextChangedListener(new TextWatcher() {
					int changeStart = 0;

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Where the edit began, which for a single typed character is the offset
						// of that character.
						changeStart = start;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Each s.delete below re-runs this watcher on the shortened text before
						// the current call continues.
						String text = s.toString();
						int posDot = text.indexOf(".");
						// With no dot, or a dot in front, at most five characters are allowed.
						// Typing "6" after "12345" (start 5) deletes range 5–6 and leaves "12345".
						if (posDot <= 0) {
							if (text.length() > 5) {
								s.delete(changeStart, changeStart + 1);
							}
							return;
						}
						// More than three decimals drops the fourth: "1.2345" has posDot 1 and
						// four decimals, so range 5–6 is removed, giving "1.234".
						if (text.length() - posDot - 1 > 3) {
							s.delete(posDot + 4, posDot + 5);
						}
						// An integer part longer than five digits removes the character just
						// inserted, at the same changeStart.
						if (posDot > 5) {
							s.delete(changeStart, changeStart + 1);
						}
					}
				});
			} else {
				holder.leftLabel = (CYTextView) convertView
						.findViewById(R.id.leftLabel);
				holder.rightLabel = (TextView) convertView
						.findViewById(R.id.rightLabel);
			}
			// 拖拽或收藏置顶图标；
			holder.sortButton = (UIButton) convertView
					.findViewById(R.id.sortButton);

			holder.sortButton.setImageModel(new ImageViewModel(
					R.drawable.btn_move, R.drawable.btn_move, (height * 2) / 5,
					(height * 2) / 5));
			holder.sortButton.setTouchListener(this);

			// Set once when the view is created; it is not updated when the view is recycled.
			holder.ListIndex = listIndex;

			convertView.setTag(holder);
			if (isScroll)
				holderList.add(holder);
		} else {
			// Recycled view: the cached holder points at the new position. Fields whose model
			// label is null keep whatever the previous row showed.
			holder = (EditHolder) convertView.getTag();
			holder.setTopButton.setTag(holder);
			holder.itemIndex = position;
			holderList.add(holder);
		}
		if (dataList.get(position).leftLabel != null) {
			holder.leftLabel.setVisibility(View.VISIBLE);
			holder.leftLabel.setText(dataList.get(position).leftLabel.label);
			holder.leftLabel.setTextColor("common_black", Color.WHITE);
		}
		if (dataList.get(position).centerlabel != null && type == 1) {
			holder.centerView.setVisibility(View.VISIBLE);
			holder.centerView.setText(dataList.get(position).centerlabel.label);
		}
		if (dataList.get(position).rightlabel != null) {
			if (type == 1) {
				holder.rightView.setVisibility(View.VISIBLE);
				holder.rightView.setText(dataList.get(position).rightlabel.label);
			} else {
				holder.rightLabel.setVisibility(View.VISIBLE);
				holder.rightLabel
						.setText(dataList.get(position).rightlabel.label);
			}
		}

		// 仅输入样式有编辑框
		if (holder.rightView != null) {
			// The tag is updated before clearFocus, so a focus-loss write in onFocusChange targets
			// this row's position.
			holder.rightView.setTag(position);
			holder.rightView.clearFocus();
		}
		if (holder.centerView != null) {
			holder.centerView.setTag(position);
			holder.centerView.clearFocus();
		}
		// The delete icon's focused look mirrors the row's isDisable mark.
		holder.deleteImage.setFocus((dataList.get(position).isDisable));
		// While isReFresh is set, every bound row gets isShow false.
		if (isReFresh) {
			holder.isShow = !isReFresh;
		}

		return convertView;
	}

	/**
	 * Copies both EditText values of the row view into the model at pos. Any exception is printed
	 * and swallowed, so if the center copy fails the right copy is not attempted.
	 */
	public void setListLabel(int pos, View view) {
		try {
			dataList.get(pos).centerlabel.setText(((EditHolder) view.getTag()).centerView
							.getText().toString());
			dataList.get(pos).rightlabel
					.setText(((EditHolder) view.getTag()).rightView.getText()
							.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Inserts a blank RowItemModel at the index, shifting that row and every later one down by
	 * one, then redraws.
	 */
	public void changePosition(int postion) {
		RowItemModel obj = new RowItemModel(null, null, null, null);
		dataList.add(postion, obj);
		notifyDataSetChanged();
	}

	/**
	 * DOWN gives a UIButton its pressed look and UP or CANCEL clears it; returning true consumes
	 * every event.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (view instanceof UIButton) {
				((UIButton) view).setFocus(true);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (view instanceof UIButton) {
				((UIButton) view).setFocus(false);
			}

			// A UIButton carrying a holder is the set-top button, and its row moves to index 0.
			// For example, [A,B,C] with B tapped becomes [B,A,C].
			if (view instanceof UIButton && view.getTag() != null) {
				EditHolder holder = (EditHolder) view.getTag();
				RowItemModel obj = dataList.get(holder.itemIndex);
				dataList.remove(holder.itemIndex);
				dataList.add(0, obj);
				// The button and both fields are tagged with 0, the row's new position; getView
				// puts the holder back on the button when it rebinds.
				view.setTag(0);
				holder.centerView.setTag(0);
				holder.rightView.setTag(0);

				notifyDataSetChanged();
			} else {

				// Any other view toggles its row's isDisable mark, following the same rules as the
				// deleteImage path in touchEvent.
				EditHolder holder = (EditHolder) view.getTag();
				dataList.get(holder.itemIndex).isDisable = !dataList
						.get(holder.itemIndex).isDisable;// 收藏列表删除

				if (dataList.get(holder.itemIndex).isDisable == false) {

					// Unmarking: deleteButton stays visible only while some row is still marked.
					// If the last row is on screen, the list scrolls smoothly to it.
					boolean isShow = false;
					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i).isDisable == true) {
							isShow = true;
							break;
						}
					}
					if (isShow) {
						deleteButton.setVisibility(View.VISIBLE);
						deleteButton.setTouchListener(this);
						if (editableListView != null
								&& editableListView.getLastVisiblePosition() == dataList
										.size() - 1) {
							editableListView
									.smoothScrollToPosition(dataList.size() - 1);
						}

					} else {
						deleteButton.setVisibility(View.GONE);
						deleteButton.setTouchListener(this);
					}
				} else {
					// Marking the row shown last on screen while deleteButton is hidden schedules
					// hander to move the selection 60 ms later, after deleteButton has been shown
					// below.
					if (editableListView != null
							&& editableListView.getLastVisiblePosition() == holder.itemIndex) {
						if (deleteButton.getVisibility() != View.VISIBLE) {
							Message m = hander.obtainMessage();
							m.what = editableListView.getFirstVisiblePosition();
							hander.sendMessageDelayed(m, 60);
						}
					}

					deleteButton.setVisibility(View.VISIBLE);
					deleteButton.setTouchListener(this);
				}
				notifyDataSetChanged();
				deleteButton.setFocus(false);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (view instanceof UIButton) {
				((UIButton) view).setFocus(false);
			}
		}
		return true;
	}


	/**
	 * msg.what carries the first visible position, and the selection lands two rows below it;
	 * first visible 10 selects 12.
	 */
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			editableListView.setSelection(msg.what + 2);
		}
	};

	/**
	 * windCode of each row removed through deleteButton, appended in list order and never cleared
	 * here.
	 */
	public List<String> windCodeList = new ArrayList<String>();

	@Override
	public void touchEvent(View view, MotionEvent event) {

		// Releasing deleteButton removes every marked row. i-- keeps the scan on the index the
		// next row slides into, so adjacent marked rows are both removed.
		if (deleteButton == view) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				for (int i = 0; i < dataList.size(); i++) {
					if (dataList.get(i).isDisable) {
						windCodeList.add(dataList.get(i).windCode);
						dataList.remove(i);
						i--;
					}
				}
				deleteButton.setVisibility(View.GONE);
				notifyDataSetChanged();
			}
			return;
		}

		EditHolder holder = (EditHolder) view.getTag();
		if (holder == null)
			return;

		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& view == holder.sortButton) {
			return;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only a deleteImage release toggles the mark, and only while isCancel is false;
			// isCancel is reset after every release, whichever view sent it.
			if (!isCancel && view == holder.deleteImage) {
				dataList.get(holder.itemIndex).isDisable = !dataList
						.get(holder.itemIndex).isDisable;// 收藏列表删除

				// Same show, hide and scroll rules as in onTouch: deleteButton remains while any
				// row is marked.
				if (dataList.get(holder.itemIndex).isDisable == false) {

					boolean isShow = false;
					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i).isDisable == true) {
							isShow = true;
							break;
						}
					}
					if (isShow) {
						deleteButton.setVisibility(View.VISIBLE);

						if (editableListView != null
								&& editableListView.getLastVisiblePosition() == dataList
										.size() - 1) {
							editableListView
									.smoothScrollToPosition(dataList.size() - 1);
						}

						deleteButton.setTouchListener(this);
					} else {
						deleteButton.setVisibility(View.GONE);
						deleteButton.setTouchListener(this);
					}
				} else {
					if (editableListView != null
							&& editableListView.getLastVisiblePosition() == holder.itemIndex) {
						if (deleteButton.getVisibility() != View.VISIBLE) {
							Message m = hander.obtainMessage();
							m.what = editableListView.getFirstVisiblePosition();
							hander.sendMessageDelayed(m, 60);
						}
					}

					deleteButton.setTouchListener(this);
					deleteButton.setVisibility(View.VISIBLE);
				}
				notifyDataSetChanged();
			}
			isCancel = false;

		}
	}

	private boolean isCancel;

	/**
	 * isShow true shows sortButton and the predelete_two background; false hides sortButton and
	 * uses predelete. deleteImage then turns a quarter turn about its centre over 420 ms and keeps
	 * the end angle.
	 */
	public void setDeleteAnimation(EditHolder holder) {

		holder.sortButton.setVisibility((holder.isShow) ? View.VISIBLE
				: View.GONE);
		holder.deleteImage.setTextBG((holder.isShow) ? R.drawable.predelete_two
				: R.drawable.predelete);
		// 实例化一个旋转动画
		RotateAnimation rotate = new RotateAnimation(0, 90,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setFillAfter(true);
		rotate.setDuration(420);
		holder.deleteImage.startAnimation(rotate);

		// Fades from opaque to clear when isShow is set, otherwise the reverse; on end the
		// listener hides the view held in obj.
		UIAlphaAnimation myAnimation_Alpha = new UIAlphaAnimation(
				(holder.isShow) ? 1.0f : 0.0f, (!holder.isShow) ? 1.0f : 0.0f);
		myAnimation_Alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (animation instanceof UIAlphaAnimation) {
					((UIAlphaAnimation) animation).obj
							.setVisibility(View.GONE);
				}
			}
		});
		myAnimation_Alpha.setFillAfter(true);
		myAnimation_Alpha.setDuration(500);
	}

	@Override
	public void InvokeOnMainThread(Object args) {

	}

	public void dispose() {
		onRowClickListener = null;
	}

	class UIAlphaAnimation extends AlphaAnimation {
		public UIAlphaAnimation(float fromAlpha, float toAlpha) {
			super(fromAlpha, toAlpha);
		}

		public View obj;
	}

	/**
	 * Forwards to the registered listener; before setListener or after dispose it does nothing.
	 */
	public void callBackListener(View view, int pos) {
		if (onRowClickListener != null) {
			onRowClickListener.onRowClick(view, pos);
		}
	}

	/**
	 * The int variant redraws the list; the Object variant above does nothing.
	 */
	@Override
	public void InvokeOnMainThread(int obj) {

		notifyDataSetChanged();
	}

	private boolean isEdit;

	/**
	 * Toggles isEdit only for adapters built with isScroll true. When leaving edit mode, it builds
	 * a 390 ms fade for each holder in holderList, from opaque to clear when isShow is set,
	 * otherwise the reverse.
	 */
	public void setEdit() {

		if (isScroll) {
			isEdit = !isEdit;
			if (!isEdit) {
				// 删除与收藏删除

				for (int i = 0; i < holderList.size(); i++) {
					UIAlphaAnimation alphaAnimation = new UIAlphaAnimation(
							holderList.get(i).isShow ? 1f : 0f,
							holderList.get(i).isShow ? 0f : 1f);

					alphaAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									if (animation instanceof UIAlphaAnimation) {
										((UIAlphaAnimation) animation).obj
												.setVisibility(View.GONE);
									}
								}
							});

					alphaAnimation.setFillAfter(true);
					alphaAnimation.setDuration(390);
				}

			}
		}
	}

	/**
	 * A from below 0 unhides the row at to, and from equal to to hides it. Otherwise the row
	 * moves: drag(0,2) on [A,B,C] gives [B,C,A], where B at index 0 is unhidden with
	 * isScrollAnimation 1 (2 for an upward move) and A at index 2 is hidden.
	 */
	@Override
	public void drag(int from, int to) {
		try {
			if (from >= 0) {
				if (from == to) {
					dataList.get(to).isHidden = true;
				} else {
					RowItemModel obj = dataList.get(from);
					dataList.remove(from);
					dataList.add(to, obj);

					dataList.get(from).isHidden = false;
					dataList.get(from).isScrollAnimation = from >= to ? 2 : 1;
					dataList.get(to).isHidden = true;
				}

			} else {
				dataList.get(to).isHidden = false;
			}

			refreshList();

		} catch (Exception e) {
			refreshList();
		}
	}

	/**
	 * On focus loss, the text is saved into the row at the tag's position: id 1 writes centerlabel
	 * and id 2 writes rightlabel, and positions at or past the list end are skipped. The normal
	 * shape background is then restored; on focus gain the focus background is used instead.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof EditText) {
			if (hasFocus == false) {
				if(v.getId() == 1){
					// For the center field any exception, such as a null centerlabel, is ignored.
					try {
						if(Integer.parseInt(v.getTag().toString()) < dataList.size()){
							dataList.get(Integer.parseInt(v.getTag().toString())).centerlabel.label = ((EditText) v)
									.getText().toString();
						}
					} catch (Exception e) {
						
					}
				}else if(v.getId() == 2){
					// A placeholder row from changePosition has no label to take the text.
					if(Integer.parseInt(v.getTag().toString()) < dataList.size()
							&& dataList.get(Integer.parseInt(v.getTag().toString())).rightlabel != null){
						dataList.get(Integer.parseInt(v.getTag().toString())).rightlabel.label = ((EditText) v)
								.getText().toString();
					}
				}
				v.setBackgroundDrawable(ShapeBackground
						.getShapeBackground().getShape(
								"edit_input_color_solid", 0xff1b1b1b,
								"edit_input_color_stoke", 0xff535353,
								10));
			} else {
				v.setBackgroundResource(R.drawable.roundeditbgfocus);
			}	
		}
	}

	private void refreshList() {
		notifyDataSetChanged();
	}
	/**
	 * Runs setDeleteAnimation on the EditHolder passed in msg.obj, on this handler's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setDeleteAnimation((EditHolder) msg.obj);
		}
	};
}
