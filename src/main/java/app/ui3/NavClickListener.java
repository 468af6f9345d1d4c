/*
 * Handles header button clicks: action 0 asks the hosting BaseFragmentActivity to loadData, any
 * other action asks it to setupViews. If the fragment is detached or its activity is not a
 * BaseFragmentActivity, the instanceof check fails and the click does nothing.
 */
package app.ui3;

import android.view.View;

import app.ui.BaseFragmentActivity;

public final class NavClickListener implements View.OnClickListener {
    public final int action;
    public final HeaderFragment fragment;

    public NavClickListener(HeaderFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0 -> {
                if(fragment.getActivity() instanceof BaseFragmentActivity)
                    ((BaseFragmentActivity)fragment.getActivity()).loadData();
            }
            default -> {
                if(fragment.getActivity() instanceof BaseFragmentActivity)
                    ((BaseFragmentActivity)fragment.getActivity()).setupViews();
            }
        }
    }
}
