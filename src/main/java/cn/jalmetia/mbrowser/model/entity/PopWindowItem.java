package cn.jalmetia.mbrowser.model.entity;

/**
 * 弹出菜单项
 */
public class PopWindowItem {
	/** 名字:如我要随身听，我要扫描 */
	private String name;
	/** 普通图标 */
	private int normalPicId;
	/** 置灰图标 */
	private int grayPicId;
	/** 是否置灰 */
	private boolean gray;
}
