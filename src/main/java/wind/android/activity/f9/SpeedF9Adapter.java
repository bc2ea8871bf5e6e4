/*
 * Backs a two-level expandable menu of quote-detail pages for a stock, a Hong Kong stock or an
 * index, and turns each tap into a page URL. The constructor builds a group URL table for each
 * category from server hosts returned by ServerList. setGroupItem then picks one category,
 * swapping in its group names, child names and group URLs and rebuilding the child URL map.
 * setSelection records the highlighted row, checks login and product rights, and passes the chosen
 * URL to the IUrlRefresh listener, while the view methods read the same groupIndex and itemIndex
 * to paint the highlight. setGroupItem must run before any row is shown or selected.
 */
package wind.android.activity.f9;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import business.SkyRegister;

import database.DBBase;

import datamodel.network.ServerList;

import java.util.HashMap;

import util.StringUtils;

import wind.adf.R;
import wind.app.WiAndroidAppDelegate;

/**
 * F9速览模块适配器
 */
public class SpeedF9Adapter extends BaseExpandableListAdapter {

    /**
     * Used to build every row view and to read the login-alert string.
     */
    private Context context; // 上下文引用
    private static final String[] STOCK_STR = { "股票速览", "盈利预测", "投资评级", "研究报告", "行业比较",
            "公司公告", "公司新闻" }; // 组名称（股票速览）
    private static final String[] HK_STOCK_STR = { "速览", "公司资料", "董事会及高管",
            "财务摘要", "盈利预测研报", "行业比较", "公司公告", "公司新闻" }; // 组名称（港股速览）
    private static final String[] INDEX_STR = { "指数概况", "回报统计", "风险分析", "分类回报与排行",
            "盈利预测", "历史PE/PB", "现金分红统计" }; // 组名称（指数速览）
    private static final String[] STOCK_INDUSTRY_CHILD = { "市场表现", "价值分析", "盈利预测", "财务比率",
            "财务数据" }; // 行业比较子项名称（股票）
    private static final String[] HK_FORECAST_CHILD = { "机构一致预测", "机构预测明细", "研究报告",
            "公司研报" }; // 盈利预测研报子项名称（港股）
    private static final String[] HK_INDUSTRY_CHILD = { "市场表现", "价值分析", "财务比率", "财务数据" }; // 行业比较子项名称（港股）
    /**
     * Null until setGroupItem runs, so getGroupCount reports 0 and the list shows nothing.
     */
    private String[] groupItem; // 一级目录显示内容
    /**
     * Parallel to groupItem: childItem[g] holds the child names of group g, and an empty array
     * makes that group open a page by itself. It is null for the index category, which
     * getChildrenCount reads as no children anywhere.
     */
    private String[][] childItem; // 二级目录显示内容
    private IUrlRefresh refreshListener; // url刷新接口监听器
    /**
     * Each table lines up one-to-one with its name array; an entry of "#" marks a group whose
     * pages come from child URLs in sencodItems instead.
     */
    private String[] stockStrUrl; // 各个item的url（股票）
    private String[] hkstockStrUrl; // 各个item的url（港股）
    private String[] indexStrUrl; // 各个item的url（指数）
    /**
     * Points at one of the three tables above, chosen by setGroupItem, and is read with groupIndex
     * when a group without children is selected.
     */
    private String[] groupUrl; // 某一类别（股票/港股/指数）的组url
    /**
     * Only groups that have children get an entry, keyed by the same group index used in
     * childItem, and each array lines up with that group's child names.
     */
    private HashMap<Integer, String[]> sencodItems = new HashMap<Integer, String[]>(); // 按组索引存放的二级节点url
    private int groupIndex; // 选中的组索引
    /**
     * Set together with groupIndex by setSelection; -1 means the group row itself is selected,
     * which is how getGroupView decides to highlight it.
     */
    private int itemIndex; // 选中的二级节点索引
    /**
     * Category chosen by setGroupItem: 0 stock, 1 Hong Kong stock, 2 index; setSelection uses 2 to
     * require access for every group.
     */
    private int type;

    /**
     * Group URLs are built once here, so they keep the hosts ServerList returns at construction
     * time, while child URLs are rebuilt on each setGroupItem call.
     */
    public SpeedF9Adapter(Context context, IUrlRefresh listener) {
        this.context = context;
        refreshListener = listener;
        initUrls();
    }

