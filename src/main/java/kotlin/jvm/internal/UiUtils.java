package kotlin.jvm.internal;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talvolia.R;

import app.dialogs.DialogUtils;

/**
 * App UI helpers that the minifier placed in this package (Kotlin forbids own Kotlin code here, so
 * this is Java).
 */
public final class UiUtils {

    private UiUtils() {
    }

    /** Closes the dialog DialogUtils keeps open for the screen of context. */
    public static void dismissDialog(Context context) {
        DialogUtils.dismissDialog(context);
    }

    /** A one-button message with no title; nothing is shown without an activity. */
    public static void showMessage(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        DialogUtils.showMessage(activity, "", message, null);
    }

    /**
     * The "you agree to the terms of use and the privacy policy" sentence. Tapping either name calls
     * its listener, which opens the page. The caller sets a LinkMovementMethod on the text view.
     */
    public static CharSequence linkify(Context context, View.OnClickListener termsListener,
                                       View.OnClickListener privacyListener) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(context.getString(R.string.login_agree_to)).append(' ');
        appendLink(text, context.getString(R.string.terms_of_use_menu), termsListener);
        text.append(' ').append(context.getString(R.string.and)).append(' ');
        appendLink(text, context.getString(R.string.privacy_policy_menu), privacyListener);
        return text;
    }

    private static void appendLink(SpannableStringBuilder text, String label, final View.OnClickListener listener) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
