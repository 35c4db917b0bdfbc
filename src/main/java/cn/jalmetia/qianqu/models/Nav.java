/*
 * Serializable holder for one navigation site: name, code, type, category code, summary, icon,
 * address, ordering number, status and an optional linked CustomNav. Category code, summary,
 * ordering number and status can be set but have no getters here.
 */
package cn.jalmetia.qianqu.models;

import java.io.Serializable;

/**
 * 导航网站，navs表的一行（见TableNav）；custom_navs表的行是其子类CustomNav
 */
public class Nav implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String code;
	private String type;
	private String categoryCode;
	private String summary;
	private String icon;
	private String url;
	private int indexNumber;
	private int status;
	/**
	 * This field is null until setCustomModule is called, and the getter returns the same
	 * reference. Because the field is not transient, serializing a Nav that has this set also
	 * serializes the CustomNav, so that type must be serializable too.
	 */
	private CustomNav customModule;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIndexNumber(int indexNumber) {
		this.indexNumber = indexNumber;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public CustomNav getCustomModule() {
		return customModule;
	}

	public void setCustomModule(CustomNav customModule) {
		this.customModule = customModule;
	}
}
