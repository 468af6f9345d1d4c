/*
 * Completion handler that updates the fleet service's cached accounts for sid once a server call
 * succeeds: type 0 adds the account and any other type removes it. In both cases the callback then
 * receives onSuccess. On failure the cache is left as it was, and the callback gets only the error
 * text through onError2, without the numeric code.
 */
package app.service;

import com.mivaren.apis.listeners.TLCompletionListener;

import app.ui3.ResultDispatcher2;

public final class ServiceCompletionListener implements TLCompletionListener {
    public final int type;
    public final ScheduleManager owner;
    public final String sid;
    public final ActionCallback callback;

    public ServiceCompletionListener(ScheduleManager owner, String sid, ResultDispatcher2 callback, int type) {
        this.type = type;
        this.owner = owner;
        this.sid = sid;
        this.callback = callback;
    }

    @Override
    public void OnSuccess() {
        switch (type) {
            case 0:
                owner.fleetService.addCachedAccount(sid);
                if(callback != null) {
                    callback.onSuccess();
                }
                break;
            default:
                owner.fleetService.removeCachedAccount(sid);
                if(callback != null) {
                    callback.onSuccess();
                }
                break;
        }
    }

    @Override
    public void OnFail(int errorCode, String error) {
        // Both types handle failure the same way, and a null callback means the failure is not
        // reported.
        switch (type) {
            case 0:
                if(callback != null) {
                    callback.onError2(error);
                }
                break;
            default:
                if(callback != null) {
                    callback.onError2(error);
                }
                break;
        }
    }
}
