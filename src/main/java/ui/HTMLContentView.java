/*
 * Builds a vertical column of views from a parsed content model. Text pieces become wrapped text
 * views, tables become table sub-views, and images become placeholders that are filled from a
 * saved file or by a download. Downloaded images are written as JPEG files to external storage.
 * Their URL-to-path pairs are kept in a static map, which is persisted as one delimited string in
 * the key-value store and reloaded from it whenever the map is empty. Text views are collected in
 * a list so their size can later be changed together and their text read out in order. A nested
 * text view subclass draws either its text or a bitmap fetched asynchronously.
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
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import database.DBBase;

import datamodel.html.ContentModel;
import datamodel.html.ImageGet;
import datamodel.html.ImageModel;
import datamodel.html.TableModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import log.LogHelper;

import ui.screen.UIScreen;

import util.StringUtils;

import wind.adf.R;

public class HTMLContentView extends LinearLayout  {

	/**
	 * html图片缓存
	 */
	public static  final  String HTML_CACHE_KEY_VALUE = "HTML_CACHE";
	/**
	 * Static, so every instance shares it. Maps an image source URL to the local file path of its
	 * saved copy. It is filled from the key-value store only while it is empty. Downloads add to it
	 * from their own threads, so it is synchronized, and it is iterated only while holding it.
	 */
	public static Map<String,String> cacheHtmlImage = Collections.synchronizedMap(new HashMap<String, String>());
	
	/**
	 * A content string made of exactly one, two or three of these newlines is treated as spacing
	 * rather than as text.
	 */
	private final String Spe_tag="\n";
	public UICustomTableViewSub curTable;
	private int rowHeight;
	public ScrollView newsDetilNewscontentScroll;
	public int top;
	private List<List<String>> list;
	/**
	 * Holds the text views created in setList, and the same list is also handed to each table
	 * sub-view; changeTextSize and getContentText walk it in insertion order.
	 */
	private List<TextView> textList = new ArrayList<TextView>();
	Paint paint = new Paint();
	/**
	 * top is stored and passed to each table sub-view that setList creates; the attribute
	 * constructor leaves it at 0.
	 */
	public HTMLContentView(Context context,int top) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		this.top = top;
	}
	
	public HTMLContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Static, so a size set through any instance also applies to text views that any instance
	 * creates later in setList.
	 */
	public static float tableTextSize = 16;
	
	/**
	 * Updates the shared size first, then resizes each view already in textList.
	 */
	public void changeTextSize(float size)
	{
		tableTextSize =size;
		for(int i=0;i<textList.size();i++)
			textList.get(i).setTextSize(size);
	}
	
	/**
	 * Appends a comma after each collected text, so texts "a" and "b" give "a,b," and an empty
	 * list gives an empty string.
	 */
	public String getContentText()
	{
		StringBuilder build = new StringBuilder();
		for(int i=0;i<textList.size();i++)
		{
			build.append(textList.get(i).getText());
			build.append(",");
		}
		return build.toString();
	}
	
	/**
	 * Walks the model items in order and appends one child view for each table, string or image;
	 * other item types add nothing. rowHeight is only stored, because tables get a fixed 42dp row
	 * height. Views are added directly, while image downloads finish later through callbacks.
	 */
	public void setList(ContentModel model,int rowHeight)
	{
		this.rowHeight = rowHeight;
		
		TextView text =null;
		
		// Stays true until the first table or text view is added, so single newlines before any
		// real content produce no spacer.
		boolean frist = true;
		
		for(int i=0;i<model.contentList.size();i++)
		{
			
			if(model.contentList.get(i) instanceof TableModel)
			{
				UICustomTableViewSub view = new UICustomTableViewSub(getContext(),top);
				view.contentView = this;
				view.setList((TableModel)model.contentList.get(i),StringUtils.dipToPx(42), textList);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
				// The first item gets no top margin; later tables get 10dp above them, and every
				// table gets 6dp below.
				layout.setMargins(0, i!=0?StringUtils.dipToPx(10):0, 0, StringUtils.dipToPx(6));
				
				addView(view,layout);
				frist = false;
			}
			else if(model.contentList.get(i) instanceof String)
			{
				if(frist && model.contentList.get(i).equals(Spe_tag))
				{
					continue;
				}
				
				// Double and triple newlines are dropped wherever they appear, so only a lone
				// newline after content reaches the spacer branch below.
				if(model.contentList.get(i).equals(Spe_tag+Spe_tag))
					continue;
				
				if(model.contentList.get(i).equals(Spe_tag+Spe_tag+Spe_tag))
					continue;
				
				
				text = new CTextView(getContext());
				text.setWidth(UIScreen.screenWidth-StringUtils.dipToPx(20));
				((CTextView)text).setText(model.contentList.get(i).toString());
				text.setTextSize(tableTextSize);
				((CTextView)text).setTextColor("view_bg", -4013374);
				
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
				layout.setMargins(0, StringUtils.dipToPx(10), 0, 0);
				
				// Since double and triple newlines were skipped above, only a lone newline lands
				// here. It becomes a 10dp-high spacer that still joins textList.
				if(model.contentList.get(i).equals(Spe_tag) || model.contentList.get(i).equals(Spe_tag+Spe_tag) || model.contentList.get(i).equals(Spe_tag+Spe_tag+Spe_tag))
					addView(text,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, StringUtils.dipToPx(10)));
				else
					addView(text,layout);
				
				textList.add(text);
				
				frist = false;
			}

            else if(model.contentList.get(i) instanceof ImageModel)
            {
                // Loads the persisted URL-to-file map on first use; later calls see a non-empty
                // map and skip the store.
                getImageCache();
                LinearLayout imageLayout = new LinearLayout(getContext());
                // Each image gets a fixed box 180dp high and 20dp narrower than the screen, with
                // the loading drawable centred in it until a bitmap arrives.
                addView(imageLayout,new LinearLayout.LayoutParams(UIScreen.screenWidth-StringUtils.dipToPx(20), StringUtils.dipToPx(180)));
                imageLayout.setGravity(Gravity.CENTER);
                final ImageModel image = ((ImageModel)model.contentList.get(i));
                final ImageView icon = new ImageView(getContext());
                icon.setImageResource(R.drawable.html_loading);
                imageLayout.addView(icon);
                // On a cache hit the saved file is decoded and the loop continues without
                // downloading. If decoding fails or throws, the code falls through to the download.
                if(cacheHtmlImage.get(image.srcUrl) != null)
                {
                    try{
                        Bitmap myBitmap= BitmapFactory.decodeFile(cacheHtmlImage.get(image.srcUrl));
                        if(myBitmap != null)
                        {
                            icon.setImageBitmap(myBitmap);
                            continue;
                        }
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                if(image.alt != null && image.alt.startsWith("http://"))
                {
                    image.srcUrl = image.alt;
                }

                ImageGet.getImage(image.srcUrl, new ImageGet.ImageCallback() {
                    @Override
                    public void getImage(final Bitmap bit) {
                        if(bit != null)
                        {
                            //保存文件
                            String path=Environment.getExternalStorageDirectory().getAbsolutePath();
                            path+="/Wind/Image/html/";
                            File f = new File(path);
                            if(!f.exists())
                            {
                                f.mkdirs();
                            }

                            // Each file is named after the current time in milliseconds, with a
                            // .jpg suffix, inside the html image folder on external storage.
                            String pictureName = System.currentTimeMillis()+"";
                            String imageName = path+pictureName+".jpg";

                            // The file is written first and its path is then recorded under the
                            // URL, so a later setList finds it through the cache.
                            saveBitmapToLocal(imageName, bit);
                            saveImageCache(image.srcUrl,imageName);
                            MainUIActivity.getMainController().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    icon.setImageBitmap(bit);
                                    icon.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                }
                            });

                        }
                    }
                });

            }

		}
		LogHelper.print("last time === "+ (System.currentTimeMillis() - t));

	}
	
	long t = 0;
	
	/**
     * 保存图片到本地
     * 参数：
     * 		imageName 文件完整路径，例如 .../picture.jpg
     * 		mBitmap   图像对象
     * 返回：
     * 		true:成功
     * 		false:失败
     */
    public static boolean saveBitmapToLocal(String imageName,Bitmap mBitmap)
    {
        // A null bitmap or an empty name returns false before any file is opened.
        boolean saved=false;
        if(mBitmap==null)
            return saved;
        if(imageName==null || imageName.equals(""))
            return saved;

        FileOutputStream mFileOutputStream=null;
        try
        {
            mFileOutputStream=new FileOutputStream(new File(imageName));
            //JPEG 表示要格式成 jpg，如果想格式成PNG，则为 PNG
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
            mFileOutputStream.flush();
            // saved becomes true only after compress and flush finish without throwing; any
            // exception leaves it false, and the stream is closed in finally either way.
            saved=true;
        }
        catch (Exception mException)
        {
            mException.printStackTrace();
        }
        finally
        {
            try
            {
                if(mFileOutputStream!=null)
                    mFileOutputStream.close();
            }
            catch (IOException mIOException)
            {
                mIOException.printStackTrace();
            }
        }
        return saved;
    }
	
	/**
	 * Fills the static map from the stored string only while the map is empty; null means nothing
	 * is stored. The format is url！path entries joined by a bar, and a value without a bar is a
	 * single entry. Each entry must contain the full-width separator, because index 1 is read.
	 */
	private void getImageCache()
	{
		if(cacheHtmlImage.size() == 0)
		{

			String stored = DBBase.getInstance().getKeyValue(HTML_CACHE_KEY_VALUE);
			if(stored != null)
			{
				if(stored.indexOf("|") >=0)
				{
					// split takes a regex, so the bar is escaped; an unescaped bar would split
					// between every character.
					String[] entries = stored.split("\\|");
					for(int i=0;i<entries.length;i++)
					{
						String[] urlAndPath = entries[i].split("！");
						cacheHtmlImage.put(urlAndPath[0],urlAndPath[1]);
					}
				}else
				{
					String[] urlAndPath = stored.split("！");
					cacheHtmlImage.put(urlAndPath[0],urlAndPath[1]);
				}

			}
		}
	}

	/**
	 * Adds the pair, then rebuilds the whole persisted string from every map entry, so {a→p, b→q}
	 * becomes a！p|b！q in hash-map order. Iteration holds the map's lock because downloads can call
	 * this from several threads. Any exception is caught and ignored.
	 */
	private void saveImageCache(String url,String imageName)
	{


		cacheHtmlImage.put(url,imageName);
		String cacheValue = "";
		try{
			synchronized(cacheHtmlImage)
			{
				if(cacheHtmlImage.size() > 0)
				{
					Iterator entryKeyIterator = cacheHtmlImage.entrySet().iterator();
					while(entryKeyIterator.hasNext()){
						Map.Entry e = (Map.Entry) entryKeyIterator.next();
						// entries are separated by "|"
						if(cacheValue.length() > 0)
							cacheValue += "|";
						cacheValue += e.getKey()+ "！" +e.getValue();
					}
					DBBase.getInstance().updateKeyValue(HTML_CACHE_KEY_VALUE,cacheValue);
				}
			}
		}catch(Exception e){

		}
	}
	
	/**
	 * Returns null for a lone newline or a blank label. Otherwise it returns a white 15sp cell of
	 * width w, with left and vertically centred text and 6 by 8 pixel padding.
	 */
	private TableTextView getTextView(String lable,int w)
	{
		TableTextView text = null;
		if(!lable.equals(Spe_tag) && lable.trim().length() != 0)
		{
			text = new TableTextView(getContext());
			text.setTextSize(15);

			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			text.setText(lable);
			text.setPadding(6, 8, 6, 8);
			text.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
			
		}
		
		return text;
	}
	
	/**
	 * A text cell that can show an image instead: with isImage false it draws as text, and with
	 * isImage true it draws only the bitmap delivered by the fetch that getIcon starts.
	 */
	class TableTextView extends CYTextView implements ImageGet.ImageCallback
	{
		public Bitmap icon;
		
		public boolean isLast;
		public boolean isImage;
		public boolean isRight;
		
		public TableTextView(Context c) {
			super(c);
			this.maxlines = 300;
		}
		
		public void getIcon(String url)
		{
			ImageGet.getImage( url, this);
		}
		
		/**
		 * The fetch may call this off the UI thread, so postInvalidate is used rather than
		 * invalidate to trigger the redraw.
		 */
		@Override
		public void getImage(Bitmap bit) {
			icon = bit;
			this.postInvalidate();
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			if(!isImage)
			{
				super.onDraw(canvas);
			}
			else
			{
				if(icon!=null)
				{
					// Scales the bitmap to a fixed height of 284 px, keeping its aspect ratio, and
					// centres it. A 400x200 bitmap gives w = 568, so in a 500 px-wide view left is
					// clamped to 0 and the right side is cut off. Nothing is drawn until the
					// bitmap arrives.
					int height = 284;

					int w = icon.getWidth()*height/icon.getHeight();
					
					int left = (getWidth()-w)/2;
					
					if(w>getWidth())
						left = 0;
						
				
					canvas.drawBitmap(icon,new Rect(0, 0, icon.getWidth(), icon.getHeight()),
							new RectF(left, 0, left+w, height), null);
				}
				
			}
		}
	}
}
