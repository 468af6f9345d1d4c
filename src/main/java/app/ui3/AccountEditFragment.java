/*
 * Fills an account form from the current AccountSession and keeps its validity bullets and OK
 * button in step with what the user types. bindViews reads the stored username and password and
 * whether the client config allows editing, then styles and wires the three edit fields and the OK
 * button. It ends by calling updateIndicators, so the bullets and the button match the text the
 * fields start with. updateIndicators recomputes everything from the current field text on each
 * call, so bindViews must have run first to set the field and button references it reads.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.ui4.AccountSession;
import app.ui4.Fonts;

import com.talvolia.R;
import com.talvolia.datamodel.BWClientConfig;
import com.squareup.picasso.Picasso;

public class AccountEditFragment extends BaseFragment {
    /**
     * Set to 0 by the static initializer at the end of the class.
     */
    public static final int ACCOUNT_MODE;
    public Button okButton;
    public EditText usernameField;
    public EditText passwordField;
    public EditText confirmField;
    /**
     * Whether the stored username was a valid email when the views were bound. It is not refreshed
     * as the user types, so it only decides whether the username field can be edited.
     */
    public boolean usernameValid;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_user_account;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDestroyView()  {
        super.onDestroyView();
    }

    @Override
    public final void bindViews(ServiceFactory factory, View v) {
        ThemeStyler style = getThemeService();

        AccountSession account = AccountSession.getInstance(getContext());

        BWClientConfig clientConfig = getPreferenceService().getClientConfig();
        // Stays editable when no client config has been loaded; once a config exists, its flag
        // decides.
        boolean allowEditing = true;
        if (clientConfig != null) {
            allowEditing = clientConfig.allowAccountEditing();
        }

        Typeface lato_bold = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Bold.ttf");
        Typeface lato_regular = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");

        String username = account.getUsername();
        usernameValid = AccountSession.isValidEmail(username);

        String password = account.getPassword();

        ViewGroup mainLayout = (ViewGroup) v.findViewById(R.id.id_main_layout);
        mainLayout.setOnFocusChangeListener(new FocusChangeListener(0, this));

        ImageView logoView = (ImageView) v.findViewById(R.id.logo_login);
        // The logo loads from the theme's URL, with the bundled logo shown as a placeholder until
        // it arrives.
        Picasso.get()
            .load(this.getThemeService().logoUrl)
            .placeholder(R.drawable.logo)
            .into(logoView);


        TextView emailInfoView = (TextView) v.findViewById(R.id.id_text_view_username);
        emailInfoView.setTypeface(lato_bold);

        this.usernameField = (EditText) v.findViewById(R.id.id_edit_text_username);
        this.usernameField.setTypeface(lato_regular);
        this.usernameField.setText(username);
        // Each field gets its own watcher, told apart by the index 0, 1 or 2.
        this.usernameField.addTextChangedListener(new FieldTextWatcher2(this, 0));
        this.usernameField.clearFocus();
        // The username can be edited only when editing is allowed and the stored username is
        // already a valid email. A stored value that fails the check stays read-only.
        this.usernameField.setClickable(allowEditing && usernameValid);
        this.usernameField.setFocusable(allowEditing && usernameValid);

        TextView passwordInfoView = (TextView) v.findViewById(R.id.id_text_view_password);
        passwordInfoView.setTypeface(lato_bold);

        this.passwordField = (EditText) v.findViewById(R.id.id_edit_text_password);
        this.passwordField.setTypeface(lato_regular);
        this.passwordField.setText((password));
        this.passwordField.addTextChangedListener(new FieldTextWatcher2(this, 1));
        this.passwordField.clearFocus();
        this.passwordField.setClickable(allowEditing);
        this.passwordField.setFocusable(allowEditing);
        // Both password fields receive the stored password and an index, 0 here and 1 for the
        // confirm field.
        this.passwordField.setOnFocusChangeListener(new HintFocusListener(this, password, 0));

        TextView passwordConfirmInfoView = (TextView) v.findViewById(R.id.id_text_view_password_confirm);
        passwordConfirmInfoView.setTypeface(lato_bold);

        this.confirmField = (EditText) v.findViewById(R.id.id_edit_text_password_confirm);
        this.confirmField.setTypeface(lato_regular);
        // The confirm field starts with the same stored password, so a valid stored password shows
        // both password bullets as valid at first.
        this.confirmField.setText(password);
        this.confirmField.addTextChangedListener(new FieldTextWatcher2(this, 2));
        this.confirmField.clearFocus();
        this.confirmField.setClickable(allowEditing);
        this.confirmField.setFocusable(allowEditing);
        this.confirmField.setOnFocusChangeListener(new HintFocusListener(this, password, 1));

        okButton = (Button)v.findViewById(R.id.id_button_ok);
        style.styleButton(okButton, true);
        okButton.setOnClickListener(new DispatchClickListener(1, this));

        // GONE rather than INVISIBLE, so the button takes no space when editing is off.
        okButton.setVisibility(allowEditing ? View.VISIBLE : View.GONE);

        // Sets the first bullets and the button state from the text just loaded into the fields.
        updateIndicators();
    }

    public final String getUsername() {
        return this.usernameField.getText().toString().trim();
    }



    /**
     * requireContext throws when the fragment is detached, which is why updateIndicators checks
     * getContext before calling either bullet getter.
     */
    public final Drawable getValidBullet() {
        Context context = this.requireContext();
        Drawable bullet = ContextCompat.getDrawable(context, R.drawable.bullet_green);
        return bullet == null ? null : sizeBullet(bullet);
    }

    public final Drawable getInvalidBullet() {
        Context context = this.requireContext();
        Drawable bullet = ContextCompat.getDrawable(context, R.drawable.bullet_red);
        return bullet == null ? null : sizeBullet(bullet);
    }

    /**
     * setCompoundDrawables draws a drawable only within its bounds, so the bullet gets a square
     * box first. The cast truncates, so a dimension of 27.5 px gives 27 by 27.
     */
    private Drawable sizeBullet(Drawable bullet) {
        if (bullet != null) {
            float size = getResources().getDimension(R.dimen.view_size_10_dip);
            bullet.setBounds(0, 0, (int) size, (int) size);
        }
        return bullet;
    }

    public final void updateIndicators() {
        // Returns without touching the views when the fragment is not attached, since the bullet
        // getters need a context.
        if (getContext() == null) {
            return;
        }
        // An invalid username gets no bullet at all, while invalid password fields get the red
        // bullet.
        boolean validEmail = AccountSession.isValidEmail(this.getUsername());
        usernameField.setCompoundDrawables(
            null,
            null,
            validEmail ? getValidBullet() : null,
            null );

        String password = this.passwordField.getText().toString();

        boolean validPass = AccountSession.isValidPassword(password);
        this.passwordField.setCompoundDrawables(
            null,
            null,
            validPass ? getValidBullet() : getInvalidBullet(),
            null );

        String confirm = this.confirmField.getText().toString();
        boolean validPassConfirm = AccountSession.isValidPassword(confirm);
        // The match is exact and untrimmed, so a password "abc" and a confirmation "abc " differ
        // and the confirm bullet turns red.
        boolean validConfirm = password.equals(confirm);

        this.confirmField.setCompoundDrawables(
            null,
            null,
            validConfirm && validPassConfirm ? getValidBullet() : getInvalidBullet(),
            null );

        // The password is not checked on its own here. Confirm must equal it and must itself pass
        // isValidPassword, so a valid password follows from those two checks.
        this.okButton.setEnabled( validEmail && validConfirm && validPassConfirm );
    }

    static {
        ACCOUNT_MODE = 0;
    }
}
