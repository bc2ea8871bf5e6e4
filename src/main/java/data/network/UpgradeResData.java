package data.network;

/**
 * Temporary: only what WiAndroidAppDelegate reads; the start issue's version replaces it.
 */
public class UpgradeResData {
	public int flag;
	public String url;
	public String info;
}
