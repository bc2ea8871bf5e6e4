/*
 * Lays out a parsed HTML table as rows of horizontal TableLinearLayouts, stacked in one vertical
 * LinearLayout inside a horizontal scroll view. setList walks each row's cells and sizes them from
 * the column count of the first row that has cells. It hands each cell to addTDList, which builds
 * text views through getTextView and image views that load from a local file or download and then
 * record the file through saveImageCache. Every text view made is also appended to the caller's
 * textList. The outer content view asks isNeedScroll whether a drag belongs to this table, and
 * onTouchEvent marks this table as the one being touched.
 */
package ui;

import activity.MainUIActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import database.DBBase;

import datamodel.html.ImageGet;
import datamodel.html.ImageModel;
import datamodel.html.TableModel;
import datamodel.html.TdModel;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ui.screen.UIScreen;

import util.SkinUtil;
import util.StringUtils;

import wind.adf.R;

public class UICustomTableViewSub extends HorizontalScrollView {
	private int colWidth;
	private int rowHeight;
	private int maxCols = 0;//最大列数
	/**
	 * Starts at -1 until the first row with cells is measured. It then becomes 0 when the columns
	 * are squeezed to the screen width, or the full content width in pixels when wider;
	 * isNeedScroll compares the scroll position against it.
	 */
	private int totalWidth = -1;//是否需要滚动条计算方法
	private List<TextView> textList;
	private LinearLayout mainView;
	public HTMLContentView contentView;
	private static final String SPE_TAG = "\n";
	/**
	 * Holds the cell count of the row being built; addTDList reads it to widen a lone cell.
	 */
	private int rowCols;//当前行列数
	/**
	 * Stores top as the table's vertical offset for isNeedScroll; the AttributeSet constructor
	 * leaves it 0.
	 */
	public UICustomTableViewSub(Context context,int top) {
		super(context);
		colWidth = StringUtils.dipToPx(100);
		mainView = new LinearLayout(this.getContext());
		mainView.setOrientation(LinearLayout.VERTICAL);
		this.top = top;
	}
	
