/*
 * Carries the int success value returned by a share-count request.
 */
package cn.jalmetia.qianqu.models;

/**
 * 分享计数的结果 (ShareReponseMixin)
 */
public class ShareReponse {

	private int success;

}
