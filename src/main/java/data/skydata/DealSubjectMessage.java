/*
 * Message type for the synchronous deal-subject reply. The body is read by reflection into a
 * SkyNewsResponse, and getMsg returns that response's a_bytes field, the raw XML, which is null
 * until a body has been read.
 */
package data.skydata;

import datamodel.Reflect.ReflectSerialize;
import datamodel.sky.responseMod.SkyNewsResponse;

import network.sky.data.SkyMessage;

/**
 * 交易主题的同步应答 (1411/6002)。消息体与 SkyNewsResponse 相同：主题列表的 XML 字节。
 */
public class DealSubjectMessage extends SkyMessage {
	private SkyNewsResponse response = new SkyNewsResponse();

	@Override
	public boolean unSerializeBody(byte[] buf, int offset, int size) {
		return new ReflectSerialize().UnSerialize(buf, offset, size, response);
	}

	public byte[] getMsg() {
		return response.a_bytes;
	}
}
