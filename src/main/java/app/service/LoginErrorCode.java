/*
 * Numeric login error codes; the single constant carries -100.
 */
package app.service;

public enum LoginErrorCode {

	__alreadyLoggedIn__(-100) ;

	private final int code;

	LoginErrorCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
