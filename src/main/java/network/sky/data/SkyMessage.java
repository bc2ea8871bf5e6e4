/*
 * Base of every Sky request and response; it holds the header fields and the serialized frame. For
 * sending, serializeSkyHeader asks the subclass's writeBody for the body and prefixes the 16-byte
 * header. For receiving, unSerialize checks and reads the header, then hands the body range to the
 * subclass's unSerializeBody. Both paths store the whole frame in buffer and length and set
 * bodySize to length minus 16.
 */
package network.sky.data;

import java.io.IOException;

/**
 * Sky 协议消息，所有请求和应答的基类。
 * <p/>
 * 一帧 = 16 字节帧头 + 消息体，整数均为网络字节序（见 PacketStream）：
 * <pre>
 * int   length              整帧长度，含帧头
 * int   command             (appClass << 20) + commandId
 * short cmdVersion
 * short serialNum           同步请求 1..4095，异步请求 4097..32767，服务器推送 0
 * int   sourceSocketHandle  服务器给连接分配的句柄，登录前和服务器推送为 0
 * </pre>
 * 应答带回请求的 command 和 serialNum。
 */
public class SkyMessage {
	/**
	 * int length + int command + short version + short serial + int handle = 4 + 4 + 2 + 2 + 4 =
	 * 16 bytes.
	 */
	public static final int HEADER_LENGTH = 16;

	/** 消息头：命令字和命令版本 */
	public static class Header {
		private int command;
		/**
		 * Held as an int but written and read as a short, so only values in short range survive a
		 * round trip.
		 */
		private int cmdVersion;

		public int getCommand() {
			return command;
		}

		public void setCommand(int command) {
			this.command = command;
		}

		public void setCmdVersion(int cmdVersion) {
			this.cmdVersion = cmdVersion;
		}
	}

	/** Sky 头：流水号和来源连接句柄 */
	public static class SkyHeader {
		private short serialNum;
		private int sourceSocketHandle;

		public short getSerialNum() {
			return serialNum;
		}

		public void setSerialNum(short serialNum) {
			this.serialNum = serialNum;
		}

		public int getSourceSocketHandle() {
			return sourceSocketHandle;
		}
	}

	protected Header header = new Header();
	protected SkyHeader skyHeader = new SkyHeader();
	private byte[] buffer;
	private int length;
	/**
	 * Protected so request subclasses can preset it. serializeSkyHeader and unSerialize both
	 * overwrite it from the frame length.
	 */
	protected int bodySize;

	public Header getHeader() {
		return header;
	}

	public SkyHeader getSkyHeader() {
		return skyHeader;
	}

	/** 发送前准备消息体；可重复调用 */
	public void doMakeRequest() {
	}

	/** 子类在此写出消息体 */
	protected void writeBody(PacketStream stream) throws IOException {
	}

	/** 按当前的头和消息体生成整帧 */
	public void serializeSkyHeader() {
		PacketStream body = new PacketStream();
		PacketStream frame = new PacketStream();
		try {
			writeBody(body);
			// The length field counts the header too: an empty body gives 16, and a 4-byte body
			// gives 20.
			frame.writeInt(HEADER_LENGTH + body.size());
			frame.writeInt(header.command);
			frame.writeShort((short) header.cmdVersion);
			frame.writeShort(skyHeader.serialNum);
			frame.writeInt(skyHeader.sourceSocketHandle);
			frame.appendStream(body);
		} catch (IOException e) {
			e.printStackTrace();
		}
		setBuffer(frame.getByte(), frame.size());
		// Derived from the bytes actually written, so any bodySize a subclass preset is replaced
		// here.
		bodySize = length - HEADER_LENGTH;
		body.close();
		frame.close();
	}

	/** 整帧数据 */
	public byte[] getSerializedData() {
		return buffer;
	}

	public int getLength() {
		return length;
	}

	public int getBodySize() {
		return bodySize;
	}

	public void setBuffer(byte[] buffer, int length) {
		this.buffer = buffer;
		this.length = length;
	}

	public void freeBuffer() {
		buffer = null;
		length = 0;
	}

	/** 发送标志，如 SkyClient 的 SEND_COMPLETELY；发送线程总是整帧发出，无需保存 */
	public void setFlag(int flag) {
	}

	/** 复制消息，帧数据也复制一份 */
	public Object replicate() {
		SkyMessage msg = new SkyMessage();
		msg.header.command = header.command;
		msg.header.cmdVersion = header.cmdVersion;
		msg.skyHeader.serialNum = skyHeader.serialNum;
		msg.skyHeader.sourceSocketHandle = skyHeader.sourceSocketHandle;
		if (buffer != null) {
			// The frame bytes are cloned, so later changes to this message's array do not reach
			// the copy. The copy is a plain SkyMessage, so fields parsed by a subclass are not
			// carried over.
			msg.setBuffer(buffer.clone(), length);
		}
		msg.bodySize = bodySize;
		return msg;
	}

	/** 解析整帧：先解析帧头，再交给 unSerializeBody 解析消息体 */
	public boolean unSerialize(byte[] data, int length) {
		// Rejects null data, frames shorter than the header, and lengths beyond the array before
		// anything is read.
		if (data == null || length < HEADER_LENGTH || length > data.length) {
			return false;
		}
		// Only the 16 header bytes are read here; the body range goes to unSerializeBody
		// afterwards.
		PacketStream stream = new PacketStream(data, 0, HEADER_LENGTH, false);
		try {
			// The declared length must equal the given length exactly. For example, a header
			// saying 20 with length 24 is rejected.
			if (stream.readInt() != length) {
				return false;
			}
			header.command = stream.readInt();
			header.cmdVersion = stream.readShort();
			skyHeader.serialNum = stream.readShort();
			skyHeader.sourceSocketHandle = stream.readInt();
		} catch (IOException e) {
			return false;
		}
		// Stores a reference to data, not a copy. A caller that reuses the array changes this
		// message's frame too; replicate makes an independent copy.
		setBuffer(data, length);
		bodySize = length - HEADER_LENGTH;
		return unSerializeBody(data, HEADER_LENGTH, bodySize);
	}

	/** 子类在此解析消息体 */
	public boolean unSerializeBody(byte[] buf, int offset, int size) {
		return true;
	}
}
