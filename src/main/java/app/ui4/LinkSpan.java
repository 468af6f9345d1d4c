/*
 * Clickable text span that draws its text underlined in blue and forwards clicks to an optional
 * View.OnClickListener. In each method both kind branches do the same thing, so kind doesn't
 * change this class's behavior.
 */
package app.ui4;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talvolia.R;

import app.compat.ColorResolver;

public final class LinkSpan extends ClickableSpan {
    public final Context context;
    public final int kind;
    public final View.OnClickListener listener;

    public LinkSpan(View.OnClickListener onClickListener, Context context, int kind) {
        super();
        this.kind = kind;
        this.listener = onClickListener;
        this.context = context;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        // A null listener makes a click a no-op.
        switch (this.kind) {
            case 0:
                View.OnClickListener onClickListener = this.listener;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                    return;
                }
                return;
            default:
                View.OnClickListener onClickListener2 = this.listener;
                if (onClickListener2 != null) {
                    onClickListener2.onClick(view);
                    return;
                }
                return;
        }
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        switch (this.kind) {
            case 0:
                textPaint.setUnderlineText(true);
                // The color is resolved from the stored context through ColorResolver on every
                // draw-state update rather than cached.
                textPaint.setColor(ColorResolver.getColor(this.context, R.color.blue));
                break;
            default:
                Context context = this.context;
                textPaint.setUnderlineText(true);
                textPaint.setColor(ColorResolver.getColor(context, R.color.blue));
                break;
        }
    }
}
