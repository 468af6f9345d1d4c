package com.mivaren.apis.listeners;

/**
 * Outcome of an SDK query that returns one page of results.
 */
public interface TLQueryListenerPaginated<T> {
    void Result(int offset, int rows, int total, T result);

    void OnFail(int code, String msg);
}
