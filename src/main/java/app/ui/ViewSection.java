/*
 * Three section constants for a detail view: details, attachments and comments.
 */
package app.ui;

public enum ViewSection {
    eDetails,
    eAttachments,
    eComments
}
