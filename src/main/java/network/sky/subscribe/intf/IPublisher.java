package network.sky.subscribe.intf;

/**
 * 发布者：客户端自己发布的内容（目前没有，SkyClient.newPublisher 返回 null）
 */
public interface IPublisher {
}
