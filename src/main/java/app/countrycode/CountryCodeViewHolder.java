package app.countrycode;

import android.widget.TextView;

/**
 * View holder for dropdown and view's items.
 */
public final class CountryCodeViewHolder {
    /** The text view for the country's long name, like 'United States'. Drop-down only. */
    public final TextView countryView;
    /** The flag emoji in the dropdown; the whole label in the view. */
    public final TextView flagView;
    /** Drop-down only. Dial code "+#". */
    public final TextView codeView;

    /** View */
    public CountryCodeViewHolder(TextView flagView) {
        // This form leaves countryView and codeView null. Only getDropDownView reads them, so the
        // dropdown needs the three-argument form.
        this.countryView = null;
        this.flagView = flagView;
        this.codeView = null;
    }
    /** Dropdown */
    public CountryCodeViewHolder(TextView countryView, TextView flagView, TextView codeView) {
        this.countryView = countryView;
        this.flagView = flagView;
        this.codeView = codeView;
    }
}
