/*
 * unSerialize reads the fields in the fixed order shown, and each string is preceded by its short
 * byte length.
 */
package network.sky.data;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * 登录应答中的认证信息：用户、产品权限和服务器列表
 * <pre>
 * int UserID, String loginName,
 * short 权限个数 + String 权限名,
 * short 站点个数 + (String ServerName, String Address, int Port)
 * </pre>
 */
public class AuthData {
	public int UserID;
	public String loginName;
	/** 账号已购买的产品，如 F_MobileF9、F_MobileReport */
	public List<String> productRights = new Vector<String>();
	public List<AuthServerNodeInfo> ServerNodes = new Vector<AuthServerNodeInfo>();

	public static class AuthServerNodeInfo {
		public String ServerName;
		/** host 或 host:port */
		public String Address;
		public int Port;
	}

	public void unSerialize(PacketStream stream) throws IOException, PacketStreamException {
		UserID = stream.readInt();
		// A string length beyond the remaining bytes makes readString throw PacketStreamException.
		loginName = stream.readString(stream.readShort());
		int count = stream.readShort();
		// A zero or negative count reads no entries.
		for (int i = 0; i < count; i++) {
			// Entries are appended, so a second unSerialize adds to the lists instead of replacing
			// them.
			productRights.add(stream.readString(stream.readShort()));
		}
		count = stream.readShort();
		for (int i = 0; i < count; i++) {
			AuthServerNodeInfo node = new AuthServerNodeInfo();
			node.ServerName = stream.readString(stream.readShort());
			node.Address = stream.readString(stream.readShort());
			node.Port = stream.readInt();
			ServerNodes.add(node);
		}
	}
}
