/*
 * Builds one Android LinearGradient in the constructor and returns the same Shader on every call.
 * CLAMP keeps the end colours beyond the two points.
 */
package wind.android.activity.speed.drawhelp;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * 线性渐变，从 (x0,y0) 的 startColor 到 (x1,y1) 的 endColor
 */
public class LinearGradientHelp {
    private Shader shader;

    public LinearGradientHelp(float x0, float y0, float x1, float y1, int startColor, int endColor) {
        shader = new LinearGradient(x0, y0, x1, y1, startColor, endColor, Shader.TileMode.CLAMP);
    }

    public Shader getNativeLinearGradient() {
        return shader;
    }
}
