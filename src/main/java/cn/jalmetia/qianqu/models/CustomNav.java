/*
 * Serializable Nav subtype adding a custom id and index number; the accessors named
 * getCustomModule and setCustomModule read and write the customNav fields.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

public class CustomNav extends Nav implements Serializable {
	private Integer customNavId;
	private Integer customNavIndexNumber;
	public Integer getCustomModuleId() {
		return customNavId;
	}
	public void setCustomModuleId(Integer customNavId) {
		this.customNavId = customNavId;
	}
	public Integer getCustomModuleIndexNumber() {
		return customNavIndexNumber;
	}
	public void setCustomModuleIndexNumber(Integer customNavIndexNumber) {
		this.customNavIndexNumber = customNavIndexNumber;
	}
}
