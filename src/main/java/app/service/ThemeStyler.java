/*
 * Holds the resolved colour palette and support and legal links, and styles buttons, check boxes
 * and image buttons from them. context must be set and applyTheme must run before any style
 * method: applyTheme fills every colour field from the Theme's hex strings, or from colour
 * resources when a value is missing or too short. Until then every int field reads 0, fully
 * transparent black. Styling builds a ColorStateList per widget and tints mutated drawables, so
 * recolouring one widget leaves other users of the same drawable resource unchanged.
 */
package app.service;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.talvolia.R;
import com.talvolia.datamodel.Theme;

import app.callbacks.TaggedCallback;
import app.compat.ColorResolver;
import app.compat.DrawableLoader;
import util.TimeFormatter;
import app.ui4.Fonts;
import app.dialogs.DialogUtils;

public final class ThemeStyler implements ServiceComponent {
    /**
     * Used by every style method and by applyTheme for resources, fonts and strings.
     */
    public Context context;
    public TaggedCallback resources;

    /**
     * Set by applyTheme from the Theme when its value is at least 7 characters, otherwise from a
     * colour resource.
     */
    public int primaryColor;
    public int secondaryColor;
    public int accent1Color;
    public int accent2Color;
    public int accent3Color;
    public int landingColor;
    /**
     * Read from fixed colour resources on each applyTheme call, whatever the Theme holds.
     */
    public int clearColor;
    public int whiteColor;
    public int grayColor;
    public int lightGrayColor;
    public int blackColor;
    public int blueColor;

    /**
     * Stays null when applyTheme gets no Theme; it has no resource fallback.
     */
    public String logoUrl;
    /**
     * Each link or address falls back to a config string when the Theme value is null or empty.
     */
    public String supportEmail;
    public String termsOfServiceUrl;
    public String privacyPolicyUrl;
    /** Title and text of the confirmation shown before a guest or device account is made. */
    public String dialogTitle;
    public String dialogMessage;

    // Names the screens use for the palette above; applyTheme keeps them in step.
    /** = termsOfServiceUrl. */
    public String termsOfUseUrl;
    /** Header backgrounds take the primary colour. */
    public int backgroundColor;
    /** Info bars take the secondary colour. */
    public int infoBackground;
    /** Progress bars take the first accent colour. */
    public int progressColor;
    /** Indicator icons are tinted with the first accent colour, like the image buttons. */
    public int tintColor;

    /** The filled action button style (styleOutlineButton). */
    public final void applyButtonStyle(Button button) {
        styleOutlineButton(button);
    }

