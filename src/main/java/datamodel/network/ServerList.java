package datamodel.network;

import java.util.Hashtable;

/**
 * Temporary: only the members the Sky stack calls, until the quote-stack issue brings its
 * ServerList (that version replaces this one).
 */
public class ServerList {
	private static ServerList instance;
	private Hashtable<String, String> servers = new Hashtable<String, String>();

	public static synchronized ServerList getInstance() {
		if (instance == null) {
			instance = new ServerList();
		}
		return instance;
	}

	public String getServer(String name) {
		return servers.get(name);
	}

	public void setServers(String name, String address) {
		servers.put(name, address);
	}

	public void saveToRMS() {
	}
}
