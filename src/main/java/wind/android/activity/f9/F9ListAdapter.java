/*
 * Drives an expandable menu list with three label sets, picked by setSector as 0, 1 or 2. Each row
 * maps by index to a URL template built in initUrls, and some rows open an F9ListItemView submenu
 * whose labels and URLs come from sencodItems, built in initMenu. A row click checks login and
 * rights for types 0 and 1, records the selection, opens or collapses the submenu with animations,
 * rebuilds the rows and hands a URL to IUrlRefresh. Picking a submenu entry hands over that
 * entry's URL instead. The fields preView, position and isClick track the open row across
 * rebuilds. setSector must run before the list is shown, because itemStr is null until then and
 * getCount returns 0.
 */
package wind.android.activity.f9;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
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

public class F9ListAdapter extends BaseAdapter implements View.OnClickListener,IOnItemSelectListener, Animation.AnimationListener{

	private String[] stockStr = new String[]{"股票速览","盈利预测","投资评级","研究报告","行业比较","公司公告","公司新闻"};
	private String[] hkstockStr = new String[]{"速览","公司资料","董事会及高管","财务摘要","盈利预测研报","行业比较","公司公告","公司新闻"};
	private String[] indexStr = new String[]{"指数概况","回报统计","风险分析","分类回报与排行","盈利预测","历史PE/PB","现金分红统计"};
	private String[] itemStr = null;
	/**
	 * Each value holds the labels followed by the same number of URLs, keyed by row index.
	 * onItemSelect reads the URL at length/2 + sub index: five labels and five URLs give length
	 * 10, so sub index 2 reads index 7.
	 */
	private HashMap<Integer,String[]> sencodItems = new HashMap<Integer,String[]>();
	/**
	 * Row height in pixels; the submenu height is this times its row count.
	 */
	int height = StringUtils.dipToPx(50);
	/**
	 * The URL arrays run parallel to the label arrays, indexed by row. "#" stands at the rows that
	 * open a submenu: stock row 4 and HK rows 4 and 5.
	 */
	private String[] stockStrUrl;
	private String[] hkstockStrUrl;
	private String[] indexStrUrl;
	private IUrlRefresh urlRefresh;
	/**
	 * Index of the row last passed through initFirstView; getView hands that row's existing view
	 * back while isClick is set.
	 */
	private int position = 0;
	private int stockType;
	private int selection = 0;
	/**
	 * Holds either a row layout, or the open submenu view whose highlight is cleared when another
	 * row or entry takes over.
	 */
	public View preView;
	/**
	 * Stays false until the first click after setSector, so getView treats row 0 as the initial
	 * row.
	 */
	private boolean isClick = false;
	private View submenu;
	public F9ListAdapter(IUrlRefresh urlRefresh) {
		this.urlRefresh = urlRefresh;
		initUrls();
	}
	/**
	 * Resets the click state and rebuilds the submenu tables before choosing labels; any other
	 * type leaves itemStr as it was.
	 */
	public void setSector(int type){
		isClick = false;
		stockType = type;
		initMenu(type);
		switch (type) {
		case 0:
			itemStr = stockStr;
			break;
		case 1:
			itemStr = hkstockStr;
			break;
		case 2:
			itemStr = indexStr;
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getCount() {
		return itemStr == null ? 0 : itemStr.length;
	}

	@Override
	public Object getItem(int position) {
		return itemStr == null ? null : itemStr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row whose submenu is open is handed back as it is, so rebuilding the rows keeps the
		// menu open. A fresh view is inflated for every other row, its submenu hidden.
		if(isClick && position == this.position && preView instanceof F9ListItemView){
			return (View) preView.getParent();
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.f9_list_adapter, null);
		TextView sectorText = (TextView) view.findViewById(R.id.f9_adapter_sector_text);
		F9ListItemView item = (F9ListItemView) view
				.findViewById(R.id.f9_adapter_expand);
		RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.f9_adapter_layout);
		sectorText.setText(itemStr[position]);
		item.setVisibility(View.GONE);
		ImageView arrowDwon = (ImageView) view.findViewById(R.id.f9_adapter_arrow);
		//初始化是否显示箭头
		switch (stockType) {
		case 0:
			arrowDwon.setVisibility(View.GONE);
			if(position == 4){
				arrowDwon.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			arrowDwon.setVisibility(View.GONE);
			if(position ==4 || position == 5){
				arrowDwon.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			arrowDwon.setVisibility(View.GONE);
			break;
		}
		layout.setOnClickListener(this);
		// The row index is stored as the view id, and onClick and initFirstView read the position
		// back from it.
		layout.setId(position);
		// Until a click, every rebuild passes row 0 through initFirstView, which sets preView;
		// onClick does nothing while preView is still null.
		if(!isClick){
			if(position == 0){
				initFirstView(layout);	
			}else{
				layout.setBackgroundColor(0xff1f1f1f);
			}
		}else{
			layout.setBackgroundColor(0xff1f1f1f);
		}
		// The selected row's selector background replaces the dark color set just above.
		if(selection == position){
			layout.setBackgroundResource(R.drawable.listview_selector);
		}
		return view;
	}
	
	public void setSelection(int position){
		this.selection = position;
	}
	public int getSelection(){
		return selection;
	}
	
	/**
	 * Indexes the current type's URL array by row, so a submenu row passes "#".
	 */
	public void refreshUrl(int selection){
		switch (stockType) {
		case 0:
			urlRefresh.onRefreshUrl(stockStrUrl[selection]);
			break;
		case 1:
			urlRefresh.onRefreshUrl(hkstockStrUrl[selection]);
			break;
		case 2:
			urlRefresh.onRefreshUrl(indexStrUrl[selection]);
			break;
		}
	}

	/**
	 * Clears any old submenu highlight and records the row as position and preView. Rows without
	 * an arrow stop there. A visible submenu collapses; a hidden one opens and preView moves to
	 * it.
	 */
	private void initFirstView(View v) {
		if(preView != null && preView instanceof F9ListItemView){
			((F9ListItemView) preView).clearEvent();
		}
		position = v.getId();
		preView = v;
		F9ListItemView item = (F9ListItemView) ((View)v.getParent()).findViewById(R.id.f9_adapter_expand);
		
		ImageView arrowDwon = (ImageView) v.findViewById(R.id.f9_adapter_arrow);
		if(arrowDwon.getVisibility() == View.GONE){ //没有二级菜单的项不展开
			return;
		}
		if(item.getVisibility() == View.VISIBLE){
			item.clearEvent();
			animationUp(v,item);
		}else{
			preView = item;
			v.setBackgroundColor(0xff1f1f1f);
			LinearLayout.LayoutParams lp;
			// Height covers the submenu's label count: stock row 4 has five labels, and the HK
			// rows have four each.
			if(stockType == 0){
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height*5);
			}
			else{
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height*4);
			}
			item.setVisibility(View.VISIBLE);
			item.setItemStr(position, sencodItems.get(position));
			item.setItemSelectListener(this);
			item.setLayoutParams(lp);
			// setSelectPosition calls onItemSelect, so opening a submenu loads its first entry's
			// URL and marks that entry.
			item.setSelectPosition(0);
			animationDown(v,item);
		}
		
	}
	

	@Override
	public void onClick(View v) {
		// For stock and HK, a user with no login name may open only row 0, because id 0 skips the
		// alert. A logged-in user lacking the F_MobileF9 right is blocked on every row. Index
		// lists skip these checks.
		if(stockType==0||stockType==1){
			String name = DBBase.getInstance().getKeyValue("_loginName");
			if(TextUtils.isEmpty(name)){
				int id = v.getId();
				if(id>0){
					WiAndroidAppDelegate.getMainController().setTabState(1);
					WiAndroidAppDelegate.getMainController().showAlertView(v.getResources().getString(R.string.need_iwind_login));
					return;
				}
				 
			}else{
				if(SkyRegister.getAuthData()==null||SkyRegister.getAuthData().productRights==null||!SkyRegister.getAuthData().productRights.contains("F_MobileF9")){
					 	WiAndroidAppDelegate.getMainController().setTabState(2);
						WiAndroidAppDelegate.getMainController().showAlertView(v.getResources().getString(R.string.need_iwind_login));
						return;
				}
			}
		}
		if(preView!=null){
			// isClick is set before the rebuild, so getView hands back the open row's view instead
			// of inflating a fresh one with the submenu hidden.
			selection = v.getId();
			isClick = true;
			initFirstView(v);
			notifyDataSetChanged();
			refreshUrl(selection);
		}
			
	}
	
	/**
	 * The arrow turns 0 to 90 degrees and stays turned because of setFillAfter; the submenu grows
	 * vertically from its top over 200 ms.
	 */
	private void animationDown(View v, View submenu){
		ImageView arrowDwon = (ImageView) v.findViewById(R.id.f9_adapter_arrow);
		RotateAnimation rotateDown = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(200);
		rotateDown.setFillAfter(true);
		arrowDwon.startAnimation(rotateDown);

		ScaleAnimation scale = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		scale.setDuration(200);
		submenu.startAnimation(scale);
	}
	
	/**
	 * Runs the reverse of animationDown. The submenu is stored so that onAnimationEnd can hide it,
	 * and it stays visible until the animation ends.
	 */
	private void animationUp(View v, View submenu){
		ImageView arrowUp = (ImageView) v.findViewById(R.id.f9_adapter_arrow);
		RotateAnimation rotateUp = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(200);
		rotateUp.setFillAfter(true);
		arrowUp.startAnimation(rotateUp);

		this.submenu = submenu;
		ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		scale.setDuration(200);
		scale.setAnimationListener(this);
		submenu.startAnimation(scale);
	}
	
	// ------AnimationListener-------------//
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the collapse animation registers this listener, so the view hidden here is the one
		// animationUp stored.
		submenu.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	//-----------AnimationLIstener end --------------//
	public void initMenu(int type) {
		String WUDSWebServer="http://" + ServerList.getInstance().getServer("wudsweb");
		String WindReportServer="http://" + ServerList.getInstance().getServer("windreportserver");
		String ocService="http://" + ServerList.getInstance().getServer("oceanserver");
		String F9Server="http://" + ServerList.getInstance().getServer("f9server");
		String industryRVServer="http://" + ServerList.getInstance().getServer("industryrvserver");
		// Clearing drops the keys of the previous type, so the index type ends with no submenus,
		// matching its missing arrows.
		sencodItems.clear();
		switch (type) {
		case 0:		//股票		

			/************行业比较**************/
			sencodItems.put(4, new String[]{"市场表现","价值分析","盈利预测","财务比率","财务数据",
					industryRVServer+"/industryrvweb/RVPerformance.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",
					industryRVServer+"/industryrvweb/RVValue.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",
					industryRVServer+"/IndustryRVWeb/RVEstimate.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",
					industryRVServer+"/IndustryRVWeb/RVFinanceRate.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",
					industryRVServer+"/industryrvweb/RVFinanceData.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#"});
			
			break;
		// The HK table has two submenus, at rows 4 and 5, each with four labels and four URLs.
		case 1:		//港股		
			/***************盈利预测研报***************/
			sencodItems.put(4, new String[]{"机构一致预测","机构预测明细","研究报告","公司研报",
					WUDSWebServer+"/WUDS/web/F9/HK/WEST/EPS/EarningsForecast.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#",
					WUDSWebServer+"/WUDS/web/F9/HK/WEST/EPS/InstitutionForecastDetail.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#",
					WindReportServer+"/WindRCHost/default.aspx?tabid=1&col=1020106&type=stock&stockcode=#WINDCODENOEXTENSION#&wind.sessionid=#SESSION#",
					ocService+"/WindHkBulletinNews_ForF9/hkResearchReport.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#"});
			/***************行业比较*****************/
			sencodItems.put(5, new String[]{"市场表现","价值分析","财务比率","财务数据",
					F9Server+"/hkrvweb/default.aspx?mid=market&windcode=#WINDCODE#&wind.sessionid=#SESSION#",
					F9Server+"/hkrvweb/default.aspx?mid=value&windcode=#WINDCODE#&wind.sessionid=#SESSION#",
					F9Server+"/hkrvweb/default.aspx?mid=finarate&windcode=#WINDCODE#&wind.sessionid=#SESSION#",
					F9Server+"/hkrvweb/default.aspx?mid=finadata&windcode=#WINDCODE#&wind.sessionid=#SESSION#"});

			break;
		case 2:		//指数
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs once from the constructor, so these hosts are read only at construction, while initMenu
	 * reads its hosts again on every setSector. The arrays match their label arrays entry for
	 * entry: stock 7, HK 8, index 7.
	 */
	private void initUrls(){
		String WINDIN = "http://" + ServerList.getInstance().getServer("Windin");
		String F9Server ="http://" + ServerList.getInstance().getServer("f9server");
		String indexf9 = "http://" + ServerList.getInstance().getServer("indexf9server");
		String hkstock = "http://" + ServerList.getInstance().getServer("witserver");
		String WUDSWebServer="http://" + ServerList.getInstance().getServer("wudsweb");
		String WindReportServer="http://" + ServerList.getInstance().getServer("windreportserver");
		stockStrUrl = new String[]{
			WINDIN+"/home/stock/html_wind/#WINDCODE#.shtml",
			/********************************盈利预测***********************************/
			WUDSWebServer+"/WUDS/web/F9/Stock/WEST/EPS/EarningsForecast.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#",
			WUDSWebServer+"/WUDS/web/F9/Stock/WEST/rating/DealerRating.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#",
			WindReportServer+"/windrchost/default.aspx?tabid=1&col=1020106&type=stock&stockcode=#WINDCODENOEXTENSION#&wind.sessionid=#SESSION#",	
			/********************************行业比较***********************************/
			"#",
			/********************************公司公告***********************************/
			F9Server+"/F9BulletinNews/Bulletin.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#",
			/********************************公司新闻***********************************/
			F9Server+"/F9BulletinNews/News.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#",
		};
		hkstockStrUrl = new String[]{
			F9Server+"/WindNET/SecInfo/osstock/stockDES/#WINDCODE#.htm",
			hkstock+"/WindNET/osf9service/Model/CompanyInfo.aspx?stockcode=#WINDCODE#&wind.sessionid=#SESSION#",
			hkstock+"/WindNET/osf9service/Model/KeyEmployee.aspx?stockcode=#WINDCODE#&wind.sessionid=#SESSION#",
			hkstock+"/WindNET/osf9service/model/FinancialAbstract.aspx?stockcode=#WINDCODE#&wind.sessionid=#SESSION#",
			"#",
			"#",
			F9Server+"/WindHkBulletinNews_ForF9/hkBulletin.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#",
			F9Server+"/WindHkBulletinNews_ForF9/hkAuthNews.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#",
		};
		indexStrUrl = new String[]{
			indexf9+"/indexF9/IndexInfo.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
			indexf9+"/indexF9/IndexReturnRate.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
			indexf9+"/indexF9/IndexRiskAnalysis.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
			indexf9+"/indexF9/IndexReturnSort.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
			indexf9+"/indexF9/IndexEstimate.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",				
			indexf9+"/indexF9/IndexPEPB.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
			indexf9+"/indexF9/IndexCashDividend.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#"	
		};
	}
	
	/**
	 * For example, HK row 4 holds four labels and four URLs, so secondItem 3 reads index 7, the
	 * last URL. The previous submenu's highlight is then cleared, and the sender becomes preView
	 * with the chosen entry marked.
	 */
	@Override
	public void onItemSelect(View sender, int firstItem, int secondItem) {
		String[] labelsAndUrls = sencodItems.get(firstItem);
		String url = labelsAndUrls[labelsAndUrls.length/2 + secondItem];
		urlRefresh.onRefreshUrl(url);
		if(preView != null && preView instanceof F9ListItemView){
			((F9ListItemView) preView).clearEvent();
		}
		preView = sender;
		((F9ListItemView) preView).setSelect(secondItem);
	}
	
}
