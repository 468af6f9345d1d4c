/*
 * Abstract base that keeps at most one BroadcastReceiver registered on the CompatDelegate's
 * context, with an IntentFilter supplied by the subclass. register always unregisters first.
 * unregister ignores the IllegalArgumentException raised for a receiver that is no longer
 * registered.
 */
package app.controls;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import app.camera.FrameSource;
import app.decoding.FrameDecoder;

public abstract class ReceiverRegistration {

	public final Object host;
	public Object receiver;

	public ReceiverRegistration(CompatDelegate delegate) {
		this.host = delegate;
	}

	public ReceiverRegistration(FrameSource source) {
		this.receiver = source;
		this.host = new FrameDecoder(source);
	}

	public final void unregister() {
		if (receiver != null) {
			try {
				((CompatDelegate)host).context.unregisterReceiver((BroadcastReceiver) receiver);
			} catch (IllegalArgumentException unused) {
			}
			receiver = null;
		}
	}

	public final void register() {

		unregister();
		IntentFilter intentFilter = createIntentFilter();
		// A null filter, or one with no actions, leaves nothing registered.
		if (intentFilter == null || intentFilter.countActions() == 0) {
			return;
		}

		// unregister has just cleared receiver, so a new IntentReceiver of type 0 is made for each
		// registration.
		if (receiver == null) {
			receiver = new IntentReceiver(0, this);
		}
		((CompatDelegate)host).context.registerReceiver((BroadcastReceiver) receiver, intentFilter);
	}

	public abstract IntentFilter createIntentFilter();

	public abstract void onBroadcast();

	public abstract int getPriority();

	public abstract String decode() throws FormatException, NotFoundException;

}