    private void initUrls() {
        String WINDIN = "http://" + ServerList.getInstance().getServer("Windin");
        String F9Server = "http://" + ServerList.getInstance().getServer("f9server");
        String IndexF9Server = "http://" + ServerList.getInstance().getServer("indexf9server");
        String WitServer = "http://" + ServerList.getInstance().getServer("witserver");
        String wudswebserver = "http://" + ServerList.getInstance().getServer("wudsweb");
        String windReportServer = "http://" + ServerList.getInstance().getServer("windreportserver");
        // Seven entries, one per STOCK_STR name; index 4 is "#" because the industry comparison
        // group opens child pages.
        stockStrUrl = new String[] {
                WINDIN + "/home/stock/html_wind/#WINDCODE#.shtml",
                wudswebserver + "/WUDS/web/F9/Stock/WEST/EPS/EarningsForecast.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#",
                wudswebserver + "/WUDS/web/F9/Stock/WEST/rating/DealerRating.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#",
                windReportServer
                        + "/windrchost/default.aspx?tabid=1&col=1020106&type=stock&stockcode=#WINDCODENOEXTENSION#&wind.sessionid=#SESSION#",
                "#", F9Server + "/F9BulletinNews/Bulletin.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#",
                F9Server + "/F9BulletinNews/News.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#" }; // 股票，行业比较的地址由二级节点提供，为#

        // Eight entries matching HK_STOCK_STR; indices 4 and 5 are "#" because those groups have
        // children.
        hkstockStrUrl = new String[] {
                F9Server + "/WindNET/SecInfo/osstock/stockDES/#WINDCODE#.htm",
                WitServer + "/WindNET/osf9service/Model/CompanyInfo.aspx?stockcode=#WINDCODE#&wind.sessionid=#SESSION#",
                WitServer + "/WindNET/osf9service/Model/KeyEmployee.aspx?stockcode=#WINDCODE#&wind.sessionid=#SESSION#",
                WitServer + "/WindNET/osf9service/model/FinancialAbstract.aspx?stockcode=#WINDCODE#&wind.sessionid=#SESSION#",
                "#",
                "#",
                F9Server + "/WindHkBulletinNews_ForF9/hkBulletin.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#",
                F9Server + "/WindHkBulletinNews_ForF9/hkAuthNews.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#" }; // 港股，盈利预测研报、行业比较的地址由二级节点提供，为#

        // Seven entries matching INDEX_STR; the index category has no child pages.
        indexStrUrl = new String[] {
                IndexF9Server + "/indexF9/IndexInfo.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                IndexF9Server + "/indexF9/IndexReturnRate.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                IndexF9Server + "/indexF9/IndexRiskAnalysis.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                IndexF9Server + "/indexF9/IndexReturnSort.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                IndexF9Server + "/indexF9/IndexEstimate.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                IndexF9Server + "/indexF9/IndexPEPB.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                IndexF9Server + "/indexF9/IndexCashDividend.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#" }; // 指数全部为indexF9
    }

