/*
 * Declares three constants, details, attachments and comments, with ordinals 0 to 2.
 */
package app.ui;

public enum DetailTab
{
	eDetails,
	eAttachments,
	eComments;
}
