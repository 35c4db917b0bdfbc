/*
 * Unchecked API error reporting a network connection failure.
 */
package cn.jalmetia.qianqu.api.exceptions;

public class NetworkException extends ApiExceptions {
	public NetworkException() {
		super("网络连接错误");
	}
}