    /**
     * Switches the whole menu to one category; this method does not call notifyDataSetChanged, so
     * the caller must refresh the list afterwards.
     */
    public void setGroupItem(int type) {
        this.type = type;
        String industryRVServer = "http://"
                + ServerList.getInstance().getServer("industryrvserver");
        String wudswebserver = "http://" + ServerList.getInstance().getServer("wudsweb");
        String windReportServer = "http://" + ServerList.getInstance().getServer("windreportserver");

        String oceanServer = "http://" + ServerList.getInstance().getServer("oceanserver");
        String F9Server = "http://" + ServerList.getInstance().getServer("f9server");
        // Cleared first so child URLs from an earlier category cannot carry over; for example,
        // switching from Hong Kong stock to stock drops the entry under key 5.
        sencodItems.clear();
        // Any type other than 0, 1 or 2 leaves groupItem, childItem and groupUrl as they were, but
        // with sencodItems already emptied.
        switch (type) {
        case 0: // 股票
            groupItem = STOCK_STR;
            // Only group 4 has children, matching the single sencodItems key put below.
            childItem = new String[][] { {}, {}, {}, {}, STOCK_INDUSTRY_CHILD, {}, {} };
            groupUrl = stockStrUrl;
            sencodItems.put(
                    4,
                    new String[] {
                            industryRVServer + "/industryrvweb/RVPerformance.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",
                            industryRVServer + "/industryrvweb/RVValue.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",
                            industryRVServer + "/IndustryRVWeb/RVEstimate.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",
                            industryRVServer + "/IndustryRVWeb/RVFinanceRate.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",
                            industryRVServer + "/industryrvweb/RVFinanceData.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#" });
            break;

        case 1: // 港股
            groupItem = HK_STOCK_STR;
            // Groups 4 and 5 have four children each, matching the two sencodItems keys put below.
            childItem = new String[][] { {}, {}, {}, {}, HK_FORECAST_CHILD, HK_INDUSTRY_CHILD, {}, {} };
            groupUrl = hkstockStrUrl;
            sencodItems
                    .put(4,
                            new String[] {
                                    wudswebserver + "/WUDS/web/F9/HK/WEST/EPS/EarningsForecast.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#",
                                    wudswebserver + "/WUDS/web/F9/HK/WEST/EPS/InstitutionForecastDetail.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#",
                                    windReportServer
                                            + "/WindRCHost/default.aspx?tabid=1&col=1020106&type=stock&stockcode=#WINDCODENOEXTENSION#&wind.sessionid=#SESSION#",
                                    windReportServer
                                            + "/WindHkBulletinNews_ForF9/hkResearchReport.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#" });
            sencodItems
                    .put(5,
                            new String[] {
                                    F9Server + "/hkrvweb/default.aspx?mid=market&windcode=#WINDCODE#&wind.sessionid=#SESSION#",
                                    F9Server + "/hkrvweb/default.aspx?mid=value&windcode=#WINDCODE#&wind.sessionid=#SESSION#",
                                    F9Server + "/hkrvweb/default.aspx?mid=finarate&windcode=#WINDCODE#&wind.sessionid=#SESSION#",
                                    F9Server + "/hkrvweb/default.aspx?mid=finadata&windcode=#WINDCODE#&wind.sessionid=#SESSION#" });
            break;

        case 2: // 指数
            groupItem = INDEX_STR;
            // No children and no sencodItems entries, so every index selection resolves through
            // groupUrl.
            childItem = null;
            groupUrl = indexStrUrl;
            break;
        }
    }

    /**
     * 返回一级目录的长度
     */
    @Override
    public int getGroupCount() {
        return groupItem == null ? 0 : groupItem.length;
    }

    /**
     * 返回二级目录的长度
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition must be a valid group index; an empty inner array yields 0, which makes
        // that group behave as a leaf.
        return childItem == null ? 0 : childItem[groupPosition].length;
    }

    /**
     * 返回一级目录的名称
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupItem == null ? null : groupItem[groupPosition];
    }

    /**
     * 返回二级目录的名称
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItem == null ? null : childItem[groupPosition][childPosition];
    }

    /**
     * 返回一级目录的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 返回二级目录的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are the positions themselves, and the name arrays are fixed per category, so a position
     * keeps its id until setGroupItem switches category.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 设置选中的项目
     * 
     * @param groupIndex
     *            组索引
     * @param itemIndex
     *            节点索引（“-1”则表示组）
     */
    public boolean setSelection(int groupIndex, int itemIndex) {
        // Stored and repainted before the access checks, so the tapped row is highlighted even
        // when access is then refused.
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
        notifyDataSetChanged();

        // An empty stored login name counts as not logged in.
        String name = DBBase.getInstance().getKeyValue("_loginName");
        if (TextUtils.isEmpty(name)) { // 未登录：指数模块及除第一组外的各组需要登录
            // Group 0 stays open to everyone for stock and Hong Kong stock. Any other group, and
            // every index group, is refused with an alert and a true return, so the caller can
            // tell the selection was blocked.
            if (groupIndex > 0 || type == 2) {
                WiAndroidAppDelegate.getMainController().setTabState(1);
                WiAndroidAppDelegate.getMainController().showAlertView(
                        context.getResources().getString(R.string.need_iwind_login));
                return true;
            }
        } else { // 已登录，进行产品权限的验证
            // Logged in, but the auth data, its rights list or the required right is missing: the
            // same rule as above applies, and only the tab state passed differs.
            if (SkyRegister.getAuthData() == null || SkyRegister.getAuthData().productRights == null
                    || !SkyRegister.getAuthData().productRights.contains("F_MobileF9")) { // 无权限
                if (groupIndex > 0 || type == 2) { // 指数模块及除第一组外的各组不可访问
                    WiAndroidAppDelegate.getMainController().setTabState(2);
                    WiAndroidAppDelegate.getMainController().showAlertView(
                            context.getResources().getString(R.string.need_iwind_login));
                    return true;
                }
            }
        }

        String url = "";
        // Selecting a group that has children loads no page; it returns false and leaves the
        // current page alone, because its pages are reached through its children.
        if (itemIndex == -1 && getChildrenCount(groupIndex) > 0) {
            return false;
        }
        // Example: stock category, setSelection(0, -1) sends stockStrUrl[0]; Hong Kong category,
        // setSelection(4, 2) sends the third URL under key 4, the research report page.
        if (itemIndex == -1) {
            url = groupUrl[groupIndex];
        } else {
            // Needs a sencodItems entry for groupIndex, which exists only for groups that have
            // children.
            url = sencodItems.get(groupIndex)[itemIndex];
        }
        // The URL is passed on with its placeholder tokens still in it.
        refreshListener.onRefreshUrl(url);

        // false means the selection was allowed, whether or not a URL was sent.
        return false;
    }