	public UICustomTableViewSub(Context context, AttributeSet attrs) {
		super(context, attrs);
		colWidth = StringUtils.dipToPx(100);
		mainView = new LinearLayout(this.getContext());
		mainView.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Call this only once per instance: it adds mainView as this scroll view's child, and a
	 * HorizontalScrollView accepts only one direct child.
	 */
	public void setList(TableModel model,int rowHeight,List<TextView> textList){
		this.rowHeight = rowHeight;
		int rows = model.trModel.size();
		this.textList = textList;
		addView(mainView,new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));//点位于最外层，横向滚动	
		mainView.setOrientation(LinearLayout.VERTICAL);//内容放在最内层
		for (int i = 0; i < rows; i++) {
			TableLinearLayout rowView = new TableLinearLayout(this.getContext());//行
			if (i == 0) {//如果为第一层，添加上方分割线
				rowView.isFirst = true;
			}
			if (i == rows -1) {//如果为最后一层
				rowView.isLast = true;
			}
			
			rowView.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams row = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mainView.addView(rowView, row);	
			
			int cols = model.trModel.get(i).tdModel.size();
			// Sums maxCols from the colSpans of the first row that has cells; once a cell sets
			// totalWidth to 0 or more, later rows keep that count. Example: spans 1, 2, 1 give
			// maxCols 4.
			if (totalWidth<0) {
				for (int c = 0; c <cols; c++) {
					TdModel t = model.trModel.get(i).tdModel.get(c);
					maxCols+=t.colSpan;
				}
			}
			// Every row gets the table's column count, not its own; dispatchDraw uses it to
			// recognise a one-column table.
			rowView.colSpan = maxCols;
			rowCols = cols;
			int spanCols = 0;//当前行已占列数
			for (int c = 0; c <cols; c++) {
				TdModel m = model.trModel.get(i).tdModel.get(c);
				// Up to four columns share the screen width minus 20dp. Example: a 960px screen
				// with 20dp = 40px and three columns gives (960-40)/3 = 306px each. More columns
				// get a fixed 100dp each, so the row grows wider than the screen.
				if (maxCols<=4) {
					colWidth = (UIScreen.screenWidth-StringUtils.dipToPx(20))/maxCols;
					totalWidth = 0;
				}else{
					colWidth = StringUtils.dipToPx(100);
					if (totalWidth<=0) {
						totalWidth=colWidth*maxCols;
					}
				}
				// A cell starting with a nested table still goes through addTDList, which shows
				// only the strings and images around that table.
				if (!m.contentList.isEmpty()&&m.contentList.get(0) instanceof TableModel) {//单元格中可继续放表格
					addTDList(m, rowView,colWidth*m.colSpan,false,false);
				}else if(!m.contentList.isEmpty()&&m.contentList.get(0) instanceof String) {
					boolean isLastCol = false;//是否为最后一列
					boolean isLastRow = false;//是否为倒数第二行
					if (c ==cols-1) {
						isLastCol = true;
					}
					if (i==rows-2) {
						isLastRow = true;
					}
					if (maxCols<=4) {
						if (c ==cols-1) {//处理最后一列
							// The last column takes the rounding remainder so the row fills the
							// width exactly. Example: 940 - 313*2 = 314px instead of 313. The
							// columns before it are counted with their spans.
							addTDList(m, rowView,UIScreen.screenWidth-StringUtils.dipToPx(20)-colWidth*spanCols, isLastCol,isLastRow);
						}else{
							addTDList(m, rowView,colWidth*m.colSpan,isLastCol,isLastRow);
						}
					}else{
						addTDList(m, rowView,colWidth*m.colSpan,isLastCol,isLastRow);
					}
				}else if(!m.contentList.isEmpty()&&m.contentList.get(0) instanceof ImageModel){
					// Image-first cells get a single column width regardless of colSpan.
					addTDList(m, rowView,colWidth,false,false);
				}else if(m.contentList.isEmpty()){
					// " " is not the newline marker, so this never returns null and a blank
					// column-wide layout is always added to keep later cells aligned.
					UITextView text = getTextView(" ",colWidth);
					if (text!=null) {
						LinearLayout clo = new LinearLayout(this.getContext());
						clo.setOrientation(LinearLayout.VERTICAL);
						LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(colWidth,LayoutParams.WRAP_CONTENT);
						rowView.addView(clo,para);
					}
				}
				// Advanced after every cell whatever its content, so each span counts toward the
				// last column's remaining width.
				spanCols += m.colSpan;
			}
		}
	}
	

	
	/**单元格列表处理*/
	private void addTDList(TdModel t,TableLinearLayout rowView,int w,boolean isLastCol,boolean isLastRow){
		// Joins every String entry with a trailing newline, so ["a","b"] gives "a\nb\n". If any
		// entry is not a String, the cell is instead laid out entry by entry.
		String text = "";

		boolean isAllString = true;
		int s = 0;
		for (s = 0; s < t.contentList.size(); s++) {
			if (t.contentList.get(s) instanceof String) {
				text += t.contentList.get(s)+SPE_TAG;
			}else{
				isAllString = false;
			}
		}
		if (isAllString) {
			// A table of one row holding one cell gets the full width minus 20dp instead of its
			// column width.
			if(rowView.isFirst&&rowView.isLast&&rowCols==1){
				w = UIScreen.screenWidth-StringUtils.dipToPx(20);
			}
			UITextView textV = getTextView(text,w);
			if (textV!=null) {
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(w,LayoutParams.WRAP_CONTENT);
				rowView.addView(textV,para);
			}
		}else{
			//嵌套表格不在此处显示
			for (int i = 0; i < t.contentList.size(); i++) {
				// In mixed cells each string becomes its own view filling the row, while nested
				// table entries fall through without a view.
				if(!t.contentList.isEmpty()&&t.contentList.get(i) instanceof String) {
					UITextView textView = getTextView((String)t.contentList.get(i),w);
					if(textView!=null){//过滤掉无效内容
						LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						rowView.addView(textView,para);
					}
				}else if(!t.contentList.isEmpty()&&t.contentList.get(i) instanceof ImageModel){
					LinearLayout imglin = new LinearLayout(UICustomTableViewSub.this.getContext());
					rowView.addView(imglin, new LinearLayout.LayoutParams(UIScreen.screenWidth-StringUtils.dipToPx(20),StringUtils.dipToPx(180)));
					final ImageModel model = (ImageModel)t.contentList.get(i);
					final ImageView icon = new ImageView(UICustomTableViewSub.this.getContext());
					icon.setImageResource(R.drawable.html_loading);
					// Tries a cached local file first. When it decodes, the icon is shown and
					// continue moves to the next entry, so nothing is downloaded.
					if (HTMLContentView.cacheHtmlImage.get(model.srcUrl) != null) {//从离线里面去获取图片
						try {
							Bitmap bitmap = BitmapFactory.decodeFile(HTMLContentView.cacheHtmlImage.get(model.srcUrl));//从本地加载图片
							if (bitmap != null) {
								icon.setImageBitmap(bitmap);
								imglin.addView(icon);
								continue;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// The alt replacement happens after the cache lookup, so the download and the
					// new cache entry use the alt address as key.
					if (model.alt!=null&&model.alt.startsWith("http://")) {//alt为网络地址时用作图片地址
						model.srcUrl = model.alt;
					}
					
					// Until the callback arrives, the icon shows the loading drawable. The
					// callback writes the bitmap to a timestamp-named .jpg on external storage and
					// records it for later loads. It then sets the bitmap through runOnUiThread so
					// the view is touched on the UI thread.
					ImageGet.getImage(model.srcUrl, new ImageGet.ImageCallback() {
						@Override
						public void getImage(final Bitmap bit) {

							String filepath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							filepath = filepath + "/Acme/Image/html/";
							File dir = new File(filepath);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							String pictureName = System.currentTimeMillis() + "";
							String filename = filepath + pictureName + ".jpg";
							HTMLContentView.saveBitmapToLocal(filename, bit);// 存进本地缓存
							saveImageCache(model.srcUrl, filename);// 将图片路径跟url配置好。方便下次读取

							MainUIActivity.getMainController().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									icon.setImageBitmap(bit);
									
								}
							});

						}
					});
					imglin.addView(icon);
				}
			}
		}
	}
	//下载图片后缓存起来
	private void saveImageCache(String imageUrl, String path) {
		// Rewrites the whole map into one string and stores it under HTML_CACHE_KEY_VALUE, so the
		// stored value lists every entry, not just the new one; iteration is synchronized on the
		// map itself.
		HTMLContentView.cacheHtmlImage.put(imageUrl, path);
		String cacheValue = "";
		synchronized (HTMLContentView.cacheHtmlImage) {
			Iterator<Map.Entry<String, String>> entryKeyIterator = HTMLContentView.cacheHtmlImage
					.entrySet().iterator();
			while (entryKeyIterator.hasNext()) {
				Map.Entry<String, String> e = entryKeyIterator.next();
				String strURL = e.getKey();
				String imgLocalPath = e.getValue();
				// entries are separated by "|", as HTMLContentView reads them
				if (cacheValue.length() > 0)
					cacheValue += "|";
				// Writes each entry as the url, then "！", then the path; two entries give
				// "u1！p1|u2！p2".
				cacheValue += strURL + "！" + imgLocalPath;
			}
		}
		DBBase.getInstance().updateKeyValue(HTMLContentView.HTML_CACHE_KEY_VALUE, cacheValue);
	}
	private UITextView getTextView(String lable,int w) {
		UITextView textV = null;
		// Null, or a cell whose only string was empty, yields exactly the newline marker and gets
		// no view; callers check for null.
		if(lable == null || lable.equals(SPE_TAG)){
			return textV;
		}
		int padding = 8;
		// Text over 50 trimmed characters uses CTextView with a fixed width w. Shorter text has
		// its newlines stripped, so "a\nb\n" shows as "ab".
		if (lable.trim().length()>50) {
			textV = new CTextView(this.getContext());
		}else{
			textV = new UITextView(this.getContext());
		}
		textV.setTextSize(HTMLContentView.tableTextSize);
		textV.setTextColor("view_bg", 0xFFC2C2C2);
		if(lable.trim().length()>50){
			textV.setWidth(w);
			((CTextView) textV).setText(lable);
			textV.setPadding(padding, padding, padding, padding);
		}else{
			textV.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			textV.setText(lable.trim().replace(SPE_TAG,""));
			textV.setPadding(padding, padding, padding, padding);
		}
		// Every created view is appended to the caller's textList before returning.
		textList.add(textV);
		return textV;
	}
	
