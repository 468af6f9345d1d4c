/*
 * Builds the sign-in landing screen: it sets the window background and logo, fits the welcome
 * text's font to its length, and shows or hides the sign-in, sign-up, guest, device-account and
 * Microsoft buttons by settings or by whether the MSAL config resource has content. Each visible
 * button is styled through ThemeStyler and given a click listener carrying an op number for its
 * choice. When only guest or device access is offered, the guest button's text changes.
 */
package app.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvolia.R;

import java.io.InputStream;

import util.TimeFormatter;
import app.dialogs.DialogUtils;
import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.ui.ClickActionListener;
import app.ui4.Fonts;

/**
 * Welcome fragment displays introductory text and buttons for sign in or sign up
 *
 */
public class WelcomeFragment extends BaseFragment {

    /**
     * Null when the hosting activity does not implement WelcomeListener.
     */
    public WelcomeListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws for any other activity; the exception is caught so attaching still
            // succeeds.
            listener = (WelcomeListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.tt_fragment_welcome;
    }

    @Override
    public final void bindViews(ServiceFactory container, View mainView) {
        final Context context = getContext();
        final ThemeStyler themeService = getThemeService();

        // Get a window background drawable
        requireActivity().getWindow()
                .setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.landing_background));

        // Get typeface's for Welcome text and Button texts
        final Typeface boldTypeface = Fonts.loadTypeface(getActivity(),"fonts/Lato-Bold.ttf");
        // Both typefaces are loaded once here and reused for the welcome text and sign-up button.
        final Typeface regularTypeface = Fonts.loadTypeface(getActivity(),"fonts/Lato-Regular.ttf");

        //Logo image set
        ImageView imageView = mainView.findViewById(R.id.logo_welcome);
        imageView.setImageResource(R.drawable.landing_logo);

        // Set Welcome text with bold and regular fonts
        TextView welcomeTextView = mainView.findViewById(R.id.text_view_welcome);
        // The text is parsed from HTML in the string resource, and LinkMovementMethod makes its
        // links tappable.
        welcomeTextView.setText(Html.fromHtml(getString(R.string.welcome)));
        welcomeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Measured after the HTML is parsed, so tags don't count. Over 20 characters gives bold at
        // 18sp, for example a 30-character text; 20 or fewer gives regular at 28sp.
        int length = welcomeTextView.getText().toString().length();
        welcomeTextView.setTypeface(length > 20 ? boldTypeface : regularTypeface);
        // COMPLEX_UNIT_PX because getDimension already returns pixels.
        welcomeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(length > 20 ? R.dimen.text_size_18_sp : R.dimen.text_size_28_sp));

        // Set SignIn button
        final boolean isSignInEnabled = TimeFormatter.getBoolean(context, "login.signin.enable", true);
        Button signInButton = mainView.findViewById(R.id.already_have_an_account);
        if(isSignInEnabled) {
            // Sign-in uses ClickActionListener op 4, unlike the other buttons.
            themeService.styleLinkButton(signInButton);
            signInButton.setOnClickListener(
                    new ClickActionListener(4, WelcomeFragment.this));
            signInButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, so the layout doesn't shift.
            signInButton.setVisibility(View.INVISIBLE);
        }

        // Set SignUp button
        final boolean isSignUpEnabled = TimeFormatter.getBoolean(context, "login.signup.enable", true);
        Button signUpButton = mainView.findViewById(R.id.get_Started_now_button);
        if (isSignUpEnabled) {
            signUpButton.setTypeface(regularTypeface);
            signUpButton.setTextColor(themeService.whiteColor);
            signUpButton.setTypeface(Fonts.loadTypeface(themeService.context, "fonts/Lato-Regular.ttf"));
            signUpButton.setAllCaps(false);

            // The drawable is tinted only when landingColor differs from clearColor.
            Drawable drawable = ContextCompat.getDrawable(themeService.context, R.drawable.button_landing_background);
            if (themeService.landingColor != themeService.clearColor) {
                final int[][] states = new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{}  // default
                };
                // The pressed state gets the colour at half alpha, any other state the full
                // colour.
                final int[] colors = new int[]{
                        ThemeStyler.halfAlpha(themeService.landingColor),
                        themeService.landingColor
                };
                ColorStateList colorStates = new ColorStateList(states, colors);
                // mutate gives this button its own drawable state, so tinting doesn't change other
                // users of the same resource.
                drawable = DialogUtils.tintDrawable(drawable.mutate(), colorStates);
            }
            signUpButton.setBackground(drawable);
            signUpButton.setOnClickListener(
                    new AuthOptionClickListener(WelcomeFragment.this, 0));
            signUpButton.setVisibility(View.VISIBLE);
        } else {
            signUpButton.setVisibility(View.INVISIBLE);
        }

        // Set Guest button
        final boolean isAnonymousLoginEnabled = TimeFormatter.getBoolean(context, "login.anonymous.enable", false);
        Button guestButton = mainView.findViewById(R.id.guest_button);
        if (isAnonymousLoginEnabled) {
            themeService.styleLinkButton(guestButton);
            guestButton.setOnClickListener(
                    new AuthOptionClickListener(WelcomeFragment.this, 1));
            guestButton.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the guest button from the layout, unlike the other hidden buttons.
            guestButton.setVisibility(View.GONE);
        }

        // Set Device Account button
        final boolean isDeviceAccountEnabled = TimeFormatter.getBoolean(context, "login.device.enable", false);
        Button deviceAccountButton = mainView.findViewById(R.id.device_account_button);
        if (isDeviceAccountEnabled) {
            themeService.styleLinkButton(deviceAccountButton);
            deviceAccountButton.setOnClickListener(
                    new AuthOptionClickListener(WelcomeFragment.this, 2));
            deviceAccountButton.setVisibility(View.VISIBLE);
        } else {
            deviceAccountButton.setVisibility(View.INVISIBLE);
        }

        // Set Microsoft button
        boolean msalConfigPresent = false;
        // The same raw config that BackgroundTask uses to build the MSAL app; the Microsoft button
        // appears only if it has content.
        InputStream sms = context.getResources().openRawResource(R.raw.microsoft_auth_release);
        try {

            // available() above 0 marks a non-empty resource; any exception leaves the flag false.
            if(sms.available() > 0 ){
                msalConfigPresent = true;
            }

        } catch (Exception e) {
        } finally {
            // The stream is closed in all cases, and a failure to close is ignored.
            try {
                sms.close();
            } catch (Exception e) {
            }
        }

        Button msLoginButton = mainView.findViewById(R.id.microsoft_button);
        if (msalConfigPresent) {
            // Styles for state of the present Button
            int buttonFontColor = ContextCompat.getColor(themeService.context,
                    R.color.microsoft_button_font);
            final int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed}, // pressed
                    new int[]{}  // default
            };

            // Pressed text at half alpha, otherwise the full font colour.
            final int[] colors = new int[]{
                    ThemeStyler.halfAlpha(buttonFontColor),
                    buttonFontColor
            };
            ColorStateList colorStates = new ColorStateList(states, colors);
            msLoginButton.setTextColor(colorStates);

            // One padding value serves the two sides and the gap between icon and text.
            int padding = (int) themeService.context.getResources().getDimension(R.dimen.margin_12_dip);
            msLoginButton.setPadding(padding, 0, padding, 0);

            // Set icon in button
            Drawable drawable = ContextCompat.getDrawable(themeService.context, R.drawable.microsoft_button_logo);
            msLoginButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawable, null, null, null);
            msLoginButton.setCompoundDrawablePadding(padding);

            // Set rest style to button
            msLoginButton.setBackgroundColor(
                    ContextCompat.getColor(themeService.context, R.color.microsoft_button_background));
            msLoginButton.setTypeface(Fonts.loadTypeface(themeService.context, "fonts/Lato-Regular.ttf"));
            msLoginButton.setAllCaps(false);
            msLoginButton.setOnClickListener(
                    new AuthOptionClickListener(WelcomeFragment.this, 3));
            msLoginButton.setVisibility(View.VISIBLE);
        } else {
            msLoginButton.setVisibility(View.INVISIBLE);
        }

        // When only guest or device access is enabled, with sign-in and sign-up both off, the
        // guest button gets the get-started text.
        if ((isAnonymousLoginEnabled || isDeviceAccountEnabled) && !isSignUpEnabled && !isSignInEnabled) {
            guestButton.setText(R.string.get_started_now);
        }
    }
}
