/*
 * Sets up the sign-up form and keeps its validity marks current. bindViews finds each view, styles
 * it and gives the five required fields a ValidationTextWatcher and a FieldFocusListener that
 * share one mode number (0 to 4), while the registration code gets only a focus listener with mode
 * 5. updatePasswordIndicators redraws the two password bullets and then calls updateSignupButton,
 * which checks all required fields again. The check methods read the views held in the fields, so
 * they do nothing until bindViews has filled them.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvolia.R;
import com.squareup.picasso.Picasso;

import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.ui4.AccountSession;
import app.ui4.Fonts;

/**
 * Sign-up screen: first and last name, email, password with confirmation and an optional
 * registration code. Each field shows a green bullet once valid, and the sign-up button is enabled
 * only when every required field is. The request goes out through MenuClickListener 0, and its
 * result comes back through CallbackAdapter 14.
 */
public class SignupFragment extends BaseFragment {
    public static final int DEFAULT_INT = 0;

    public ScrollView scrollView;
    public TextView createAccountText;
    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public EditText emailEdit;
    public EditText passwordInput;
    public EditText confirmPasswordEdit;
    public EditText phoneInput;
    public Button signupButton;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_signup;
    }

    @Override
    public final void bindViews(ServiceFactory factory, View view) {
        ThemeStyler style = getThemeService();
        Typeface latoBold = Fonts.loadTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        Typeface latoRegular = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        ImageView logoView = (ImageView) view.findViewById(R.id.logo_signup);
        // Picasso shows the bundled logo as a placeholder until the themed logo URL has loaded
        // into the view.
        Picasso.get().load(style.logoUrl).placeholder(R.drawable.logo).into(logoView);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        createAccountText = (TextView) view.findViewById(R.id.create_account_text);
        createAccountText.setTypeface(latoBold);
        createAccountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));

        // The mode passed here is shared by the field's text watcher and focus listener, so the
        // numbers 0 to 4 must stay in this order.
        firstNameEdit = bindField(view, R.id.first_name_edit_text, latoRegular, 0);
        lastNameEdit = bindField(view, R.id.last_name_edit_text, latoRegular, 1);
        emailEdit = bindField(view, R.id.email_edit_text, latoRegular, 2);
        passwordInput = bindField(view, R.id.password_edit_text, latoRegular, 3);
        confirmPasswordEdit = bindField(view, R.id.confirm_password_edit_text, latoRegular, 4);

        // The registration code is optional and has no validity bullet.
        phoneInput = (EditText) view.findViewById(R.id.registration_code_edit_text);
        phoneInput.setTypeface(latoRegular);
        // clearFocus keeps fields from starting focused, so the scroll from scrollToBottom only
        // runs once the user taps a field.
        phoneInput.clearFocus();
        phoneInput.setOnFocusChangeListener(new FieldFocusListener(this, 5));

        signupButton = (Button) view.findViewById(R.id.sign_up_button);
        signupButton.setTypeface(latoRegular);
        style.styleButton(signupButton, true);
        signupButton.setOnClickListener(new MenuClickListener(this, 0));

        TextView termsText = (TextView) view.findViewById(R.id.terms_of_use_text);
        termsText.setTypeface(latoRegular);
        termsText.setTextColor(style.primaryColor);
        termsText.setOnClickListener(new MenuClickListener(this, 1));

        TextView privacyText = (TextView) view.findViewById(R.id.privacy_policy_text);
        privacyText.setTypeface(latoRegular);
        privacyText.setTextColor(style.primaryColor);
        privacyText.setOnClickListener(new MenuClickListener(this, 2));

        // Sets the password bullets and, through them, the button's first state.
        updatePasswordIndicators();
    }

    /**
     * Binds one required field: its font, no initial focus, a ValidationTextWatcher and a
     * FieldFocusListener, both given the same mode.
     */
    private EditText bindField(View view, int id, Typeface typeface, int mode) {
        EditText field = (EditText) view.findViewById(id);
        field.setTypeface(typeface);
        field.clearFocus();
        field.addTextChangedListener(new ValidationTextWatcher(this, mode));
        field.setOnFocusChangeListener(new FieldFocusListener(this, mode));
        return field;
    }

    /** Shows the progress dialog while the sign-up request runs. */
    public final void showProgress() {
        ensureDialog();
    }

    /**
     * A focused field scrolls the form up to the create-account title, so the fields stay above
     * the keyboard.
     */
    public final void scrollToBottom(boolean hasFocus) {
        // Nothing is posted while the field loses focus or before bindViews has set scrollView.
        if (hasFocus && scrollView != null) {
            scrollView.post(new DeferredActionRunnable(this, 0));
        }
    }

    /** Loads a new sized drawable each call, since setCompoundDrawables needs bounds. */
    public final Drawable getGreenBulletDrawable() {
        // Green marks a valid field and red an invalid one; the red bullet comes from sizedBullet
        // with bullet_red.
        return sizedBullet(R.drawable.bullet_green);
    }

    private Drawable sizedBullet(int resId) {
        // requireContext throws if the fragment is not attached, so callers check getContext
        // first, as updatePasswordIndicators does.
        Context context = requireContext();
        Drawable bullet = ContextCompat.getDrawable(context, resId);
        if (bullet != null) {
            // getDimension returns pixels and the cast truncates them, so a dimension of 27.5 px
            // gives a 27 by 27 square with bounds 0, 0, 27, 27.
            int size = (int) getResources().getDimension(R.dimen.view_size_10_dip);
            bullet.setBounds(0, 0, size, size);
        }
        return bullet;
    }

    private static boolean isValidName(EditText field) {
        // The text is trimmed before it is counted, so "  Al " counts as 2 and passes, while "A"
        // or only spaces fail; the length must be between 2 and 256.
        int length = field.getText().toString().trim().length();
        return length >= 2 && length <= 256;
    }

    public final void updatePasswordIndicators() {
        // Skipped while detached, because the bullets need a context.
        if (getContext() == null || passwordInput == null || confirmPasswordEdit == null) {
            return;
        }
        String password = passwordInput.getText().toString();
        String confirm = confirmPasswordEdit.getText().toString();
        // The password is not trimmed, so spaces around it count toward its validity and toward
        // the match with the confirmation.
        boolean validPassword = AccountSession.isValidPassword(password);
        passwordInput.setCompoundDrawables(null, null,
                validPassword ? getGreenBulletDrawable() : sizedBullet(R.drawable.bullet_red), null);
        // The confirmation shows green only when the password itself is valid, so a confirmation
        // that matches an invalid password still shows red.
        boolean validConfirm = validPassword && password.equals(confirm);
        confirmPasswordEdit.setCompoundDrawables(null, null,
                validConfirm ? getGreenBulletDrawable() : sizedBullet(R.drawable.bullet_red), null);
        updateSignupButton();
    }

    public final void updateSignupButton() {
        // If any of these views is missing, the button keeps the state it already has.
        if (signupButton == null || firstNameEdit == null || lastNameEdit == null || emailEdit == null
                || passwordInput == null || confirmPasswordEdit == null) {
            return;
        }
        String password = passwordInput.getText().toString();
        // The email is trimmed before it is checked, but the password and its confirmation are
        // compared exactly as typed.
        boolean valid = isValidName(firstNameEdit)
                && isValidName(lastNameEdit)
                && AccountSession.isValidEmail(emailEdit.getText().toString().trim())
                && AccountSession.isValidPassword(password)
                && password.equals(confirmPasswordEdit.getText().toString());
        signupButton.setEnabled(valid);
    }
}