	/**
	 * Represents one table row that draws its own cell borders after its children.
	 */
	class TableLinearLayout extends LinearLayout{
		public boolean isFirst;
		public boolean isLast;
		public int colSpan = 1;
		private Paint paint;
		public TableLinearLayout(Context context) {
			super(context);
			paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			// Skips borders only for a single row holding one child with colSpan 1. The first row
			// draws top and bottom edges, later rows only the bottom, since the previous row's
			// bottom line serves as their top.
			if (!isFirst||!isLast||getChildCount()!=1||colSpan!=1) {//以下线，以右线，以左线// dom one  col not draw
				if (SkinUtil.getFont("view_bg")!=null) {
					paint.setColor(SkinUtil.getFont("view_bg").textColor);
				}else{
					paint.setColor(Color.WHITE);
				}
				paint.setStyle(Paint.Style.STROKE);
				if (isFirst) {
					canvas.drawLine(0, 0, getWidth(), 0, paint);
					canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
				}else{
					canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
				}
				// Draws a vertical line at each child's left edge and after the last child's right
				// edge; the line at width-1 closes the row when the children end short of it.
				for (int i = 0; i < getChildCount(); i++) {
					canvas.drawLine(getChildAt(i).getLeft(), 0, getChildAt(i).getLeft(), getHeight(), paint);
					if (i == getChildCount()-1) {
						canvas.drawLine(getChildAt(i).getRight(), 0, getChildAt(i).getRight(), getHeight(), paint);
					}
				}
				canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight(), paint);
			}
		}
	}
	
	
	
