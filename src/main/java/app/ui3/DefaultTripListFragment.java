/*
 * A final CommentItemBase subclass that adds no members.
 */
package app.ui3;

public final class DefaultTripListFragment extends CommentItemBase {
}
