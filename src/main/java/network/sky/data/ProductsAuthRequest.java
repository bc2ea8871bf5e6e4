/*
 * Builds the product-rights request. The constructor fixes the command and stores the user id and
 * names, and writeBody emits them when SkyMessage.serializeSkyHeader assembles the frame.
 */
package network.sky.data;

import java.io.IOException;
import java.util.List;

/**
 * 产品权限认证请求 (10/5)：int userId, short 个数 + String 产品名
 */
public class ProductsAuthRequest extends SkyMessage {
	/**
	 * App class 10, command 5: 10 shifted left 20 bits is 10485760, plus 5 gives 10485765.
	 */
	public static final int COMMAND = (10 << 20) + 5;

	private int userId;
	private List<String> rights;

	public ProductsAuthRequest(int userId, List<String> rights) {
		header.setCommand(COMMAND);
		this.userId = userId;
		this.rights = rights;
	}

	@Override
	protected void writeBody(PacketStream stream) throws IOException {
		stream.writeInt(userId);
		// The count is cast to short, so the list must hold at most 32767 names for the count to
		// match the strings that follow.
		stream.writeShort((short) rights.size());
		for (String right : rights) {
			stream.writeString(right);
		}
	}
}
