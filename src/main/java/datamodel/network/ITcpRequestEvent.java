/*
 * TcpRequest.addRequest takes such bytes and adds the varint length when sending.
 */
package datamodel.network;

/**
 * 行情请求, getBytes 为包头和包体 (不含长度)
 */
public interface ITcpRequestEvent {
	byte[] getBytes();
}
