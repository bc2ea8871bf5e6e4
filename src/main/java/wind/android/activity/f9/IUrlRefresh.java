/*
 * Single-method callback through which a selected menu passes its raw url.
 */
package wind.android.activity.f9;

/**
 * 菜单选中后加载页面：url中的#WINDCODE#、#WINDCODENOEXTENSION#、#SESSION#由实现方替换
 */
public interface IUrlRefresh {
	public void onRefreshUrl(String url);
}
