/*
 * Builds a spinner adapter with one item per region libphonenumber supports, each carrying its
 * dial code, localized country name and flag emoji. The constructor fills it once from getData,
 * which also picks defaultDialCode from the device locale. getView draws the closed spinner as
 * "flag (+code)", and getDropDownView draws separate country, flag and code texts. Both reuse rows
 * through a CountryCodeViewHolder kept in the view's tag.
 */
package app.countrycode;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talvolia.R;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.ui4.Fonts;

public final class CountryCodeAdapter extends ArrayAdapter<CountryCodeItem> {

    /**
     * Stays 1 unless getData finds a region matching the default locale's country. Field
     * initializers run before the constructor body, so the value getData assigns is not
     * overwritten.
     */
    public int defaultDialCode = 1; // US

    public CountryCodeAdapter(Context context) {
        super(context, R.layout.phone_number_code_view_item);
        addAll(getData());
    }

    // DATA

    private List<CountryCodeItem> getData() {
        List<CountryCodeItem> res = new ArrayList<>();

        for (Integer code : getCountryCodes()) {
            List of = PhoneNumberUtil.getInstance().getRegionCodesForCountryCode(code);
            for (Object c : of) {
                // libphonenumber uses these codes for unknown and non-geographic regions, so they
                // get no row.
                if (c.equals("ZZ") || c.equals("001")) {
                    continue;
                }
                Locale locale = new Locale("", (String) c);
                // E.g. a device locale with country GB sets the default to 44.
                if (locale.getCountry().equals(Locale.getDefault().getCountry())) {
                    this.defaultDialCode = code;
                }
                String country = locale.getDisplayCountry();
                String flag = null;
                // A region code shorter than two characters makes codePointAt throw; flag then
                // stays null and the item stores an empty string.
                try {
                    String loc = locale.getCountry();
                    // Map each letter of the region code to its regional indicator symbol.
                    String emojiLetter0 = new String(
                            Character.toChars(
                                    Character.codePointAt(loc, 0) - 'A' + 0x1F1E6)
                    );
                    String emojiLetter1 = new String(
                            Character.toChars(
                                    Character.codePointAt(loc, 1) - 'A' + 0x1F1E6)
                    );
                    // For "GB", G and B sit 6 and 1 places after A, giving two indicator symbols
                    // that render together as the flag.
                    flag = emojiLetter0 + emojiLetter1;
                } catch (Exception ignored) {
                }
                res.add(new CountryCodeItem(code, country, flag, (String) c));
            }
        }
        // Orders by dial code only; the sort is stable, so regions sharing a code keep
        // libphonenumber's order.
        Collections.sort(res);

        return res;
    }

    private static Set<Integer> getCountryCodes() {
        return PhoneNumberUtil.getInstance().getSupportedCallingCodes();
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflation and styling happen only when no recycled row is given; later calls read the
        // views from the tagged holder.
        if (convertView == null) {
            Context context = getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.phone_number_code_dropdown_item, parent, false);

            Typeface typeface = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");
            TextView countryText = convertView.findViewById(R.id.textViewCountry);
            TextView flagText = convertView.findViewById(R.id.textViewFlag);
            TextView code = convertView.findViewById(R.id.textViewCode);
            countryText.setTypeface(typeface);
            flagText.setTypeface(typeface);
            code.setTypeface(typeface);
            countryText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            flagText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            code.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));

            CountryCodeViewHolder holder = new CountryCodeViewHolder(countryText, flagText, code);
            convertView.setTag(holder);
        }

        CountryCodeItem data = getItem(position);
        CountryCodeViewHolder holder = (CountryCodeViewHolder) convertView.getTag();
        // An empty name or flag shows as "-"; the code shows with a leading space, e.g. " +44".
        holder.countryView.setText(data.countryName.isEmpty() ? "-" : data.countryName);
        String flag = data.flagEmoji;
        flag = flag.isEmpty() ? "-" : flag;
        holder.flagView.setText(flag);
        String dialCode = " +" + data.dialCode;
        holder.codeView.setText(dialCode);

        return convertView;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The closed spinner has one text view, so the holder is built with only flagView set.
        if (convertView == null) {
            Context context = getContext();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.phone_number_code_view_item, parent, false);

            Typeface typeface = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");
            TextView flagText = convertView.findViewById(R.id.textView);
            flagText.setTypeface(typeface);
            flagText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));

            CountryCodeViewHolder holder = new CountryCodeViewHolder(flagText);
            convertView.setTag(holder);
        }

        CountryCodeItem data = getItem(position);
        CountryCodeViewHolder holder = (CountryCodeViewHolder) convertView.getTag();
        // E.g. a GB item shows its flag then " (+44)"; with no flag the text starts with the
        // space.
        String text = data.flagEmoji + " (+" + data.dialCode + ")";
        holder.flagView.setText(text);

        return convertView;
    }
}
