/*
 * Builds a one-row info bar for a kline chart. The constructor inflates a layout, binds a date
 * view and moving-average views, gives them all the scale font, and adds the bar to the parent in
 * the GONE state. setItem fills in the date and the MA5, MA10 and MA20 values from a data item.
 * setHidden and setVisibility show or hide the bar, and dispose drops the date and MA text-view
 * references.
 */
package wind.android.activity.speed.view.speedmanager;

import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import datamodel.speed.NewKLineDataItem;

import ui.UIFont;

import util.StringUtils;

import wind.adf.R;
import wind.android.ui.UITextView;

public class KlineMoveView {
    /**
     * Copied from BaseLine.scaleFont once, when the object is created.
     */
    public final UIFont scaleFont = BaseLine.scaleFont;

	private ViewGroup parent;

	private LinearLayout relativeLayout;
	private View moveView;
	private int precision;

	private UITextView tmTextMa20;
	private UITextView tmTextMa10;
	private UITextView tmTextMa5;

	private UITextView mTextMa20;
	private UITextView mTextMa10;
	private UITextView mTextMa5;
	private UITextView mDataTime;
    private LinearLayout.LayoutParams params;
	public KlineMoveView(ViewGroup view,int precision) {
		parent = view;

		this.precision = precision;

		LayoutInflater inflate = (LayoutInflater) parent.getContext()
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		moveView = inflate.inflate(
				R.layout.speed_top_moveview, null);
		moveView.setId(99999);

		mDataTime = (UITextView) moveView
				.findViewById(R.id.kline_top_move_date);
		mTextMa5 = (UITextView) moveView
				.findViewById(R.id.kline_top_move_ma5);
		mTextMa10 = (UITextView) moveView
				.findViewById(R.id.kline_top_move_ma10);
		mTextMa20 = (UITextView) moveView
				.findViewById(R.id.kline_top_move_ma20);
		tmTextMa5 = (UITextView) moveView
				.findViewById(R.id.kline_top_move_tma5);
		tmTextMa10 = (UITextView) moveView
				.findViewById(R.id.kline_top_move_tma10);
		tmTextMa20 = (UITextView) moveView
				.findViewById(R.id.kline_top_move_tma20);
        mDataTime.setFont(scaleFont);
		mTextMa5.setFont(scaleFont);
		mTextMa10.setFont(scaleFont);
		mTextMa20.setFont(scaleFont);
        tmTextMa5.setFont(scaleFont);
        tmTextMa10.setFont(scaleFont);
        tmTextMa20.setFont(scaleFont);

		moveView.setBackgroundColor(0xff434343);

        // 400dp wide, 20dp high
        params=new     LinearLayout.LayoutParams(StringUtils.dipToPx(400), StringUtils.dipToPx(20));
		// The bar is added at a fixed size and then set to GONE, so it takes no layout space until
		// shown.
		parent.addView(moveView,params);
		moveView.setVisibility(View.GONE);
	}

	/**
	 * Hiding sets GONE even while an ancestor is hidden (isShown is false then), and unhiding sets
	 * VISIBLE.
	 */
	public void setHidden(boolean hidden) {
		if (hidden && moveView.getVisibility() == View.VISIBLE) {
			moveView.setVisibility(View.GONE);
		}
		if (!hidden && moveView.isShown()==false) {
			moveView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setVisibility(int visible){
		if (moveView != null) {
			moveView.setVisibility(visible);
		}
	}

	/**
	 * Returns true when the bar and all its ancestors are visible, and false when there is no
	 * view.
	 */
	public boolean getHidden() {
		if (moveView == null) {
			return false;
		} else {
			return moveView.isShown();
		}
	}

	public View getView() {
		return moveView;
	}
	
	public void setItem(NewKLineDataItem item,int precision) {
        String textDate = item.pickKlineDisplayData();
		try {
		    int type=item.klineType;
		    // Kline types 4 to 9 drop the year from the date and always show the time
		    if(type==4 ||
		            type==5 ||
                    type==6 ||
                    type==7 ||
                    type==8 ||
                    type==9){
		        // Drops the first five characters, so a value shaped yyyy/MM/dd becomes MM-dd
		        // followed by a space and the time.
		        textDate =  textDate.substring(5,textDate.length());
		        textDate = textDate.replace("/","-") +" "+item.pickKlineDisplayTime();
		        mDataTime.setText(textDate);
		    }else{
		        String timeTmp=item.pickKlineDisplayTime();
		        // For other types a time of "00:00", in any case, is left out and only the date is
		        // shown.
		        if (timeTmp.equalsIgnoreCase("00:00")) {
		            mDataTime.setText(item.pickKlineDisplayData());
		        } else {
		            mDataTime
		                    .setText(item.pickKlineDisplayData() + " " + timeTmp);
		        }
		    }
        }
        catch (Exception e) {
            // Any exception, such as a date shorter than five characters failing substring, falls
            // back to the raw date.
            mDataTime.setText(item.pickKlineDisplayData());
        }
		// The values are formatted with the precision argument, not the value given to the
		// constructor.
		mTextMa5.setText(FunctionHelp.floatFormat(
				item.getFqAvarage5(), precision));
		mTextMa10.setText(FunctionHelp.floatFormat(
				item.getFqAvarage10(), precision));
		mTextMa20.setText(FunctionHelp.floatFormat(
				item.getFqAvarage20(), precision));
	}

	/**
	 * Only the date and MA5/10/20 references are cleared; moveView and the other text views stay
	 * referenced.
	 */
	protected void dispose(){
	    mDataTime = null;
	    mTextMa5 = null;
	    mTextMa10 = null;
	    mTextMa20 = null;
	}
}