private int scrollX;
private int mLastMotionX;
/**
 * Registers this table as the content view's current table before scrolling, and returns true so
 * the event is consumed whatever super decides.
 */
@Override
public boolean onTouchEvent(MotionEvent event) {
	if (contentView!=null) {
		contentView.curTable = this;
	}

	super.onTouchEvent(event);
	return true;
}
 

	
	int top;
	/**
	 * contentView must be set. touchY makes y relative to top, and the rect is this view's bounds
	 * moved up by the outer scroll offset. A positive offx is refused once the right edge reaches
	 * totalWidth, and a negative offx is refused at scrollX 0. Example: width 900, totalWidth 1200
	 * and scrollX 300 give 1200 < 1200 false, so offx 5 returns false while offx -5 returns true.
	 */
	public boolean isNeedScroll(int offx, int offy, int x, int y) {
		int touchY = y - this.top;
		
		//触摸点在表格内且表格仍可向该方向滚动时返回true
		Rect rect = new Rect(getLeft(),getTop()-contentView.newsDetilNewscontentScroll.getScrollY(), getRight(), getBottom()-contentView.newsDetilNewscontentScroll.getScrollY());
		if (rect.contains(x,touchY)&&(getScrollX()+getWidth()<totalWidth||offx <=0)&& (getScrollX()!=0||offx>=0)) {
			return true;
		}
		return false;
	}


}
