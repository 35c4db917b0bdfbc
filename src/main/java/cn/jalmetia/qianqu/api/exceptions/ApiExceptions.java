/*
 * Unchecked base for every API error in this package, optionally carrying a status code.
 */
package cn.jalmetia.qianqu.api.exceptions;

public class ApiExceptions extends  RuntimeException {

	private static final long serialVersionUID = -2623309261327598087L;
	/**
	 * Stays -1 unless a constructor that takes a status code is used.
	 */
	private int statusCode = -1;

	
	public ApiExceptions(Exception e){
		super(e);
	}
	
	public  ApiExceptions(String message) {
		super(message);
	}

	public  ApiExceptions(String message, Exception e) {
		super(message, e);
	}

	public  ApiExceptions(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public  ApiExceptions(String message, Exception exception, int statusCode) {
		super(message, exception);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
