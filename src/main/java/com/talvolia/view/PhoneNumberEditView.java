/*
 * A phone number input made of a country-code spinner and a text field. Both constructors run
 * initView, which resets the state, picks the adapter's default dial code and attaches a
 * CountryCodeSelectListener and a PhoneTextWatcher, and both of those receive this view and the
 * adapter. getE164 formats parsedNumber only while numberValid is true. When the field gains
 * focus, its hint shows an example number for the selected country. When it loses focus, the text
 * is trimmed and the stored hint comes back. setHint and setRawInput always store their values but
 * only push them into the field once initialized is true.
 */
package com.talvolia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.talvolia.R;
import com.google.i18n.phonenumbers.NumberParseException;

import java.util.logging.Level;
import java.util.logging.Logger;

import app.countrycode.CountryCodeAdapter;
import app.countrycode.CountryCodeItem;
import app.countrycode.CountryCodeSelectListener;
import app.countrycode.PhoneTextWatcher;
import app.countrycode.ValidityListener;

import app.ui3.FocusChangeListener;

import app.ui4.Fonts;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import app.compat.ColorResolver;

public class PhoneNumberEditView extends LinearLayout {
    private static final Logger logger = Logger.getLogger(PhoneNumberEditView.class.getName());

    public Spinner countrySpinner;
    public EditText phoneEditText;
    public PhoneNumber parsedNumber = null;
    public boolean numberValid;
    public ValidityListener phoneNumberListener;
    public CharSequence rawInput = null;
    public CharSequence hint = null;
    public boolean initialized = false;

    public PhoneNumberEditView(Context context) {
        super(context);
        initView(context);
    }

    public PhoneNumberEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // Every field is reset here, so whichever constructor runs, the view starts with no
        // number, no stored hint or raw input, no listener and validity set to false.
        parsedNumber = null;
        rawInput = null;
        hint = null;
        initialized = false;
        numberValid = false;
        phoneNumberListener = null;

        Typeface typeface = Fonts.loadTypeface(getContext(), "fonts/Lato-Regular.ttf");

        View rootView = inflate(context, R.layout.phone_number_edit_view_layout, this);

        countrySpinner = rootView.findViewById(R.id.spinner);
        phoneEditText = rootView.findViewById(R.id.editTextPhone);
        phoneEditText.setTypeface(typeface);
        phoneEditText.setTextColor(ColorResolver.getColor(getContext(), R.color.dark_gray));

        CountryCodeAdapter adapter = new CountryCodeAdapter(getContext());
        countrySpinner.setAdapter(adapter);
        countrySpinner.setOnItemSelectedListener(new CountryCodeSelectListener(this, adapter));

        // The first adapter item whose dial code matches the default is chosen, so when several
        // countries share a code the one earliest in adapter order wins; if none matches, item 0
        // is selected.
        Spinner spinner = countrySpinner;
        int dialCode = adapter.defaultDialCode;
        boolean selected = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            CountryCodeItem listItem = (CountryCodeItem) adapter.getItem(i);
            if (listItem.dialCode == dialCode) {
                spinner.setSelection(i);
                selected = true;
                break;
            }
        }
        if (!selected) {
            spinner.setSelection(0);
        }

        // Both listeners are handed this view, which they reach through the static bridges further
        // down.
        phoneEditText.setOnFocusChangeListener(new FocusChangeListener(1, this));
        phoneEditText.addTextChangedListener(new PhoneTextWatcher(this, adapter));
    }

    /**
     * Returns null whenever numberValid is false; otherwise the result is "+" followed by the
     * country code and the national number, with no separators.
     */
    public String getE164() {
        return numberValid
                ? PhoneNumberUtil.getInstance()
                .format(parsedNumber, PhoneNumberFormat.E164)
                : null;
    }

    /**
     * The hint is always kept in the field so that onFocusChange can restore it after focus
     * leaves.
     */
    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (initialized) {
            phoneEditText.setHint(hint);
        }
    }

    /**
     * Stored even when the value is not yet applied, so it can be used once initialized is true.
     */
    public void setRawInput(CharSequence rawInput) {
        this.rawInput = rawInput;
        if (initialized) {
            phoneEditText.setText(rawInput);
        }
    }

    /**
     * Example results: an empty region code with dial code 44 gives the hint "+44". A region that
     * libphonenumber does not support logs a warning and also falls back to "+" plus the dial
     * code. A supported region gets its example mobile number in national format, or the same
     * fallback when the library has no example for that type.
     */
    private void setHintWithExample(CountryCodeItem countryCodeItem) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String nationalPhoneNumber;
        String regionCode = countryCodeItem.regionCode;
        String dialCode = String.valueOf(countryCodeItem.dialCode);
        PhoneNumber phoneNumber;
        PhoneNumberType phoneNumberType = PhoneNumberType.MOBILE;
        String hintWithExample = "+" + dialCode;
        if (regionCode.isEmpty()) {
            nationalPhoneNumber = hintWithExample;
        } else {
            // resolve libphonenumber-searchable region code
            if (!phoneUtil.getSupportedRegions().contains(regionCode)) {
                logger.log(Level.WARNING, "Invalid or unknown region code provided: " + regionCode);
                phoneNumber = null;
            } else {
                // resolve example mobile number for the region
                phoneNumber = phoneUtil.getExampleNumberForType(regionCode, phoneNumberType);
            }
            nationalPhoneNumber = phoneNumber == null
                    ? hintWithExample
                    : phoneUtil.format(phoneNumber, PhoneNumberFormat.NATIONAL);
        }
        phoneEditText.setHint(nationalPhoneNumber);
    }

    public void setOnPhoneNumberChanged(ValidityListener listener) {
        phoneNumberListener = listener;
    }

    /**
     * Input made only of whitespace counts as no input.
     */
    public final boolean hasInput() {
        String input = phoneEditText.getText().toString().trim();
        return !input.isEmpty();
    }

    // listeners

    public static void onFocusChange(PhoneNumberEditView view, boolean hasFocus) {
        // These static bridges let the listener classes reach the private methods.
        view.onFocusChange(hasFocus);
    }

    public static void setHintWithExample(PhoneNumberEditView view, CountryCodeItem countryCodeItem) {
        view.setHintWithExample(countryCodeItem);
    }

    /**
     * Gaining focus shows the example hint for the country currently selected. Losing focus trims
     * the text and restores the stored hint, which clears the hint if none was set; setText here
     * also notifies the PhoneTextWatcher added in initView.
     */
    private void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            CountryCodeItem countryCodeItem = (CountryCodeItem) countrySpinner.getSelectedItem();
            setHintWithExample(countryCodeItem);
        } else {
            String input = phoneEditText.getText().toString().trim();
            phoneEditText.setText(input);
            phoneEditText.setHint(hint);
        }
    }

}
