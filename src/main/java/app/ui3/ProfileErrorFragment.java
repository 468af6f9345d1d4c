/*
 * Shows a loading or error state around an embedded ProfileFragment while the user identity is
 * refreshed. bindViews sets up the error panel: the theme service's logo with a bundled
 * placeholder, and the error text in Lato Regular. It then switches to loading and asks the
 * credential service to refresh the identity, with a CallbackAdapter of kind 9 that holds this
 * fragment. Without a credential service it goes straight to the error state. Text changes are
 * passed on to the embedded profile fragment.
 */
package app.ui3;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.ui4.Fonts;

import com.talvolia.R;
import com.talvolia.fragments.ProfileFragment;
import com.squareup.picasso.Picasso;

public class ProfileErrorFragment extends BaseFragment implements TextChangeListener {
    public static final int DEFAULT_VALUE = 0;
    public ProfileFragment profileFragment;
    public LinearLayout errorLayout;
    public ProgressBar loadingIndicator;

    @Override
    public final void bindViews(ServiceFactory serviceFactory, View view) {
        getThemeService();
        // The profile fragment is looked up in the child fragment manager by its container id;
        // both state methods rely on it.
        this.profileFragment = (ProfileFragment) getChildFragmentManager().findFragmentById(R.id.profile_fragment);
        this.errorLayout = (LinearLayout) view.findViewById(R.id.linear_layout_error);
        Typeface latoRegular = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        ImageView imageViewError = (ImageView) view.findViewById(R.id.image_view_error);
        Picasso.get().load(getThemeService().logoUrl).placeholder(R.drawable.logo).into(imageViewError);
        TextView textViewError = (TextView) view.findViewById(R.id.text_view_error);
        textViewError.setTypeface(latoRegular);
        textViewError.setText(getResources().getString(R.string.error));
        this.loadingIndicator = (ProgressBar) view.findViewById(R.id.av_loading_indicator);
        ScheduleManager credentialManager = getCredentialService();
        // showLoadingState needs profileFragment, errorLayout and loadingIndicator, so it runs
        // only after all three are looked up.
        showLoadingState();
        if (credentialManager != null) {
            // The callback holds this fragment, presumably so it can switch state once the refresh
            // completes.
            credentialManager.refreshIdentity(getContext(), new CallbackAdapter(9, this));
        } else {
            showErrorState();
        }
    }

    @Override
    public final void onTextChanged(String value) {
        // Text is dropped when no embedded profile fragment was found.
        ProfileFragment profileFragment = this.profileFragment;
        if (profileFragment != null) {
            profileFragment.onTextChanged(value);
        }
    }

    /**
     * Both state methods show the embedded profile fragment in their own child transaction and
     * differ only in which of the error panel and spinner is visible.
     */
    public final void showErrorState() {
        FragmentManager supportFragmentManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction childFragmentTransaction = supportFragmentManager.beginTransaction();
        childFragmentTransaction.show(this.profileFragment);
        childFragmentTransaction.commit();
        errorLayout.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);
    }

    public final void showLoadingState() {
        FragmentManager supportFragmentManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction childFragmentTransaction = supportFragmentManager.beginTransaction();
        childFragmentTransaction.show(this.profileFragment);
        childFragmentTransaction.commit();
        errorLayout.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_profile_request;
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
