/*
 * Checks for a newer version on its own thread. It builds a GET address from the server named
 * "upgrade", reads the reply as UTF-8 Properties text, copies four keys into an UpgradeResData and
 * calls the listener with request id 1. Any failure is only printed, and then the listener is
 * never called.
 */
package business;

import data.network.HttpCallbackData;
import data.network.UpgradeResData;
import datamodel.network.ServerList;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import listener.IHttpDataListener;

/**
 * 升级检查：向升级服务器(ServerList "upgrade")报上终端类型、软件类型和版本，
 * 应答为 key=value 文本(flag, version, url, info)；成功时以请求号1回调
 */
public class Upgrade {

	public static final int REQUEST_ID = 1;

	public static void UpgradeRequest(final String terminalType, final String softWareType,
			final String version, final IHttpDataListener listener) {
		new Thread() {
			public void run() {
				try {
					// Each parameter is URL-encoded, so a space or an ampersand in a version
					// string cannot break the query.
					URL url = new URL("http://" + ServerList.getInstance().getServer("upgrade")
							+ "/upgrade.aspx?terminaltype=" + URLEncoder.encode(terminalType, "UTF-8")
							+ "&softwaretype=" + URLEncoder.encode(softWareType, "UTF-8")
							+ "&version=" + URLEncoder.encode(version, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					Properties p = new Properties();
					InputStream in = conn.getInputStream();
					p.load(new InputStreamReader(in, "UTF-8"));
					in.close();
					UpgradeResData res = new UpgradeResData();
					// A missing flag reads as 0, meaning no new version; a non-numeric flag
					// throws, so the listener is not called.
					res.flag = Integer.parseInt(p.getProperty("flag", "0"));
					res.version = p.getProperty("version");
					res.url = p.getProperty("url");
					res.info = p.getProperty("info");
					HttpCallbackData data = new HttpCallbackData();
					data.requestID = REQUEST_ID;
					data.data.add(res);
					listener.OnHttpCallback(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
