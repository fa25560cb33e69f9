/*
 * Holds the startup mode and a site id as plain strings; nothing here parses or validates them.
 */
package app.model;

/**
 * 启动配置
 */
public class AppConfig {

	// appStartup 启动模式
	private String appStartup;
	/**
	 * Null until set; the class applies no format to it.
	 */
	private String siteId;

	public String getAppStartup() {
		return appStartup;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setAppStartup(String appStartup) {
		this.appStartup = appStartup;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
