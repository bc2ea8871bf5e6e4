package network.sky.data;

/**
 * 代理服务器信息，为空时直连
 */
public class ProxyInfo {
	public String host;
	public int port;
}
