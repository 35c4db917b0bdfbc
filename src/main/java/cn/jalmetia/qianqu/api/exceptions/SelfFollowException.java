/*
 * Unchecked API error raised when a user tries to follow themselves.
 */
package cn.jalmetia.qianqu.api.exceptions;

public class SelfFollowException extends ApiExceptions {
	private static final long serialVersionUID = 1L;
	public SelfFollowException() {
		super("不能关注自己");
	}
}
