package com.mivaren.apis.listeners;

/**
 * Outcome of an SDK query that returns a count.
 */
public interface TLQueryListenerCount {
    void Result(int count);

    void OnFail(int code, String msg);
}
