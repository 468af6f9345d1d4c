/*
 * A clickable text span that opens the fleets screen and draws itself as blue, underlined link
 * text. The kind decides how the held fragment is cast: 0 expects a ChallengeFragment and any
 * other value a ConversationsListFragment. After the cast both branches do the same thing. A click
 * starts FleetsActivity with a right-slide-in, left-slide-out transition, and nothing happens when
 * the fragment has no activity. Drawing likewise does nothing without a context.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.conversations.ConversationsListFragment;
import androidx.core.content.ContextCompat;

import com.talvolia.R;
import com.talvolia.activities.FleetsActivity;

public final class FleetsLinkSpan extends ClickableSpan {

    public final BaseFragment fragment;
    /**
     * Must match the fragment's real class, 0 for ChallengeFragment and anything else for
     * ConversationsListFragment, or the cast throws ClassCastException.
     */
    public final int kind;

    public FleetsLinkSpan(final BaseFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View widget) {
        switch (this.kind) {
            default: {
                final ConversationsListFragment fragment = (ConversationsListFragment) this.fragment;
                final Activity activity = fragment.getActivity();
                if (activity != null) {
                    fragment.startActivity(new Intent(activity, FleetsActivity.class));
                    // overridePendingTransition is called right after startActivity so the custom
                    // animation applies to that launch.
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
                break;
            }
            // Case 0 comes last in the switch, so it needs no break.
            case 0: {
                final ChallengeFragment fragment = (ChallengeFragment) this.fragment;
                final Activity activity = fragment.getActivity();
                if (activity != null) {
                    fragment.startActivity(new Intent(activity, FleetsActivity.class));
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }
        }
    }

    @Override
    public final void updateDrawState(final TextPaint paint) {
        switch (this.kind) {
            default: {
                final ConversationsListFragment fragment = (ConversationsListFragment) this.fragment;
                final Context context = fragment.getContext();
                // With no context (a detached fragment) the paint is left as it is, with no color
                // or underline applied.
                if (context != null) {
                    final int blue = ContextCompat.getColor(context, R.color.blue);
                    int blue2 = blue;
                    paint.setColor(blue2);
                    paint.setUnderlineText(true);
                }
                break;
            }
            case 0:
                final ChallengeFragment fragment = (ChallengeFragment) this.fragment;
                final Context context2 = fragment.getContext();
                if (context2 != null) {
                    final int blue3 = ContextCompat.getColor(context2, R.color.blue);
                    int blue2 = blue3;
                    paint.setColor(blue2);
                    paint.setUnderlineText(true);
                }
        }
    }
}
