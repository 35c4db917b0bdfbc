/*
 * Unchecked API error reporting that an account is already bound.
 */
package cn.jalmetia.qianqu.api.exceptions;

public class AlreadyBindException extends ApiExceptions {
	private static final long serialVersionUID = 4L;
	public AlreadyBindException() {
		super("已经绑定过");
	}
}
