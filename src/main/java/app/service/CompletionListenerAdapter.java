/*
 * Adapts the library completion listener to an optional ActionCallback. Failures pass only the
 * message to onError2 and drop the numeric code; with a null callback, both outcomes are ignored.
 */
package app.service;

import app.ui.AddressCallback;

import com.mivaren.apis.listeners.TLCompletionListener;

public final class CompletionListenerAdapter implements TLCompletionListener {
	public final ActionCallback callback;

	public CompletionListenerAdapter(AddressCallback callback2) {
		this.callback = callback2;
	}

	@Override
	public final void OnFail(int n, String string) {
		if (this.callback != null) {
			this.callback.onError2(string);
		}
	}

	@Override
	public final void OnSuccess() {
		if (this.callback != null) {
			this.callback.onSuccess();
		}
	}
}
