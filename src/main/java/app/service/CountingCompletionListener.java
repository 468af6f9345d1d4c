/*
 * Lets several asynchronous steps share one AtomicInteger so that a single TLCompletionListener
 * hears their combined outcome. Both mode branches behave identically.
 */
package app.service;

import com.mivaren.apis.listeners.TLCompletionListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Decrements a shared pending-counter on success and fires
 * the delegate's OnSuccess once the counter hits zero.
 * On fail, zeroes the counter and fires delegate.OnFail.
 */
public final class CountingCompletionListener implements ActionCallback{


    public final AtomicInteger pending;
    public final TLCompletionListener listener;
    public final int mode;

    public CountingCompletionListener(AtomicInteger pending, MultiModeCompletionListener delegate, int mode) {
        this.mode = mode;
        this.pending = pending;
        this.listener = delegate;
    }

    @Override
    public void onSuccess() {
        switch(this.mode){
            case 0:
                // With pending starting at 3, successive calls leave 2, 1 and 0, and only the
                // third fires OnSuccess. decrementAndGet keeps this exact across threads.
                if (this.pending.decrementAndGet() == 0) {
                    this.listener.OnSuccess();
                }
                break;
            default:
                if (this.pending.decrementAndGet() == 0) {
                    this.listener.OnSuccess();
                }
        }


    }

    @Override
    public void onError2(String s) {
        switch(this.mode){
            case 0:
                // After a failure, later successes drive the counter negative, for example from 0
                // to -1, so OnSuccess never fires. Each further failure calls OnFail again with
                // code 0.
                this.pending.set(0);
                this.listener.OnFail(0, s);
                break;
            default:
                this.pending.set(0);
                this.listener.OnFail(0, s);
        }

    }
}
