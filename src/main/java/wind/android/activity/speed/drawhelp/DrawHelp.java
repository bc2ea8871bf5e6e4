/*
 * Wraps an Android Canvas so callers draw through one shared Paint after setCanvas. Colour, style,
 * stroke width, typeface, text size and dash effect all live on that paint. Each draw method sets
 * only the style it needs and inherits everything else from earlier setter or draw calls, so call
 * order matters. A reused RectF turns CGRect or x/y/width/height arguments into native rectangles.
 * getInstance lazily creates a shared instance, and dispose clears that instance along with most
 * fields.
 */
package wind.android.activity.speed.drawhelp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;

import ui.UIColor;
import ui.UIFont;
import ui.UIImage;

import util.CGRect;

public class DrawHelp {
    /**
     * Values for setStrokeStyle; any value other than DOTTED removes the dash effect.
     */
    public final static int SOLID = 0;
    public final static int DOTTED = 1;

    private Canvas canvas = null;
    private Paint paint = null;
    private RectF nativeRect = new RectF();
    /**
     * Dash pattern of 14 px drawn and 3 px gap, repeated, starting 2 px into the pattern.
     */
    private PathEffect mEffects = new DashPathEffect(new float[] { 14, 3, 14, 3}, 2);

    /**
     * Used only by drawTextT; it is given antialiasing and nothing else, so setColor and setFont
     * never reach it.
     */
    private Paint paintText;
    private static DrawHelp drawHelp;

    /**
     * Creates the instance on the first call, and again after dispose has cleared the static
     * field.
     */
    public static DrawHelp getInstance() {
        if (drawHelp == null) {
            drawHelp = new DrawHelp();
        }
        return drawHelp;
    }

