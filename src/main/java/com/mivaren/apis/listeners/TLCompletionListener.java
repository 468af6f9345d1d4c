package com.mivaren.apis.listeners;

/**
 * Outcome of an SDK call that returns no data.
 */
public interface TLCompletionListener {
    void OnSuccess();

    void OnFail(int code, String msg);
}
