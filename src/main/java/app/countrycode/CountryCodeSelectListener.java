/*
 * Reacts to a country-code spinner selection by updating the phone field's hint and clearing input
 * whose prefix belongs to another code. On the first selection it also restores a saved hint and
 * raw input into the field.
 */
package app.countrycode;

import android.view.View;
import android.widget.AdapterView;

import com.talvolia.view.PhoneNumberEditView;

public final class CountryCodeSelectListener implements AdapterView.OnItemSelectedListener {

    public final CountryCodeAdapter adapter;
    public final PhoneNumberEditView phoneEditView;

    public CountryCodeSelectListener(PhoneNumberEditView phoneEditView, CountryCodeAdapter adapter) {
        this.phoneEditView = phoneEditView;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long resId) {
        CountryCodeItem item = this.adapter.getItem(position);
        // Apply the selected country to the view.
        PhoneNumberEditView.setHintWithExample(phoneEditView, item);
        PhoneNumberEditView view1 = this.phoneEditView;
        // Reset input if it's from another country code.
        if (!view1.phoneEditText.getText().toString().startsWith("+"+item.dialCode) ) {
            this.phoneEditView.phoneEditText.setText("");
            this.phoneEditView.parsedNumber = null;
        }
        // Restore the initial hint and text once.
        if (!this.phoneEditView.initialized) {
            if (this.phoneEditView.hint != null) {
                this.phoneEditView.phoneEditText.setHint(this.phoneEditView.hint);
            }
            if (this.phoneEditView.rawInput != null) {
                this.phoneEditView.phoneEditText.setText(this.phoneEditView.rawInput);
            }
            this.phoneEditView.initialized = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
