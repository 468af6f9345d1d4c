package com.mivaren.apis.listeners;

/**
 * Outcome of an SDK query that returns one result.
 */
public interface TLQueryListener<T> {
    void Result(T result);

    void OnFail(int code, String msg);
}
