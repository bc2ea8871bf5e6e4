/*
 * ImageView bound to an ImageViewModel. setImageModel shows the model's normal icon and copies its
 * size into the layout params, and setImageFocus swaps between the normal and focus icons. The
 * size getters prefer the model's dimensions and fall back to the drawable's intrinsic size.
 * getBitmap renders the current drawable at that size.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import datamodel.ImageViewModel;

/**
 * Image showing an ImageViewModel's normal or focus icon, at the model's size when it has one.
 */
public class UIImage extends ImageView {
	private ImageViewModel imageModel;

	public UIImage(Context context) {
		super(context);
	}

	public UIImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageModel(ImageViewModel model) {
		imageModel = model;
		setVisibility(VISIBLE);
		setImageResource(model.iconNormal);
		// The size is applied only when both dimensions are positive and the view already has
		// layout params; otherwise the view keeps its current size.
		if (model.iconWidth > 0 && model.iconheight > 0 && getLayoutParams() != null) {
			getLayoutParams().width = model.iconWidth;
			getLayoutParams().height = model.iconheight;
		}
	}

	public void setImageFocus(boolean isFocus) {
		if (imageModel != null) {
			// Without a model there is nothing to switch to, so the call does nothing.
			setImageResource(isFocus ? imageModel.iconFocus : imageModel.iconNormal);
		}
	}

	public int getImageWidth() {
		if (imageModel != null && imageModel.iconWidth > 0) {
			return imageModel.iconWidth;
		}
		// Without a model width this is the drawable's intrinsic width, which is -1 for a drawable
		// with no intrinsic size; with no drawable set it is 0.
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
	}

	public int getImageHeight() {
		if (imageModel != null && imageModel.iconheight > 0) {
			return imageModel.iconheight;
		}
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
	}

	/**
	 * The icon drawn at getImageWidth() x getImageHeight(); null when there is none.
	 */
	public Bitmap getBitmap() {
		Drawable d = getDrawable();
		// The size checks also catch the -1 intrinsic size, so no bitmap is created with a
		// non-positive dimension.
		if (d == null || getImageWidth() <= 0 || getImageHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(getImageWidth(), getImageHeight(), Bitmap.Config.ARGB_8888);
		// These bounds make the drawable fill the whole bitmap at the chosen size.
		d.setBounds(0, 0, getImageWidth(), getImageHeight());
		d.draw(new Canvas(bitmap));
		return bitmap;
	}
}
