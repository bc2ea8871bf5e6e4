/*
 * Shared constants for the trend and candlestick charts: the scale label font, and the white,
 * rising and falling colours that implementing views use unqualified.
 */
package wind.android.activity.speed.view.speedmanager;

import android.graphics.Typeface;

import ui.UIColor;
import ui.UIFont;

/**
 * 走势图和K线图共用的字体与颜色
 */
public interface BaseLine {
    UIFont scaleFont = new UIFont(Typeface.DEFAULT, 12);
    UIColor writeColor = new UIColor(0xffffffff);
    UIColor upColor = new UIColor(0xffe33533);
    UIColor downColor = new UIColor(0xff01c605);
}
