package network.sky.intf;

/**
 * Sky 客户端 (SkyClient)，Delegate 以此类型接收发送请求的客户端
 */
public interface ISkyClient {
}
