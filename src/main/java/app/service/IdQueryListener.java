package app.service;

import app.sync.SyncMessage;
import app.ui.AddressCallback;

import com.mivaren.apis.listeners.TLQueryListener;

public final class IdQueryListener implements TLQueryListener {
    public final AddressCallback callback;

    public IdQueryListener(AddressCallback addressCallback) {
        this.callback = addressCallback;
    }

    @Override
    public final void Result(Object object) {
        // The cast runs before the null check, so a non-Integer result throws even when nobody
        // listens. A null result throws on unboxing below.
        Integer n = (Integer) object;
        if (this.callback == null) {
            return;
        }
        // The id is delivered on the activity's UI thread, while it is resumed, rather than called
        // directly.
        this.callback.activity.runOnUiThreadIfResumed(new SyncMessage(n.intValue(), 1, this.callback));
    }

    @Override
    public final void OnFail(int n, String string) {
        if (this.callback != null) {
            this.callback.onError2(string);
        }
    }
}
