// Stand-in for the platform's billing service (com.ixnovio.platform SDK): the error a charge reports.
package com.ixnovio.platform.api;

/**
 * Error of a platform call.
 */
public class Error {

	private final int code;
	private final String message;

	public Error(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
