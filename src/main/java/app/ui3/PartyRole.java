/*
 * Declares three constants, whose ordinals 0, 1 and 2 follow the declaration order.
 */
package app.ui3;

public enum PartyRole {
    customer,
    assignee,
    assignees
}
