package network.sky.subscribe;

/**
 * 一次订阅提交的状态：提交成功或无需提交时结束
 */
public class ComplexReturnAssist {
	private boolean subThreadFinish;

	public boolean isSubThreadFinish() {
		return subThreadFinish;
	}

	public void setSubThreadFinish(boolean subThreadFinish) {
		this.subThreadFinish = subThreadFinish;
	}
}
