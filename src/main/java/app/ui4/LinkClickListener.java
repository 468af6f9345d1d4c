/*
 * Click handler that passes an activity, a title string and a URL to e0_2.Q, choosing the title by
 * kind.
 */
package app.ui4;

import android.content.res.Resources;
import android.view.View;

import com.talvolia.R;

public final class LinkClickListener implements View.OnClickListener {
    public final androidx.fragment.app.FragmentActivity fragment;
    public final int kind;
    public final Resources resources;
    /**
     * Passed through unchanged along with the chosen title.
     */
    public final String url;

    public LinkClickListener(androidx.fragment.app.FragmentActivity fragment, Resources resources, String url, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.resources = resources;
        this.url = url;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        String url = this.url;
        androidx.fragment.app.FragmentActivity fragment = this.fragment;
        Resources resources = this.resources;
        // Only kind 0 uses the terms-of-use title; every other kind falls through to the
        // privacy-policy title.
        switch (kind) {
            case 0:
                kotlinx.coroutines.e0_2.Q(fragment, resources.getString(R.string.terms_of_use_menu), url);
                break;
            default:
                kotlinx.coroutines.e0_2.Q(fragment, resources.getString(R.string.privacy_policy_menu), url);
                break;
        }
    }
}