    /**
     * 指定位置的组视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // A fresh view tree is built on every call and convertView is ignored, so no recycled row
        // can carry a stale highlight or arrow.
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        // 添加背景、文本信息
        RelativeLayout rl = new RelativeLayout(context);
        // A group row is highlighted only when it is the selected group and no child of it is
        // selected.
        if (groupPosition == groupIndex && itemIndex == -1) {
            rl.setBackgroundResource(R.drawable.listview_selector);
        } else {
            rl.setBackgroundColor(Color.TRANSPARENT);
        }
        // Row height is 45 dp converted to pixels; the margins and arrow size below are raw pixel
        // values.
        rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, StringUtils
                .dipToPx(45)));
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setText(getGroup(groupPosition).toString());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 15;
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(textView, params);
        // 添加二级目录展开标志
        if (getChildrenCount(groupPosition) > 0) {
            ImageView logo = new ImageView(context);
            if (isExpanded) {
                logo.setImageResource(R.drawable.arrow_down);
            } else {
                logo.setImageResource(R.drawable.fund_arrow);
            }
            params = new RelativeLayout.LayoutParams(15, 15);
            params.rightMargin = 10;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(logo, params);
        }
        // 添加组间的分隔符
        ll.addView(rl);
        // Two one-pixel lines, black then grey, separate each group from the next.
        View view = new View(context);
        view.setBackgroundColor(Color.BLACK);
        ll.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1));
        view = new View(context);
        view.setBackgroundColor(0xFF454545);
        ll.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1));
        return ll;
    }

    /**
     * 指定位置的二级节点视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // Built fresh like group rows, but 40 dp tall and with a deeper 35-pixel text indent so
        // children read as nested.
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        // 设置背景、文本内容
        RelativeLayout rl = new RelativeLayout(context);
        // Highlighted only when both the group and child indices match the stored selection.
        if (groupPosition == groupIndex && childPosition == itemIndex) {
            rl.setBackgroundResource(R.drawable.listview_selector);
        } else {
            rl.setBackgroundColor(0xFF191919);
        }
        rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, StringUtils
                .dipToPx(40)));
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setText(getChild(groupPosition, childPosition).toString());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 35;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl.addView(textView, params);
        ll.addView(rl);
        // 添加二级节点的分隔符
        View view = new View(context);
        view.setBackgroundColor(0xFF454545);
        ll.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1));
        return ll;
    }

    /**
     * 指定位置的二级节点是否可选
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Expanding a group that has children selects its first child at once. That runs the same
     * access checks and loads that child's page, and the true or false result is ignored here.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if (getChildrenCount(groupPosition) > 0) {
            setSelection(groupPosition, 0);
        }
    }

    /**
     * Collapsing leaves the stored group and child indices unchanged, so a selected child is still
     * highlighted when its group reopens.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }
}
