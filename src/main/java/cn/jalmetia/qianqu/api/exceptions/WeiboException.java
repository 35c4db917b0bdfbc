/*
 * Unchecked API error reporting an internal Weibo error.
 */
package cn.jalmetia.qianqu.api.exceptions;

public class WeiboException extends ApiExceptions {
	private static final long serialVersionUID = 2L;
	public WeiboException() {
		super("微博内部错误");
	}
}
