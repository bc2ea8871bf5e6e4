/*
 * A composite button that inflates the buttonview layout into this LinearLayout and draws both its
 * icon and its label through one UITextView, found by the buttonLabel id. Its look is held in an
 * ImageViewModel and a TextViewModel. Each setter applies a model to the text view and registers
 * the button as that model's listener, so PropertyChange later re-applies whichever model fired,
 * picked by its model tag. The XML constructor reads custom and android attributes into both
 * models before applying them. Touch handling switches between focus and normal looks, marks a
 * press cancelled when the finger drags outside, and forwards chosen events to an optional
 * TouchEventListener.
 */
package ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import datamodel.BaseModel;
import datamodel.ImageViewModel;
import datamodel.TextViewModel;

import eventinterface.ModelChangeListener;
import eventinterface.TouchEventListener;

import listener.DisposeListener;

import ui.screen.UIScreen;

import util.SkinUtil;
import util.StringUtils;

import wind.adf.R;

public class UIButton extends LinearLayout implements View.OnTouchListener,DisposeListener,ModelChangeListener{
	/**
	 * Tag put on a view when a MOVE leaves its bounds. It is public and not final, so other code
	 * can read or reassign it.
	 */
	public static String BUTTON_CANCEL="button_cancel";
    private UITextView textView;  		//单张图的布局id
    /**
     * Set true when a drag leaves the bounds and cleared on a fresh DOWN. While it is true, the UP
     * is not reported unless isDownBackcall is set.
     */
    private boolean isCancel;
    /**
     * Tags passed to setListener. PropertyChange compares against IMAGE_MODEL only, so any other
     * tag is cast to TextViewModel.
     */
    private final int TEXT_MODEL=1;
    private final int IMAGE_MODEL=2;
    private ImageViewModel imageModel;
    private TextViewModel textModel;	//文本信息的model
    private TouchEventListener touchEventListener;
    /**
     * Numeric button tag. The values 99 and 98 make DOWN events reach the touch listener.
     */
    private int tag;
    
    /**
     * Constructor for code use. Both models stay null until a setter runs, so setEnabled and
     * setFocus skip their model parts. setImageBg and setTextBg read the models directly, so the
     * matching model must be set first.
     */
    public UIButton(Context context) {
    	super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before init, because init looks up buttonLabel among the inflated
        // children.
        inflater.inflate(R.layout.buttonview, this);
        init(context);
    }