    public DrawHelp() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paintText = new Paint();
        paintText.setAntiAlias(true);
    }
    private UIFont font;
    private Paint paintFont;
    /**
     * Must be called before any draw method, since every draw goes to this canvas.
     */
    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * A separate paint does the measuring so the drawing paint's typeface and size stay untouched;
     * the float width is truncated, so 37.8 becomes 37.
     */
    public final int getTextWidth(UIFont uiFont, String text) {
        if (paintFont == null) {
            paintFont = new Paint();
        }
        paintFont.setTypeface(uiFont.getTypeface());
        paintFont.setTextSize(uiFont.getPointSize());
        return (int)paintFont.measureText(text);
    }

    /**
     * Fills the whole canvas with black; the rect is ignored.
     */
    public void clearRect(CGRect rect) {
        canvas.drawRGB(0, 0, 0);
    }

    public void clearRect() {
        canvas.drawRGB(0, 0, 0);
    }

    /**
     * The width stays on the shared paint until changed, but drawText resets it to 1.
     */
    public final void setLineWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void drawLine(float x, float y, float x1, float y1) {
        paint.setStyle(Style.STROKE);
        canvas.drawLine(x, y, x1, y1, paint);
    }

    public void drawRect(float x, float y, float width, float height) {
        paint.setStyle(Style.STROKE);
        nativeRect.set(x, y, x + width, y + height);
        canvas.drawRect(nativeRect, paint);
    }

    /**
     * The bounding square has its top-left at x,y and side 2r. Canvas.drawArc takes a sweep, which
     * here is startAngle plus or minus endAngle: with start 90, end 45 and hh true the arc sweeps
     * 135 degrees from 90. The false argument draws no lines to the centre.
     */
    public void drawArc(float x, float y, float r, float startAngle, float endAngle, boolean hh) {
        paint.setStyle(Style.STROKE);
        nativeRect.set(x, y, x + r * 2, y + r * 2);
        if (hh) {
            canvas.drawArc(nativeRect, startAngle, startAngle + endAngle, false, paint);
        } else {
            canvas.drawArc(nativeRect, startAngle, startAngle - endAngle, false, paint);
        }
    }

    /**
     * The colour and style set here stay on the paint for later calls.
     */
    public void drawCircle(float x, float y, float r, int color, Style style) {
        paint.setStyle(style);
        paint.setColor(color);
        canvas.drawCircle(x, y, r, paint);
    }

    /**
     * x and y are the corner radii; FILL_AND_STROKE grows the shape by half the current stroke
     * width on each side.
     */
    public void fillRoundRect(CGRect pathRect, float x, float y) {
        paint.setStyle(Style.FILL_AND_STROKE);
        nativeRect.set(new RectF(pathRect.getLeft(), pathRect.getTop(), pathRect.getRight(), pathRect.getBottom()));
        canvas.drawRoundRect(nativeRect, x, y, paint);
    }

    public void fillRect(CGRect pathRect) {
        paint.setStyle(Style.FILL);
        nativeRect.set(pathRect.getLeft(), pathRect.getTop(), pathRect.getRight(), pathRect.getBottom());
        canvas.drawRect(nativeRect, paint);
    }

    public void drawRect(CGRect pathRect) {
        paint.setStyle(Style.STROKE);
        nativeRect.set(pathRect.getLeft(), pathRect.getTop(), pathRect.getRight(), pathRect.getBottom());
        canvas.drawRect(nativeRect, paint);
    }

    public void fillRect(float x, float y, float width, float height) {
        paint.setStyle(Style.FILL);
        // A zero-area filled rect would show nothing, so a zero width or height is drawn as a line
        // of the current stroke width instead.
        if (width == 0) {
            canvas.drawLine(x, y, x, y + height, paint);
        } else if (height == 0) {
            canvas.drawLine(x, y, x + width, y, paint);
        } else {
            nativeRect.set(x, y, x + width, y + height);
            canvas.drawRect(nativeRect, paint);
        }
    }

    /**
     * Draws the image clipped to the rect, scaling it when its size differs.
     */
    public void DrawImage(CGRect rect, ImageHelp img) {
        paint.setStyle(Style.FILL);
        // The caller's clip is saved and restored as it was.
        canvas.save();
        nativeRect.set(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
        canvas.clipRect(nativeRect);
        // On an exact size match the bitmap is drawn unscaled at the rect's corner. Otherwise the
        // null source rect maps the whole bitmap onto the rect: a 100x50 image in a 200x50 rect is
        // stretched to twice its width.
        if ((img.getHeight() == rect.getHeight()) && (img.getWidth() == rect.getWidth())) {
            canvas.drawBitmap(img.getBitmap(), rect.getLeft(), rect.getTop(), paint);
        } else {
            canvas.drawBitmap(img.getBitmap(), null, nativeRect, paint);
        }
        canvas.restore();
    }

    public void DrawImage(float x, float y, ImageHelp img) {
        paint.setStyle(Style.FILL);
        canvas.save();
        // The clip is the image's own bounds at x,y, so only the bitmap's area is touched.
        nativeRect.set(x, y, img.getWidth() + x, img.getHeight() + y);
        // Intersects the caller's clip, which is restored afterwards.
        canvas.clipRect(nativeRect);
        canvas.drawBitmap(img.getBitmap(), x, y, paint);
        canvas.restore();
    }

    public void drawImage(float x, float y, UIImage img) {
        paint.setStyle(Style.FILL);
        canvas.save();
        // Same as DrawImage with a position, using the UIImage's size.
        nativeRect.set(x, y, img.getImageWidth() + x, img.getImageHeight() + y);
        canvas.clipRect(nativeRect);
        canvas.drawBitmap(img.getBitmap(), x, y, paint);
        canvas.restore();
    }

    /**
     * Delegates to DrawImage, so the image is scaled into the rect rather than repeated.
     */
    public void DrawTiledImage(CGRect rect, ImageHelp img) {
        DrawImage(rect, img);
    }

    /**
     * Fill and stroke setters all write the single paint colour, so the last call wins for every
     * later shape.
     */
    public void setFillColor(int r, int g, int b, int a) {
        paint.setColor(UIColor.converColor(r, g, b, a));
    }

    public void setRGBFillColor(int color) {
        paint.setColor(color);
    }

    public void SetRGBStrokeColor(int r, int g, int b, int a) {
        paint.setColor(UIColor.converColor(r, g, b, a));
    }

    public void setFillColorWithColor(UIColor color) {
        paint.setColor(color.getColor());
    }

    public void setStrokeColorWithColor(UIColor color) {
        paint.setColor(color.getColor());
    }

    public void setAllowsAntialiasing(boolean antialias) {
        paint.setAntiAlias(antialias);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setFakeBoldText(boolean fake) {
        paint.setFakeBoldText(fake);
    }

    /**
     * drawText overwrites the text size on every call, so this size holds only until the next
     * drawText.
     */
    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    /**
     * Uses paintText, so the shared paint's colour, font and size do not apply.
     */
    public void drawTextT(String str, float x, float y) {
        canvas.drawText(str, x, y, paintText);
    }

    public final void setStrokeStyle(int style) {
        if (style == DOTTED) {
            paint.setPathEffect(mEffects);
        } else {
            paint.setPathEffect(null);
        }
    }

    /**
     * Changes made to the returned paint persist for this object's later draws.
     */
    public final Paint getPaint() {
        return paint;
    }

    /**
     * Draws in the font of setFont, or without one at text size 10 in the default typeface. The
     * shared paint keeps these and stroke width 1, and later line and rect calls inherit them.
     */
    public void drawText(String text,float x,float y) {
        if (font != null) {
            paint.setTypeface(font.getTypeface());
            paint.setTextSize(font.getPointSize());
        } else {
            paint.setTextSize(10f);
            paint.setTypeface(Typeface.DEFAULT);
        }
        paint.setStrokeWidth(1);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Draws a vertical gradient from startColor to endColor, one row at a time.
     */
    public static void drawList(Paint paint,Canvas canvas,float x,float y,int width,int heigh,int startColor,int endColor){
        // Only the RGB channels are read; alpha is forced to 255 for every row.
        int Sr = (startColor>>16)&0xff;
        int Er = (endColor>>16)&0xff;
        int Sg = (startColor>>8)&0xff;
        int Eg = (endColor>>8)&0xff;
        int Sb = startColor&0xff;
        int Eb = endColor&0xff;
        // A height of zero or less draws no rows and never divides.
        for (int i = 0; i < heigh; i++) {
            // Frac is the row's position as a 16.16 fixed-point fraction. With heigh 4 and i 2,
            // Frac is 32768, and a red channel running from 0 to 255 gives (255*32768)>>16 = 127.
            // The last row stops one step short of endColor.
            int Frac = (i<<16)/heigh;
            int R=Sr + (((Er-Sr)*Frac)>>16);
            int G=Sg + (((Eg-Sg)*Frac)>>16);
            int B=Sb + (((Eb-Sb)*Frac)>>16);
            paint.setARGB(255,R,G,B);
            canvas.drawRect(x, y + i, x + width, y + i + 1, paint);
        }
    }

    public void drawPath(PathHelp path){
        paint.setStyle(Style.STROKE);
        canvas.drawPath(path.getPath(), paint);
    }

    public void drawLinearGradient(PathHelp path,LinearGradientHelp gradient){
        paint.setShader(gradient.getNativeLinearGradient());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path.getPath(), paint);
        // The shader is cleared so later fills use the plain colour again.
        paint.setShader(null);
    }
    public void drawLinearGradient(CGRect rect,LinearGradientHelp gradient){
        // A null gradient draws nothing.
        if(paint!=null && gradient!=null){
            paint.setShader(gradient.getNativeLinearGradient());
            nativeRect.set(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(nativeRect, paint);
            paint.setShader(null);
        }
    }

    /**
     * Passing null keeps the current typeface on the paint, but drawText then falls back to size
     * 10 in the default typeface.
     */
    public final void setFont(UIFont font) {
        this.font = font;
        if (font != null) {
            paint.setTypeface(font.getTypeface());
            paint.setTextSize(font.getPointSize());
        }
    }

    public void FillEllipseInRect(CGRect rectangle) {
        paint.setStyle(Style.FILL);
        nativeRect.set(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom());
        canvas.drawOval(nativeRect, paint);
    }

    public void drawBitmap(Bitmap bitmap,float x,float y){
        // Draws with the shared paint, so the current colour's alpha applies to the bitmap.
        canvas.drawBitmap(bitmap, x, y, paint);
    }
    public void drawColor(int color){
        canvas.drawColor(color);
    }
    /**
     * After this, draw calls on this instance hit null fields, and getInstance builds a new
     * instance; paintText is not cleared.
     */
    public void dispose(){
        canvas=null;
        paint=null;
        paintFont=null;
        font=null;
        nativeRect=null;
        mEffects=null;
        drawHelp=null;
    }
}
