/*
 * Walks the XML resource with the pull parser and turns each server start tag into a
 * SkyServerBlock.
 */
package network;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import wind.adf.R;

/**
 * 读取 res/xml/skyserver.xml 中的 Sky 服务器列表：
 * &lt;server ip="..." port="..." isp="..." /&gt;，按文件中的顺序
 */
public class SkyServerXmlReader {

	public static ArrayList<SkyServerBlock> getSkyServer(Context context) {
		ArrayList<SkyServerBlock> servers = new ArrayList<SkyServerBlock>();
		XmlResourceParser parser = context.getResources().getXml(R.xml.skyserver);
		try {
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && parser.getName().equals("server")) {
					SkyServerBlock block = new SkyServerBlock();
					block.ip = parser.getAttributeValue(null, "ip");
					// Missing port or isp attributes become 0, and a missing ip stays null.
					block.port = parser.getAttributeIntValue(null, "port", 0);
					block.isp = parser.getAttributeIntValue(null, "isp", 0);
					servers.add(block);
				}
			}
		} catch (Exception e) {
			// On a parse error, the servers read so far are still returned.
			e.printStackTrace();
		} finally {
			// The resource parser is closed in every case.
			parser.close();
		}
		return servers;
	}
}
