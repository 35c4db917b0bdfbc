/*
 * Holds one image resource id for a guide page, set at construction and changeable later.
 */
package cn.jalmetia.qianqu.models;

public class Guide{
	// 资源ID
	private int guideImgSource;

	public Guide(int guideImgSource) {
		super();
		this.guideImgSource = guideImgSource;
	}

	public int getGuideImgSource() {
		return guideImgSource;
	}

	public void setGuideImgSource(int guideImgSource) {
		this.guideImgSource = guideImgSource;
	}
}
