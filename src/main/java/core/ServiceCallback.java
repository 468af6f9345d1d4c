package core;

import app.service.DateSetListener;
import app.service.ResultCallback2;

/**
 * Result of adding the on-duty vehicle during vehicle setup (kind 23, the only kind): passed on to
 * the setup's listener, which may be null.
 */
public final class ServiceCallback implements ResultCallback2 {
    public final int kind;
    public final Object controller;
    public final DateSetListener listener;

    public ServiceCallback(int kind, Object controller, DateSetListener listener) {
        this.kind = kind;
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public final void onError2(String errorMessage) {
        if (listener != null) {
            listener.onError2(errorMessage);
        }
    }
}
