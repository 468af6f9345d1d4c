package com.mivaren.internal.http;

import java.util.List;
import java.util.Map;

/**
 * Result of one HTTP request. status is the HTTP status code, or -1 when no response arrived
 * (statusText then holds the error).
 */
public interface HttpCallback {
    void Call(int status, String statusText, String body, Map<String, List<String>> headers);
}
