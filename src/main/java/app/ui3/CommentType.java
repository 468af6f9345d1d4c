/*
 * Three comment kinds as enum constants: eUnknown, eIdentityComment and eJobComment.
 */
package app.ui3;

public enum CommentType {

    eUnknown,
    eIdentityComment,
    eJobComment
}
