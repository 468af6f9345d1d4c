/*
 * Reformats a phone number field on every edit and reports whether it is valid. After each change
 * the text is parsed against the region of the country spinner's selected item. If the parsed dial
 * code differs from the selected one, the spinner moves to the first country with that code. The
 * text colour then shows validity. The field is rewritten in national or international format, or,
 * when the number is invalid, through an as-you-type formatter. The parse result and the validity
 * flag are stored on the shared view, and its listener, if one is set, is told the result,
 * including after a parse failure.
 */
package app.countrycode;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.talvolia.R;
import com.talvolia.view.PhoneNumberEditView;
import com.google.i18n.phonenumbers.NumberParseException;

import app.compat.ColorResolver;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class PhoneTextWatcher implements TextWatcher {

    public final PhoneNumberEditView view;
    public final CountryCodeAdapter countryAdapter;

    public PhoneTextWatcher(PhoneNumberEditView view, CountryCodeAdapter countryAdapter) {
        this.view = view;
        this.countryAdapter = countryAdapter;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable inputEditable) {
        String inputText = inputEditable.toString();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        CountryCodeItem selectedItem = (CountryCodeItem)view.countrySpinner.getSelectedItem();
        // Reset to dark gray first so that a parse failure leaves the default colour; the success
        // path recolours the text later.
        view.phoneEditText.setTextColor(ColorResolver.getColor(view.getContext(), R.color.dark_gray));

        try {
            view.parsedNumber = phoneUtil.parse(inputText, selectedItem.regionCode);
            view.numberValid = phoneUtil.isValidNumber(view.parsedNumber);
            int countryCodeFromInput = view.parsedNumber.getCountryCode();
            String formatted = phoneUtil.format(view.parsedNumber, PhoneNumberFormat.NATIONAL);
            String text = phoneUtil.format(view.parsedNumber, PhoneNumberFormat.INTERNATIONAL);
            // If the country code of the formatted number is different from the one currently
            // selected, then change the currently selected one to that.
            if (countryCodeFromInput != ((CountryCodeItem)view.countrySpinner.getSelectedItem()).dialCode.intValue()) {
                // A number typed as "+44 ..." while another country is selected yields dial code
                // 44, so the first item with dial code 44 becomes selected.
                selectCountryByCode(view.countrySpinner, countryAdapter, countryCodeFromInput);
            }
            view.phoneEditText.setTextColor(ColorResolver.getColor(view.getContext(), view.numberValid ? R.color.blue : R.color.dark_gray));
            // The region comes from the item read before any spinner change above, so the
            // formatter uses the previously selected country.
            AsYouTypeFormatter formatter = phoneUtil.getAsYouTypeFormatter(selectedItem.regionCode);
            String formattedNumber = null;
            if (view.numberValid) {
                // Use the international format when the input starts with a plus, else the national one
                formattedNumber = inputText.startsWith("+") ? text : formatted;
            } else {
                // Only a leading plus and ASCII digits are fed in. Each call returns the
                // formatter's whole output so far, so the last result becomes the text. For "(555)
                // 12" the digits 5, 5, 5, 1 and 2 are fed in turn.
                for (int i = 0; i < inputText.length(); i++) {
                    char nextChar = inputText.charAt(i);
                    if ((i == 0 && nextChar == '+') || (nextChar >= '0' && nextChar <= '9')) {
                        formattedNumber = formatter.inputDigit(nextChar);
                    }
                }
            }
            // Replacing the Editable's text fires this watcher again; the comparison means a pass
            // whose text is already formatted makes no replacement.
            if (!inputText.equals(formattedNumber)) {
                inputEditable.replace(0, inputText.length(), formattedNumber);
            }
            ValidityListener listener = view.phoneNumberListener;
            if (listener != null) {
                view.hasInput();
                boolean valid = view.numberValid;
                view.getE164();
                listener.onValidityChanged(valid);
            }
        } catch (NumberParseException e) {
            // Clearing both fields keeps the results of an earlier valid parse from surviving
            // input that cannot be parsed, such as empty text.
            view.parsedNumber = null;
            view.numberValid = false;
            ValidityListener listener = view.phoneNumberListener;
            if (listener != null) {
                view.hasInput();
                boolean valid = view.numberValid;
                view.getE164();
                listener.onValidityChanged(valid);
            }
        }
    }

    // Selects the first entry with the given dial code, or the first entry if none matches
    private static void selectCountryByCode(AdapterView<?> spinner, ArrayAdapter<?> adapter, int dialCode) {
        // Starting at zero makes an unmatched dial code fall back to the first entry. The break
        // keeps the earliest match when several countries share a code.
        int position = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((CountryCodeItem)adapter.getItem(i)).dialCode.intValue() == dialCode) {
                position = i;
                break;
            }
        }
        spinner.setSelection(position);
    }
}
