/*
 * Two-part callback: a general completion notice and a separate success notice.
 */
package app.service;

public interface CompletionCallback2
{
    void onComplete();
    void onSuccess();
}
