package network.sky.subscribe;

/**
 * 一次订阅提交的信号：SubscribeThread 按对象区分新旧信号，提交结果由 subscribeForServer 的返回值给出
 */
public class ComplexReturnAssist {

	/** 提交成功或无需提交时调用；结果已由返回值报告，无需保存 */
	public void setSubThreadFinish(boolean subThreadFinish) {
	}
}
