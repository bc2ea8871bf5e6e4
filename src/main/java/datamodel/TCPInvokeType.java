/*
 * Holds only the object; the type argument is not stored.
 */
package datamodel;

/**
 * 行情数据转到主线程时的包装
 */
public class TCPInvokeType {
	private Object object;

	public TCPInvokeType(int type, Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
