/*
 * Parses the negotiation answer into the encode and zip flags plus a list of keys, each read as a
 * length-prefixed byte run; getKey exposes the keys by position.
 */
package network.sky.protocol.response;

import network.sky.data.PacketStream;
import network.sky.data.SkyMessage;

/**
 * 算法协商应答：byte encode, byte zip, short 个数 + (short 长度 + 密钥字节)。
 * encode 和 zip 为 0 表示不加密、不压缩，此时没有密钥。
 */
public class AlgorithmNegoResponse extends SkyMessage {
	private byte encode;
	private byte zip;
	private byte[][] keys = new byte[0][];

	@Override
	public boolean unSerializeBody(byte[] buf, int offset, int size) {
		PacketStream stream = new PacketStream(buf, offset, size, false);
		try {
			encode = stream.readByte();
			zip = stream.readByte();
			// The key count comes first, and each key then has its own short length. For example,
			// count 2 with lengths 8 and 16 consumes 2 + 2 + 8 + 2 + 16 = 30 bytes after the two
			// flag bytes.
			keys = new byte[stream.readShort()][];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = stream.readBytes(stream.readShort());
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public byte getEncode() {
		return encode;
	}

	public byte getZip() {
		return zip;
	}

	/** 第 index 个密钥；没有时为 null */
	public byte[] getKey(int index) {
		// An index at or past the key count gives null instead of throwing.
		return index < keys.length ? keys[index] : null;
	}
}
