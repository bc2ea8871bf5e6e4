/*
 * Parses the product-rights answer into one status byte per requested product and keeps them in
 * result.
 */
package network.sky.data;

/**
 * 产品权限认证应答：short 个数 + 每个请求的产品一个字节，1 为已授权
 */
public class ProductsAuthResponse extends SkyMessage {
	private byte[] result = new byte[0];

	@Override
	public boolean unSerializeBody(byte[] buf, int offset, int size) {
		PacketStream stream = new PacketStream(buf, offset, size, false);
		try {
			// Reads a short count, then that many bytes. Any read failure returns false and leaves
			// result unchanged, which is empty unless an earlier parse filled it.
			result = stream.readBytes(stream.readShort());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public byte[] getResult() {
		return result;
	}
}
