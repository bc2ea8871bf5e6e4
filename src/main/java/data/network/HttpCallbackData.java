package data.network;

import java.util.Vector;

/**
 * Temporary: only what WiAndroidAppDelegate reads; the start issue's version replaces it.
 */
public class HttpCallbackData {
	public int requestID;
	public Vector<Object> data = new Vector<Object>();
}
