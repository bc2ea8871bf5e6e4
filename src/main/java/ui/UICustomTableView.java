/*
 * Builds a read-only grid of nested LinearLayouts from a parsed TableModel: one horizontal row per
 * tr and one vertical column per td. Each column gets an equal share of the screen width minus 12
 * dp. The content list of each td becomes stacked children. Nested TableModels become
 * UICustomTableViewSub views, non-blank strings become white text cells, and ImageModels become
 * fixed-height cells that load their bitmap through ImageGet and draw it scaled to 284 px tall.
 * Text cells are flagged with whether they sit in the last column or the last row.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import datamodel.html.ImageGet;
import datamodel.html.ImageModel;
import datamodel.html.TableModel;
import datamodel.html.TdModel;

import java.util.ArrayList;
import java.util.List;

import ui.screen.UIScreen;

import util.StringUtils;

/**
 * 表格透传专用
 */
public class UICustomTableView extends LinearLayout{
	Paint paint = new Paint();
	/**
	 * Never assigned in this class, so nested tables receive 0.
	 */
	private int top;
	private int rowHeight;
	private List<List<String>> list;
	public UICustomTableView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public UICustomTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
	}
	/**
	 * Rows are appended after any existing children, so a second call adds the table again below
	 * the first.
	 */
	public void setList(TableModel tableModel,int rowHeight){
		this.rowHeight=rowHeight;
		int rows=tableModel.trModel.size();
		for(int i=0;i<rows;i++){
			LinearLayout rowView=new LinearLayout(getContext());
			rowView.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(rowView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			int cols=tableModel.trModel.get(i).tdModel.size();
			for(int j=0;j<cols;j++){
				TdModel tdModel = tableModel.trModel.get(i).tdModel.get(j);
				//最后一列
				 boolean isRight=false;
				 //最后一行
				 boolean isLast=false;
				 if(j==cols-1){
					 isRight=true;
				 }
				 if(i==rows-1){
					 isLast=true;
				 }
				 // The cell width is (UIScreen.screenWidth minus StringUtils.dipToPx(12)) divided
				 // by cols, using integer division. For example, if the screen width is 1080 and
				 // dipToPx(12) returns 36, three columns get 348 px each.
				 addTDList(tdModel,rowView,(UIScreen.screenWidth-StringUtils.dipToPx(12))/cols,isRight,isLast);
			}
		}
	}
	
	private void addTDList(TdModel tdModel, LinearLayout rowView,int w,boolean isRight,boolean isLast) {
		LinearLayout cloView=new LinearLayout(getContext());
		cloView.setOrientation(LinearLayout.VERTICAL);
		rowView.addView(cloView, new ViewGroup.LayoutParams(w,LayoutParams.WRAP_CONTENT));
		for(int i=0;i<tdModel.contentList.size();i++){
			//套表
			if(!tdModel.contentList.isEmpty()&&tdModel.contentList.get(i) instanceof TableModel){
				// A nested table uses a fixed row height of 42 dp and a fresh, empty list of
				// TextViews.
				UICustomTableViewSub view=new UICustomTableViewSub(getContext(),top);
				view.setList((TableModel) tdModel.contentList.get(i),StringUtils.dipToPx(42),new ArrayList<TextView>());
				cloView.addView(view, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			//文本	
			}else if(!tdModel.contentList.isEmpty()&&tdModel.contentList.get(i) instanceof String){
				// Strings that are blank or exactly "\n" give null and add no cell.
				TableTextView text=getTextView((String)tdModel.contentList.get(i),w);	
				if(text!=null){
					text.isRight=isRight;
					text.isLast=isLast;
					cloView.addView(text);
				}
			}else if(!tdModel.contentList.isEmpty()&&tdModel.contentList.get(i) instanceof ImageModel){
				ImageModel imageModel=(ImageModel)tdModel.contentList.get(i);
				// The image URL goes through the same blank check, so a blank srcUrl adds no cell.
				TableTextView text=getTextView(imageModel.srcUrl,w);
				if(text!=null){
					text.setText(null);
					text.isImage=true;
					text.getIcon(imageModel.srcUrl);
					cloView.addView(text);
					// A height of 289 fits the 284 px drawn image plus 5 px.
					text.setHeight(284+5);
				}
			}
		
		}
	
	}
	private TableTextView getTextView(String lable,int w) {
		TableTextView text=null;
		// The label must be non-null, because equals and trim are called on it directly.
		if(!lable.equals("\n")&&lable.trim().length()!=0){
			text = new TableTextView(getContext()); 
	        text.setTextSize(15);
	        text.setTextColor(Color.WHITE);	 
	        text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL );
	        text.setText(lable);
	        text.setPadding(6, 8, 6, 8);
	        text.setLayoutParams(new LayoutParams(w,LayoutParams.WRAP_CONTENT));
		}
		return text;
	}

	/**
	 * A table cell that draws either wrapped text or a loaded bitmap. The isRight and isLast flags
	 * record its place in the grid.
	 */
	class TableTextView extends CYTextView implements ImageGet.ImageCallback{
		public boolean isRight ;
		public boolean isLast;
		public boolean isImage;
		public Bitmap icon ;
		public TableTextView(Context c) {
			 super(c);
			 // Raises the line limit so long cell text is not cut short.
			 maxlines=300;
		}
		public void getIcon(String url){
			// Loading is asynchronous, and the result arrives through getImage.
			ImageGet.getImage(url, this);
		}
		@Override
		public void getImage(Bitmap bit) {
			icon=bit;
			// postInvalidate works from any thread, so the callback can redraw without switching
			// threads.
			this.postInvalidate();
		}
		@Override
		protected void onDraw(Canvas canvas) {
			if(!isImage){
				super.onDraw(canvas);
			}else {
				
				if(icon!=null){
					// The bitmap is scaled to 284 px tall while keeping its aspect ratio, and is
					// centred horizontally. A 400x200 bitmap becomes 568 wide. If that exceeds the
					// view width it starts at x 0, and the part past the right edge is not shown.
					int imgeW=icon.getWidth()*284/icon.getHeight();
					int startX=(getWidth()-imgeW)/2;
					if(imgeW>getWidth()){
						startX=0;
					}
					canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), new RectF(startX,0,startX+imgeW,284), null);
				}
			}
		}
		
	}
}
