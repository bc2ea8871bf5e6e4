/*
 * Abstract source of app settings such as version, terminal and software type, login mode and
 * product rights; subclasses supply the values.
 */
package datamodel;

import java.util.List;

/**
 * 应用配置, 由主控制器的getConfig()给出
 */
public abstract class WindConfig {
	public abstract String getVersion();

	public abstract String getLastVersion();

	public abstract String getTerminalType();

	public abstract String getTerminalFlag();

	public abstract String getSoftWareType();

	public abstract int getLoginModel();

	public abstract List<String> getProductRights();

	public abstract String getLogInfo();
}
