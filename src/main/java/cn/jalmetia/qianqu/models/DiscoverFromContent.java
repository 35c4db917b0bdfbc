/*
 * Serializable wrapper around one UserContent, kept protected so subclasses can read it directly.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

public class DiscoverFromContent implements Serializable{
	protected UserContent  userContent;
	public UserContent getUserContent() {
		return userContent;
	}
	public void setUserContent(UserContent userContent) {
		this.userContent = userContent;
	}
}
