/*
 * Immutable message payload. getArg returns null for an index past the end of args, so callers may
 * ask for arguments that were not passed, but a negative index still throws.
 */
package datamodel;

/**
 * Handler消息内容: 类型, 目标对象与参数
 */
public class MessageObject {
	private int msgType;
	private Object target;
	private Object[] args;

	public MessageObject(int msgType, Object target, Object... args) {
		this.msgType = msgType;
		this.target = target;
		this.args = args;
	}

	public int getMsgType() {
		return msgType;
	}

	public Object getTarget() {
		return target;
	}

	public Object getArg(int index) {
		return index < args.length ? args[index] : null;
	}
}
