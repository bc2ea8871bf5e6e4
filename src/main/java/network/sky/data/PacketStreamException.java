/*
 * Checked exception that carries only a message string and adds no fields or behaviour of its own.
 */
package network.sky.data;

/**
 * 包数据读取异常：要读的长度超出了包中剩余的数据
 */
public class PacketStreamException extends Exception {

	public PacketStreamException(String message) {
		super(message);
	}
}
