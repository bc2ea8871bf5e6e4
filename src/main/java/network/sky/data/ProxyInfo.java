package network.sky.data;

/**
 * 代理服务器信息 (SkyClient.setProxyInfo)；没有调用方设置，连接总是直连
 */
public class ProxyInfo {
}