    public UIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.buttonview, this); 
        init(context);
         
        // The TypedArray is recycled only after both models are built from it.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.customUIAttrs);
        // image布局属性
          imageModel = new ImageViewModel(a.getResourceId(R.styleable.customUIAttrs_iconNormal, 0),
                    		  a.getResourceId(R.styleable.customUIAttrs_iconFocus, 0),
                    		  a.getInt(R.styleable.customUIAttrs_margin_areaLeft,0),
                    		  a.getInt(R.styleable.customUIAttrs_margin_areaRight,0));
         // label布局属性
          textModel = new TextViewModel(a.getString(R.styleable.customUIAttrs_label),
                    		  a.getInt(R.styleable.customUIAttrs_labelNormalColor, -1),
                    		  a.getInt(R.styleable.customUIAttrs_labelFocusColor, -1),
                    		  a.getInt(R.styleable.customUIAttrs_labelSize,16),
                    		  a.getInt(R.styleable.customUIAttrs_labelLeft,0),
                    		  a.getInt(R.styleable.customUIAttrs_labelRight,0),
                    		  a.getInt(R.styleable.customUIAttrs_labelTop,0),
                    		  a.getInt(R.styleable.customUIAttrs_labelBottom,0));
         
         // Skin names are assigned after construction because the constructor takes resource ids
         // only. A non-null name later makes the skin path win over the ids.
         imageModel.iconNormalName = a.getString(R.styleable.customUIAttrs_iconNormalName);
         imageModel.iconFocusName = a.getString(R.styleable.customUIAttrs_iconFocusName);
         
         // The declared android layout_width and layout_height strings are converted by
         // StringUtils.stringToPX into the icon size that setImageModel applies.
         String widthTX=attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
         String heightTX=attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");	
        imageModel.iconWidth = StringUtils.stringToPX(widthTX);
        imageModel.iconheight=StringUtils.stringToPX(heightTX);
         //设置文本数值
         String text=attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
         // android:text overrides the custom label attribute.
         if(text!=null){
        	 if(textModel==null){
        		 textModel = new TextViewModel(text);
        	 }
        	 textModel.label=text;
         }
         //设置文本大小
         String textSize=attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize");
         // android:textSize overrides labelSize, which defaults to 16 when absent.
         if(textSize!=null){
             if(textModel==null){
        		 textModel = new TextViewModel(text);
        	 }
        	 textModel.size=StringUtils.stringToPX(textSize);
         }
         //设置参数
         setImageModel(imageModel);
         setTextModel(textModel);
         a.recycle();
         // The gravity falls back to CENTER_VERTICAL when the attribute is missing.
         int gravity = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "gravity", Gravity.CENTER_VERTICAL);
         this.setGravity(gravity);
         // Zero means no gray icon, so setEnabled(false) keeps the current background until
         // setIcon_gray supplies one.
         icon_gray=0;
         SkinUtil.setBackground(context, attrs, this);
    	}
   /**
   * Control whether this button is enabled and set the label to normalColor/disableColor.
   * @param enabled
   */
  @Override
  public void setEnabled(boolean enabled) {
	  // A disabled button shows the gray icon only when one was set. Its text turns Color.GRAY
	  // when disabled and returns to the model's normal color when enabled. Without an image or
	  // text model that part is left as it is.
	  super.setEnabled(enabled);
	  //背景图标置灰
  	if(!enabled&&icon_gray!=0){
  		// The gray icon wins over any model icon while the button is disabled.
  		textView.setBackgroundResource(icon_gray);
  	}else if(imageModel!=null){
	   // The skin path is chosen when the focus skin name resolves, but the normal skin name is
	   // the one applied.
	   if(imageModel.iconFocusName!=null&&SkinUtil.getDrawable(imageModel.iconFocusName)!=null ){//使用皮肤方式设置背景
		   textView.setBackIcon(imageModel.iconNormalName);
		}else{
		   textView.setBackgroundResource(imageModel.iconNormal);
	   }
  	}
      //修改文本颜色
      if(textView!=null&&textModel!=null){
          // For example, with normalColor set to white, disabling shows gray and enabling shows
          // white again.
          textView.setTextColor((enabled)?textModel.normalColor:Color.GRAY);
      }
  } 
  
  /**
   * The text view is updated first. setTextModel then re-applies every model field, so size,
   * color, padding and gravity are reset to the model's values. A model created here holds
   * whatever the TextViewModel(String) constructor gives.
   */
  public void setText(String text) {
      textView.setText(text);
       if(textModel!=null){
       textModel.label=text;
       }else{
         //首次不存在时候创建textMode
          textModel=new TextViewModel(text);
          
       }
       setTextModel(textModel);
       textModel.setListener(this, TEXT_MODEL);
   }
 
   protected void init(Context context) {
       // The button handles its own touches, and onTouch consumes every event.
       this.setOnTouchListener(this);
       textView = (UITextView) this.findViewById(R.id.buttonLabel);
  
   }
   /**
    * 设置背景
    * @param nomarlIconID
    * @param highLightIconID
    */
   public void setImageID(String nomarlIconID, String highLightIconID){
	   // Stores skin names and shows the normal one. Unlike setImageModel, it neither sizes the
	   // view nor registers a listener.
	   imageModel= new ImageViewModel(nomarlIconID, highLightIconID);
	   textView.setBackIcon(nomarlIconID);
   }
   /**
    * 设置背景
    * @param nomarlIconID
    * @param highLightIconID
    */
   public void setImageID(int nomarlIconID, int highLightIconID){
	   // Same as the String variant, but it works with drawable resource ids.
	   imageModel= new ImageViewModel(nomarlIconID, highLightIconID);
	   textView.setBackgroundResource(nomarlIconID);
   }
   /**
    * 设置布局属性
    * @param model
    */
   public void setImageModel(ImageViewModel model,boolean isNavigation){ 
  	 // When a label exists, the icon width is replaced by the measured label width plus 20 px, and
  	 // the passed model is changed in place. For example, a label measuring 80 px gives a width of
  	 // 100.
  	 if(model!=null){
  		 //修改图标显示 
  		 textView.setBackIcon(model.iconNormalName);
  		 if(textModel!=null&&textModel.label!=null){
  			 model.iconWidth=getLabelWidth()+20;
  		 }
  		 //修改图标的大小
  		 if(model.iconWidth!=0&&model.iconheight!=0){
  	       // The size is applied only when both dimensions are nonzero. New layout params replace
  	       // the existing ones.
  	       LinearLayout.LayoutParams lp  = 
  		 	  new LinearLayout.LayoutParams(model.iconWidth,model.iconheight);
  	       textView.setLayoutParams(lp);
  		 	 textView.setWidth(model.iconWidth);
  		 	 textView.setHeight(model.iconheight);
  		  }
  		  // The button is registered so later changes to this model call PropertyChange.
  		  model.setListener(this, IMAGE_MODEL);
  	  }
  	  this.imageModel=model;
     }
    /**
     * Uses the skin drawable when the normal name is non-blank and SkinUtil resolves it, and
     * otherwise uses the iconNormal resource id.
     */
    public void setImageModel(ImageViewModel model){ 
  	 if(model!=null){
  		 //修改图标显示
  		 if(model.iconNormalName!=null&&model.iconNormalName.trim().length()!=0){
  			if (SkinUtil.getDrawable(model.iconNormalName) != null) {// 使用皮肤方式设置背景
				textView.setBackgroundDrawable(SkinUtil.getDrawable(model.iconNormalName));
				
			}else
				textView.setBackgroundResource(model.iconNormal);
  		 }else{
  			 textView.setBackgroundResource(model.iconNormal);

  		 }
  		 //修改图标的大小
  		 if(model.iconWidth!=0&&model.iconheight!=0){
  	       LinearLayout.LayoutParams lp  = 
  		 	  new LinearLayout.LayoutParams(model.iconWidth,model.iconheight);
  	       textView.setLayoutParams(lp);
  		 	 // A width of -1 (the MATCH_PARENT value) stays in the layout params, but setWidth
  		 	 // receives the full screen width.
  		 	 textView.setWidth(model.iconWidth==-1?UIScreen.screenWidth:model.iconWidth);
  		 	 textView.setHeight(model.iconheight);
  		  }
  		  model.setListener(this, IMAGE_MODEL);
  	  }
  	  this.imageModel=model;
     }
    /**
     *设置参数
     * @param model
     * @param marginleft
     * @param marginTop
     * @param marginRight
     * @param marginBottom
     */
     public void setImageModel(ImageViewModel model,int marginleft ,int marginTop ,int marginRight ,int marginBottom ){
  	 // Margins take effect only inside the size branch, so a model with a zero width or height
  	 // gets no margins.
  	 if(model!=null){
  		 //修改图标显示
  		 textView.setBackIcon(model.iconNormalName);
  		 //修改图标的大小
  		 if(model.iconWidth!=0&&model.iconheight!=0){
  	       LinearLayout.LayoutParams lp = 
  		 	  new LinearLayout.LayoutParams(model.iconWidth,model.iconheight);
  	       lp.setMargins(marginleft, marginTop, marginRight, marginBottom);
  	       textView.setLayoutParams(lp);
  		 	 textView.setWidth(model.iconWidth);
  		 	 textView.setHeight(model.iconheight);
  		  }
  		  model.setListener(this, IMAGE_MODEL);
  	  }
  	  this.imageModel=model;
     }
    
  /**
   * 设置背景图(正常/焦点)
   * @param isNormal
   */
     public void setImageBg(boolean isNormal){
        // The choice depends only on the normal skin name. If it is set, the focus skin name is
        // used even when that name is null.
        if(imageModel.iconNormalName!=null){//使用皮肤方式设置背景
        	textView.setBackIcon(isNormal?imageModel.iconNormalName:imageModel.iconFocusName);
        }else{
            textView.setBackgroundResource(isNormal?imageModel.iconNormal:imageModel.iconFocus);
        }
     }
     /**
      * 设置文本颜色(正常/焦点)
      * @param isNormal
      */
        public void setTextBg(boolean isNormal){
        	// Requires a non-null textModel.
        	textView.setTextColor(isNormal?textModel.normalColor:textModel.focusColor);
        }
      
     /**
      * 设置文本背景
      * @param id
      */
        public void setTextBG(int id){
        	// Replaces the label background with a resource and leaves imageModel unchanged.
        	textView.setBackgroundResource(id);
        }
        /**
         * 重置大小
        */
           public void reSetSize(int width ,int height){
        		 //修改图标的大小
        		 if(width>0||width==-1){
                      // Edits the existing layout params in place, so the text view must already
                      // have them. The width accepts a positive value or -1, and the height only a
                      // positive value. Zero and other negative values leave that dimension
                      // unchanged.
                      textView.getLayoutParams().width=width;
        		 }
        		 if(height>0){
        			  textView.getLayoutParams().height=height;
        		 }
           }
   /**
    * 得到布局属性对象
    * @return imageModel 
    */
    public ImageViewModel getImageModel() {
    	return imageModel;
    }
    
    /**
     * 得到文本参数对象
     * @return textModel
     */
    public TextViewModel getTextModel() {
  	  return textModel;
    }
    /**
     * 设置文本参数  
    * @param model the model to set
     */
      	public void setTextModel(TextViewModel model) {
          	// The model is stored even when it is null. Null clears the label text but leaves the
          	// other styling.
          	textModel = model;
        	
          	//存在文本内容
        	if(model!=null){
        		//设置文本
				textView.setText(model.label);
				//修改文本大小
				if(model.size>0){
					// Sizes of zero or below keep the current text size.
					textView.setTextSize(model.size);
				}
				//修改文本颜色
				textView.setTextColor(model.normalColor);
				//判定是否加粗
		    	if (model.typeface == 1) {   
		    		// The typeface block further down decides the final weight: 0 gives normal and
		    		// any other value gives bold.
		    		textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		    	}
	        	//设置对齐方式
	            switch(model.alignment) {
	            	//居中对齐
	            	case 0:
	            		// Alignment 0 centres on both axes. Values other than the listed cases
	            		// leave the gravity unchanged.
	            		textView.setGravity(Gravity.CENTER);
	            		break;
	            		
	            	//左对齐
	            	case Gravity.LEFT:
	             		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	             		break;
	             	
	            	//右对齐
	            	case Gravity.RIGHT:
	            		textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	            		break;
	            	
	            	//底对齐
	            	case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
	            		textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	            		break;
	            		
	            }
	            
	            //设置文本内边距 
	            textView.setPadding(model.margin_left, model.margin_Top, model.margin_Right, model.margin_Bottom);
	            
	            //判定是否加粗
            	if(model.typeface == 0){
            	textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL); 
            	}else{
            	textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);     	
            	}
            	// Registration lets a later change to this model re-run setTextModel through
            	// PropertyChange.
            	textModel.setListener(this, TEXT_MODEL);
        	}else{
        		// Only the text is cleared. Color, size and padding keep their previous values.
        		textView.setText(null);
        	}
      	}
    /**
     * 当前按钮内字符的宽度
     * @return
     */
    public int getLabelWidth(){
    	// Measures the current text with the view's own paint, so the result follows the current
    	// text size. The pixel width is truncated to an int.
    	int w=0;
    	if(textView.getText()!=null){
    		 w=(int) textView.getPaint().measureText(textView.getText().toString());
    	 }
         return w;
    }
    /**
     * 设置焦点状态
     * @param isFocus
     */
	public void setFocus ( boolean isFocus ){
		// Resource ids are used when no normal skin name exists, and skin names otherwise. Each
		// part is skipped if its model is null.
		if(imageModel!=null){
			if(imageModel.iconNormalName==null)
				textView.setBackgroundResource(isFocus ? imageModel.iconFocus : imageModel.iconNormal);
			else
				textView.setBackIcon(isFocus ? imageModel.iconFocusName : imageModel.iconNormalName);

		}
		if(textModel!=null){
		   textView.setTextColor(isFocus ? textModel.focusColor : textModel.normalColor);
		}
	}

	public void setTouchListener(TouchEventListener touchEventListener) {
		this.touchEventListener=touchEventListener;
	}
  /**
   * The listener is set on the label view, which fills the button, not on the button itself.
   */
  public void setLongClickListener(OnLongClickListener l){
	  if(textView!=null){
		  textView.setOnLongClickListener(l);
	  }
  }
	/**
	 * @return Returns the textView.
	 */
	public TextView getTextView() {
		return textView;
	}
	/**
	 * Bypasses textModel, so a later model change restores the model's label and color. It also
	 * centres the children of the button itself.
	 */
	public void  setButtonLabel(String title,int color){
		this.textView.setText(title);
		this.textView.setTextColor(color);
		setGravity(Gravity.CENTER);
	}
	/**
	 * TextView.setTextSize with a plain number uses sp units.
	 */
	public void setLabelSize(int labelSize){
		this.textView.setTextSize(labelSize);
	}
	/**
	 * When true, a DOWN only clears isCancel. It shows no focus look and makes no callback.
	 */
	public boolean isCancelDown=false;
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			// A new press no longer carries the cancel tag of an earlier one.
			if(BUTTON_CANCEL.equals(view.getTag())){
				view.setTag(null);
			}
			//退出模式
			if(isCancelDown){
				isCancel=false;		
			}else{
				// DOWN is reported only for a tagged view, either tagged "PHONE_TAG" or with
				// isDownBackcall set. An untagged view with isDownBackcall set is not reported
				// here.
				if((view.getTag()!=null)&&(view.getTag().toString().equals("PHONE_TAG")|| isDownBackcall)){
					this.callBackListener(view, event);
				}
				//添加回车按钮回调事件
				if(tag==99||tag==98){
					// A button tagged 99 on a view tagged "PHONE_TAG" reports the same DOWN twice.
					this.callBackListener(view, event);
				}
				setFocus(true);
				isCancel=false;
			}

		}
		else if(event.getAction()==MotionEvent.ACTION_UP){
			// UP always drops focus. It is reported when isDownBackcall is set or the press was
			// not cancelled.
			setFocus(false);	
			if(isDownBackcall){
				this.callBackListener(view, event);
			}else if(!isCancel){
				this.callBackListener(view, event);
				
			}
		}
		else if(event.getAction()==MotionEvent.ACTION_CANCEL){
			// CANCEL is not reported and leaves isCancel unchanged.
			setFocus(false);
		}
		else if(event.getAction()==MotionEvent.ACTION_MOVE){
			if(isDownBackcall){
				// With isDownBackcall set, every MOVE is reported. An out-of-bounds MOVE is then
				// reported twice.
				this.callBackListener(view, event);
			}
			// Leaving the bounds cancels the press: focus drops and the later UP is not reported.
			// An untagged view is also tagged BUTTON_CANCEL so the listener can tell this event
			// apart. The tag stays on the view until the next DOWN.
			if((event.getX()<0||event.getX()>view.getWidth()||(event.getY()<0||event.getY()>view.getHeight()))){
				setFocus(false);
				isCancel=true;		
				if(view.getTag()==null){
					view.setTag(BUTTON_CANCEL);
				}
				this.callBackListener(view, event);
			}
		}
		// Returning true claims the gesture, so the later MOVE and UP events arrive here.
		return true;
	}
	public void callBackListener(View view,MotionEvent event){
		if(touchEventListener!=null){
			touchEventListener.touchEvent(view, event);
		}
	}
	public void setButtonTag(int tag){
		this.tag=tag;
	}
	public int getButtonTag(){
		return this.tag;
	}
	 /**
     * 获取背景图的原始宽度
     * @return
     */
    public int getBgImageWidth(){
         BitmapFactory.Options options=new BitmapFactory.Options();
         // Only the dimensions are decoded and no bitmap is allocated. BitmapFactory sets outWidth
         // to -1 when decoding fails.
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeResource(getResources(), imageModel.iconNormal, options);
		return options.outWidth; //资源文件原始宽度
    }

	@Override
	public void dispose() {
	}

	@Override
	public void PropertyChange(BaseModel modle) {
		
		//如果是图片model发送改变
		if(modle.getModelTag()==IMAGE_MODEL){
			setImageModel((ImageViewModel)modle);
		}
		//如果是文本model发送改变,修改文本
		else{
			setTextModel((TextViewModel)modle);
		}
		
	}

	private boolean isDownBackcall=false ;
	/**
	 * 点击事件放在点下
	 */
	public void setCallBack(){
		// Once set, the flag stays on for this button. It makes UP and MOVE always report, and
		// DOWN report for tagged views.
		isDownBackcall=true;
	}
	/**
	 * Drawable resource id shown as the background while disabled. Zero disables this.
	 */
	private int icon_gray;
	//背景置灰
	public int getIcon_gray() {
		return icon_gray;
	}

	public void setIcon_gray(int icon_gray) {
		this.icon_gray = icon_gray;
	}
}
