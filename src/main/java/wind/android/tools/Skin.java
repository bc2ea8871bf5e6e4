/*
 * Static state shared across screens: the status bar index codes, the login user and auth data
 * written after login, the optional stock groups and the news sections. The fields are plain
 * static variables, set by whichever code and thread writes them.
 */
package wind.android.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import data.StoreData;

import network.sky.data.AuthData;

import util.MD5;

import wind.android.model.NewsTopicModel;

/**
 * 全局状态
 */
public class Skin {
	/** 底部状态栏订阅的指数：沪（上证综指）、深（深证成指）、深市成交额（深证综指） */
	public static String[] STATEBAR_INDEX = { "000001.SH", "399001.SZ", "399106.SZ" };

	/** 登录状态 */
	public static String loginUserName;
	public static String loginPassword;
	public static AuthData loginAuthData;
	public static boolean isAuthedLogin;
	/** 登录用户的自选股代码 */
	public static List<String> currentOptionalGroup;

	/**
	 * 去掉底部状态栏的指数，页面退订时不退掉状态栏的订阅
	 */
	public static String[] FilterStateSubCode(String[] codes) {
		// Null in, null out; otherwise a new array is returned and the input is left unchanged.
		if (codes == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String code : codes) {
			boolean isState = false;
			for (String index : STATEBAR_INDEX) {
				// Matching ignores case, so "000001.sh" is dropped like "000001.SH"; the other
				// codes keep their order.
				isState |= index.equalsIgnoreCase(code);
			}
			if (!isState) {
				list.add(code);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/** 深圳基金代码(15xxxx、16xxxx)，价格取三位小数 */
	public static Pattern p_LO_Strock_JJ = Pattern.compile("^1[56]\\d{4}\\.SZ$");
	/** 新闻版块，登录后由 WiAndroidAppDelegate 取回 */
	public static List<NewsTopicModel> topicList;
	/** 当前自选股分组 */
	public static int currentIndex;
	public static List<?> optionalGroupList;

	/**
	 * 为本机注册的账户(pro_)用的密码：本机设备号的MD5
	 */
	public static String getSamsungPass() {
		// Depends only on the device ID, so the same device always yields the same value.
		return new MD5().getMD5ofStr("pro_" + StoreData.deviceID);
	}
}
