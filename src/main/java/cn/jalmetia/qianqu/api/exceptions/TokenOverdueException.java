/*
 * Unchecked API error reporting that the Weibo authorization has expired.
 */
package cn.jalmetia.qianqu.api.exceptions;

public class TokenOverdueException extends ApiExceptions {
	private static final long serialVersionUID = 3L;
	public TokenOverdueException() {
		super("微博授权过期");
	}
}
