/*
 * Four support choices, in ordinal order: feedback, share, rate, diag.
 */
package app.ui;

public enum SupportAction {
    feedback,
    share,
    rate,
    diag
}
