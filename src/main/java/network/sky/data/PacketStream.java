/*
 * An instance is either a writer, built with the no-argument constructor, or a reader over a byte
 * range. Only the matching methods work, because the other side's stream is null. Writers collect
 * bytes in memory for getByte, and readers check string lengths against the bytes left.
 */
package network.sky.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Sky 协议的数据流。整数按网络字节序（高位在前）写入；字符串为 short 字节长度加 UTF-8 字节。
 */
public class PacketStream {
	private ByteArrayOutputStream out;
	private DataOutputStream writer;
	private DataInputStream reader;

	/** 写入用的空流 */
	public PacketStream() {
		out = new ByteArrayOutputStream();
		writer = new DataOutputStream(out);
	}

	/**
	 * 读取 buf 中从 offset 起 size 个字节
	 * 
	 * @param copy 为 true 时先复制这段数据，之后 buf 可以被改写
	 */
	public PacketStream(byte[] buf, int offset, int size, boolean copy) {
		if (copy) {
			// The copy holds only the requested range, so reading starts at 0.
			buf = Arrays.copyOfRange(buf, offset, offset + size);
			offset = 0;
		}
		reader = new DataInputStream(new ByteArrayInputStream(buf, offset, size));
	}

	public void writeByte(byte value) throws IOException {
		writer.writeByte(value);
	}

	public void writeShort(short value) throws IOException {
		writer.writeShort(value);
	}

	public void writeInt(int value) throws IOException {
		writer.writeInt(value);
	}

	/** null 按空串写 */
	public void writeString(String value) throws IOException {
		byte[] b = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
		// writeShort keeps only the low 16 bits, so the UTF-8 text must stay within 32767 bytes
		// for readBytes to accept the length read back.
		writer.writeShort(b.length);
		writer.write(b);
	}

	/** 原样写入字节，不带长度 */
	public void write(byte[] b, int offset, int len) throws IOException {
		writer.write(b, offset, len);
	}

	/** 把另一个流已写入的数据接在后面 */
	public void appendStream(PacketStream stream) throws IOException {
		// Copies the other stream's bytes as they are now; later writes to that stream are not
		// included.
		writer.write(stream.getByte());
	}

	public byte[] getByte() {
		// A reader has no buffer, so this returns null and size returns 0.
		return out == null ? null : out.toByteArray();
	}

	public int size() {
		return out == null ? 0 : out.size();
	}

	public byte readByte() throws IOException {
		return reader.readByte();
	}

	public short readShort() throws IOException {
		return reader.readShort();
	}

	public int readInt() throws IOException {
		return reader.readInt();
	}

	/** 读取 byteLen 个字节的 UTF-8 字符串 */
	public String readString(int byteLen) throws IOException, PacketStreamException {
		return new String(readBytes(byteLen), StandardCharsets.UTF_8);
	}

	public byte[] readBytes(int len) throws IOException, PacketStreamException {
		// For a ByteArrayInputStream, available is the exact remaining count, so a bad length is
		// rejected before any allocation.
		if (len < 0 || len > reader.available()) {
			throw new PacketStreamException("length " + len + ", available " + reader.available());
		}
		byte[] b = new byte[len];
		reader.readFully(b);
		return b;
	}

	public void close() {
		try {
			if (writer != null) {
				writer.close();
			}
			if (reader != null) {
				reader.close();
			}
		} catch (IOException e) {
		}
	}
}
