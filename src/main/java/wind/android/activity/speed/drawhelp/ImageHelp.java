/*
 * Wraps a Bitmap for drawing code and exposes its size; a null bitmap makes both size getters
 * throw.
 */
package wind.android.activity.speed.drawhelp;

import android.graphics.Bitmap;

/**
 * 图片，DrawHelp.DrawImage 画出
 */
public class ImageHelp {
    private Bitmap bitmap;

    public ImageHelp(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
