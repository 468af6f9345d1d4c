/*
 * Handles three click actions on the signup fragment, chosen by the option given at construction.
 * Option 0 submits the registration form, option 1 opens the terms of use, and any other value
 * opens the privacy policy.
 */
package app.ui3;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;

import app.ui.BaseFragmentActivity;
import app.dialogs.DialogUtils;

public final class MenuClickListener implements View.OnClickListener {
    public final int _opt;

    public final SignupFragment  _fragment;

    public MenuClickListener(SignupFragment click, int opt){
        this._fragment = click;
        this._opt = opt;
    }

    @Override
    public final void onClick(View view){
        int opt = this._opt;
        SignupFragment frag = this._fragment;

        // Any option other than 0 or 1 falls through to the privacy policy branch.
        switch (opt){
            case 0:
                int flags = SignupFragment.DEFAULT_INT;
                // The online check comes first. When offline, only the message is shown, with no
                // progress indicator and no registration call.
                if( !DialogUtils.isOnline( frag.getActivity(), false ) ) {
                    DialogUtils.showOfflineMessage( frag.getActivity() );

                }
                else {
                    FragmentActivity activity = frag.getActivity();
                    if (activity instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity) activity ).hideKeyboard();
                    }

                    // Progress is shown before the request starts. The CallbackAdapter built with
                    // code 14 and this fragment receives the registration result.
                    frag.showProgress();
                    CallbackAdapter cb =  new CallbackAdapter(14, frag );
                    java.lang.String firstName = frag.firstNameEdit.getText().toString().trim();
                    java.lang.String lastName = frag.lastNameEdit.getText().toString().trim();
                    java.lang.String email = frag.emailEdit.getText().toString().trim();
                    // Unlike the name and email fields, the password and phone number are not
                    // trimmed, so their whitespace is kept.
                    java.lang.String password = frag.passwordInput.getText().toString();
                    java.lang.String phoneNumber = frag.phoneInput.getText().toString();

                    frag.getPreferenceService().registerUser(frag.requireContext(), phoneNumber, firstName, lastName, email, null, password, false, cb );
                }
                break;
            case 1:
                flags = SignupFragment.DEFAULT_INT;
                FragmentActivity a = frag.requireActivity();
                java.lang.String title = frag.getResources().getString(R.string.terms_of_use_menu);
                // This branch and the default one make the same call, differing only in the title
                // string and the theme URL they pass.
                kotlinx.coroutines.e0_2.Q( a, title, frag.getThemeService().termsOfServiceUrl );
                break;
            default:
                flags = SignupFragment.DEFAULT_INT;
                a = frag.requireActivity();
                title = frag.getResources().getString(R.string.privacy_policy_menu);
                kotlinx.coroutines.e0_2.Q( a, title, frag.getThemeService().privacyPolicyUrl );
        }
    }
}
