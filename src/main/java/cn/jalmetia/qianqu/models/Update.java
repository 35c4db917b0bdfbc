/*
 * Serializable bean describing an available update: an integer version code, change-log text and a
 * download URL, each with a getter and a setter.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class Update implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so versions compare numerically.
	 */
	private int versionCode;
	private String changeLog;
	private String downUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
}
