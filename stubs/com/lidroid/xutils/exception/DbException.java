// Stand-in for xUtils' DbException (com.lidroid.xutils): a database operation of DbUtils failed.
// Written from this project's callers.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
