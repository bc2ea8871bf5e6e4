/*
 * Builds an Android Path point by point. getPath returns the live path, so later calls still
 * change what a holder of it draws.
 */
package wind.android.activity.speed.drawhelp;

import android.graphics.Path;

/**
 * 路径，DrawHelp.drawPath 画出
 */
public class PathHelp {
    private Path path = new Path();

    public void moveToPoint(float x, float y) {
        path.moveTo(x, y);
    }

    public void addLineToPoint(float x, float y) {
        path.lineTo(x, y);
    }

    public Path getPath() {
        return path;
    }
}
