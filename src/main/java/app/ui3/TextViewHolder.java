/*
 * Adds one public TextView reference on top of CommentItemBase.
 */
package app.ui3;

import android.widget.TextView;

public final class TextViewHolder extends CommentItemBase {
    public TextView textView;
}
