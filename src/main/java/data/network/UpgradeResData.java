/*
 * Filled from the key=value reply; a missing version, url or info stays null.
 */
package data.network;

/**
 * 升级检查的应答：flag 不为0时有新版本，url 为安装包地址，info 为升级说明
 */
public class UpgradeResData {
	public int flag;
	public String version;
	public String url;
	public String info;
}
