/*
 * Shared colour table indexed as [row][column]; FundSpeed reads column 1 for its label and line
 * colours. Every background in the table is black.
 */
package wind.android.activity.speed.drawhelp;

/**
 * 文字颜色表，每行 {背景色, 文字色}：1 平，2 跌，3 涨，4 标题，5 日期与成交量
 */
public class DrawTextHelp {
    public static int[][] colorTable = {
            {0xff000000, 0xff000000},
            {0xff000000, 0xffffffff},
            {0xff000000, 0xff01c605},
            {0xff000000, 0xffe33533},
            {0xff000000, 0xff3acccc},
            {0xff000000, 0xffffcc00},
    };
}
