// Stand-in for Umeng social's SocializeException (com.umeng.socialize): a failed sign-in, as the listeners receive it.
// Written from this project's callers.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;
}
