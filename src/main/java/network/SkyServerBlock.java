/*
 * Port and isp stay 0 when the XML leaves those attributes out.
 */
package network;

/**
 * 一个 Sky 服务器地址 (res/xml/skyserver.xml 中的一项)
 */
public class SkyServerBlock {
	public String ip;
	public int port;
	/** 线路类型，登录时报给服务器 */
	public int isp;
}
