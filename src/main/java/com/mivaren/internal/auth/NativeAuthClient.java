/*
 * Forwards one token update to a native object identified by a handle, then frees that object and
 * clears the handle.
 */
package com.mivaren.internal.auth;

import com.mivaren.apis.util.TLDiag;

public class NativeAuthClient implements AuthenticationClient {
	private final static String LOG_AREA = "NativeAuthClient";

	private long hndl;

	@Override
	public void OnUpdateToken(int Type, String Token, String Error) {
		TLDiag.d(LOG_AREA, "Calling into native OnToken callback!");
		NtvOnUpdateToken(hndl, Type, Token, Error);
		NtvFree(hndl);
		// Zeroing the handle after freeing means a later finalize passes 0 rather than the already
		// freed handle.
		hndl = 0;
	}

	private native void NtvFree(long Hndl);

	private native void NtvOnUpdateToken(long Hndl, int Type, String Token, String Error);

	public NativeAuthClient(long Hndl) {
		hndl = Hndl;
	}

	@Override
	public void finalize() {
		NtvFree(hndl);
	}
}
