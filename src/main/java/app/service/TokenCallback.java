/*
 * Delivers a token string with a flag that AccessTokenCallback reads as success.
 */
package app.service;

public interface TokenCallback {
	void onTokenResult(String string, boolean bl);
}
