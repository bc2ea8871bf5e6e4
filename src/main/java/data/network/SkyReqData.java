/*
 * Mutable request record; ReflectSerialize.Serialize fills body and bodysize, and sets bodysize to
 * body.length.
 */
package data.network;

import network.model.NetCallerModel;
import network.sky.intf.ISkyMessageDelegate;

/**
 * 一个 Sky 业务请求：应用类、命令号、已序列化的消息体和应答接收者
 */
public class SkyReqData {
	public int appClass;
	public int commandId;
	public byte[] body;
	public int bodysize;
	public ISkyMessageDelegate receive;
	public NetCallerModel netCallerModel;
}
