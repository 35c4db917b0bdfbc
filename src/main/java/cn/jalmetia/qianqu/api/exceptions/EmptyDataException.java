/*
 * Unchecked API error reporting that a request returned no data.
 */
package cn.jalmetia.qianqu.api.exceptions;

public class EmptyDataException extends ApiExceptions {
	private static final long serialVersionUID = 1L;
	public EmptyDataException() {
		super("无数据");
	}
}
