package kotlinx.coroutines;

import android.content.Context;
import android.text.TextUtils;

import app.service.ServiceFactory;
import app.service.ThemeStyler;

/**
 * App code that the minifier placed in this package (a Kotlin-reserved one, hence Java). Flags read
 * from the current theme.
 */
public final class ContextFlags {

    private ContextFlags() {
    }

    /**
     * The "agree to terms and privacy" text has nothing to link to when the theme carries neither
     * a terms-of-service nor a privacy-policy URL, so it is hidden then.
     */
    public static boolean shouldHidePrivacyText(Context context) {
        ThemeStyler styler = (ThemeStyler) ServiceFactory.getInstance(context.getApplicationContext()).getService(29);
        if (styler == null) {
            return true;
        }
        return TextUtils.isEmpty(styler.termsOfServiceUrl) && TextUtils.isEmpty(styler.privacyPolicyUrl);
    }
}