    /**
     * ColorStateList takes the first state set that matches, so pressed must precede enabled and
     * the empty catch-all set must stay last. A pressed button shows half-transparent blue text,
     * an enabled one blue, and a disabled one gray.
     */
    public final void styleButton(Button button, boolean isFilled) {
        button.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[0]
        }, new int[]{halfAlpha(blueColor), blueColor, grayColor}));
        button.setGravity(Gravity.START | Gravity.FILL_VERTICAL);
        button.setAllCaps(false);
        button.setTypeface(Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf"));

        // Filled buttons get the white rounded drawable; others have no background, so only the
        // text shows.
        if (isFilled) {
            Drawable drawable = DrawableLoader.getDrawable(context, R.drawable.rounded_background_no_stroke_white);
            button.setBackground(drawable);
        } else {

            button.setBackground(null);
        }

        // getDimension returns pixels as a float and the cast truncates, e.g. 27.5 becomes 27; the
        // same padding goes on all four sides.
        int buttonPadding = (int) context.getResources().getDimension(R.dimen.margin_10_dip);
        button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
    }

    public final void styleOutlineButton(Button button) {
        int foregroundColor;

        // Picks whichever of white or black lies farther from accent1; e.g. pure red (255,0,0) is
        // 510 from white and 255 from black, so its text is white. A tie picks black.
        if (colorDistance(accent1Color, whiteColor) > colorDistance(accent1Color, blackColor)) {
            foregroundColor = whiteColor;
        } else {
            foregroundColor = blackColor;
        }

        button.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[0]
        }, new int[]{foregroundColor, grayColor}));
        button.setTypeface(Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf"));

        // mutate gives this button its own drawable state, so the tint does not reach other users
        // of button_background.
        Drawable background = DrawableLoader.getDrawable(context, R.drawable.button_background).mutate();
        background = DialogUtils.tintDrawable(background, new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[0]
        }, new int[]{halfAlpha(accent1Color), accent1Color, lightGrayColor}));
        button.setBackground(background);
    }

    public final void styleLinkButton(Button button) {
        // The colour comes from a resource rather than the palette, so link buttons look the same
        // whatever Theme was applied.
        int linkColor = ColorResolver.resolveColor(context, R.color.landingTextColor);
        button.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[0]
        }, new int[]{halfAlpha(linkColor), linkColor}));
        button.setTypeface(Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf"));
        button.setAllCaps(false);
        button.setBackground(null);
    }

    public final void styleCheckBox(CheckBox checkBox) {

        Drawable checkBoxBackground = DrawableLoader.getDrawable(context, R.drawable.checkbox_background).mutate();
         checkBoxBackground = DialogUtils.tintDrawable(checkBoxBackground, new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[0]
        }, new int[]{accent1Color, grayColor}));
        checkBox.setButtonDrawable(checkBoxBackground);
    }

    public final void styleImageButton(ImageButton imageButton) {
        // The image button must already have an image; a null drawable throws here.
        Drawable icon = imageButton.getDrawable().mutate();
        icon = DialogUtils.tintDrawable(icon, new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[0]
        }, new int[]{halfAlpha(accent1Color), accent1Color, lightGrayColor}));
        imageButton.setImageDrawable(icon);
    }

    public final void styleToggleButton(ImageButton imageButton)
    {
        Drawable toggleBackground = DrawableLoader.getDrawable(context, R.drawable.toggle_background);

        // Selected shows accent3; every other state, including pressed, shows gray.
        toggleBackground = DialogUtils.tintDrawable(toggleBackground, new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[0]
        }, new int[]{accent3Color, grayColor}));

        imageButton.setBackground(toggleBackground);
    }

    public static int halfAlpha(int color) {
        // Keeps RGB and halves alpha with rounding; opaque 255 gives round(127.5) = 128, and alpha
        // 1 stays 1.
        int alpha = (int) Math.round(Color.alpha(color) * 0.5);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int colorDistance(int color1, int color2) {
        // Sums the absolute RGB differences and ignores alpha, giving 0 to 765; white to black is
        // 255 + 255 + 255.
        int distance = Math.abs(Color.red(color1) - Color.red(color2));
        distance += Math.abs(Color.green(color1) - Color.green(color2));
        distance += Math.abs(Color.blue(color1) - Color.blue(color2));
        return distance;

    }

    /**
     * Can be called again with another Theme; each call overwrites every colour, link and alias
     * field.
     */
    public final void applyTheme(Theme theme) {
        /*
          Provides reasonable fallbacks in case a config value is missing or
          null by using a default value if necessary
         */

        String supportEmail = null;
        String supportUrl = null;
        String privacyUrl = null;

        String primaryColor = null;
        String secondaryColor = null;
        String accent1Color = null;
        String accent2Color = null;
        String accent3Color = null;

        // A null Theme leaves every local null, so all values come from the fallbacks.
        if (theme != null) {
            supportEmail = theme.getSupportEmail();
            supportUrl = theme.getTermsOfServiceURL();
            privacyUrl = theme.getPrivacyPolicyURL();

            primaryColor = theme.getPrimaryColor();
            secondaryColor = theme.getSecondaryColor();
            accent1Color = theme.getAccent1Color();
            accent2Color = theme.getAccent2Color();
            accent3Color = theme.getAccent3Color();
        }

        // support email
        if (supportEmail == null || supportEmail.length() <= 0) {
            // An empty string falls back the same way as null.
            supportEmail = TimeFormatter.resolveConfigString(context, "support.email");
        }
        this.supportEmail = supportEmail;

        // tos url
        if (supportUrl == null || supportUrl.length() <= 0) {
            supportUrl = TimeFormatter.resolveConfigString(context, "tou.url");
        }
        this.termsOfServiceUrl = supportUrl;

        // privacy url
        if (privacyUrl == null || privacyUrl.length() <= 0) {
            privacyUrl = TimeFormatter.resolveConfigString(context, "privacy.url");
        }
        this.privacyPolicyUrl = privacyUrl;

        clearColor = ColorResolver.resolveColor(context, R.color.clear);
        whiteColor = ColorResolver.resolveColor(context, R.color.white);
        grayColor = ColorResolver.resolveColor(context, R.color.gray);
        lightGrayColor = ColorResolver.resolveColor(context, R.color.light_gray);
        blackColor = ColorResolver.resolveColor(context, R.color.black);
        blueColor = ColorResolver.resolveColor(context, R.color.blue);

        // Strings shorter than 7 characters use the resource colour, e.g. "#FFF"; "#1E90FF" goes
        // to Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
        if (primaryColor == null || primaryColor.length() < 7) {
            this.primaryColor = ColorResolver.resolveColor(context, R.color.primary1);
        } else {
            this.primaryColor = Color.parseColor(primaryColor);
        }

        if (secondaryColor == null || secondaryColor.length() < 7) {
            this.secondaryColor = ColorResolver.resolveColor(context, R.color.secondary1);
        } else {
            this.secondaryColor = Color.parseColor(secondaryColor);
        }

        if (accent1Color == null || accent1Color.length() < 7) {
            this.accent1Color = ColorResolver.resolveColor(context, R.color.accent1);
        } else {
            this.accent1Color = Color.parseColor(accent1Color);
        }

        if (accent2Color == null || accent2Color.length() < 7) {
            this.accent2Color = ColorResolver.resolveColor(context, R.color.accent2);
        } else {
            this.accent2Color = Color.parseColor(accent2Color);
        }

        if (accent3Color == null || accent3Color.length() < 7) {
            this.accent3Color = ColorResolver.resolveColor(context, R.color.accent3);
        } else {
            this.accent3Color = Color.parseColor(accent3Color);
        }

        landingColor = ColorResolver.resolveColor(context, R.color.landingColor);

        // The aliases are copied once the palette is final; later changes to primaryColor or the
        // others do not reach them.
        this.termsOfUseUrl = this.termsOfServiceUrl;
        this.backgroundColor = this.primaryColor;
        this.infoBackground = this.secondaryColor;
        this.progressColor = this.accent1Color;
        this.tintColor = this.accent1Color;


        if (theme != null) {
            // Taken as given, even null or empty.
            logoUrl = theme.getLogoURL();
        } else {
            logoUrl = null;
        }

        // Both strings come from resources and ignore the Theme.
        dialogTitle = context.getString(R.string.please_confirm);
        dialogMessage = context.getString(R.string.account_without_login_message);

    }
}
