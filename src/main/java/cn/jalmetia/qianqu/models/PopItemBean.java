/*
 * One popup-menu entry: a drawable id, an alternate gray drawable id, a label and an enabled flag,
 * as built by AppInit.initComm.
 */
package cn.jalmetia.qianqu.models;

public class PopItemBean {
	private int pic;
	/**
	 * AppInit passes 0 here for items with no alternate icon.
	 */
	private int gray_pic;
	private String name;
	private boolean isEnable;

	public PopItemBean(int pic, int gray_pic,String name, boolean isEnable) {
		super();
		this.pic = pic;
		this.name = name;
		this.gray_pic=gray_pic;
		this.isEnable = isEnable;
	}
	
	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	


	public int getGray_pic() {
		return gray_pic;
	}

	public void setGray_pic(int gray_pic) {
		this.gray_pic = gray_pic;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	
	
}
