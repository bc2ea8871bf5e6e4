/*
 * Keeps one process-wide map from server name to address, filled once in the constructor from the
 * bundled defaults and then the copy saved in DBBase. setServers changes only memory until
 * saveToRMS writes the whole map back.
 */
package datamodel.network;

import database.DBBase;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;

/**
 * 服务器列表: 名称 -> 地址. 默认值来自 serverlist.properties, 其上为 saveToRMS 存下的列表;
 * 登录后由 setServers 更新
 */
public class ServerList {
	private static final String RMS_KEY = "_serverList";
	private static ServerList instance;
	private Hashtable servers = new Hashtable();

	public static synchronized ServerList getInstance() {
		if (instance == null) {
			instance = new ServerList();
		}
		return instance;
	}

	private ServerList() {
		Properties p = new Properties();
		try {
			InputStream in = ServerList.class.getResourceAsStream("/serverlist.properties");
			// A missing resource makes load throw, which is caught, so only the saved entries are
			// kept.
			p.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 数据库未打开时只有默认值
			String saved = DBBase.getInstance().getKeyValue(RMS_KEY);
			// Loading into the same Properties lets saved entries replace defaults that have the
			// same name.
			if (saved != null)
				p.load(new StringReader(saved));
		} catch (Exception e) {
		}
		servers.putAll(p);
	}

	public String getServer(String name) {
		return (String) servers.get(name);
	}

	/** 地址 (host:port) 是否列表中的一个服务器 */
	public boolean isServer(String address) {
		// Matches whole address strings only, so the same host with another port is not counted as
		// a server.
		return address != null && servers.containsValue(address);
	}

	public void setServers(String name, String address) {
		servers.put(name, address);
	}

	public void saveToRMS() {
		Properties p = new Properties();
		p.putAll(servers);
		StringWriter w = new StringWriter();
		try {
			p.store(w, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DBBase.getInstance().updateKeyValue(RMS_KEY, w.toString());
	}
}
