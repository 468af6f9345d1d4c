/*
 * Holds one country-code row: dial code, display name, flag emoji and region code. Ordering,
 * equality and hashing all use the dial code alone.
 */
package app.countrycode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class CountryCodeItem implements Comparable<CountryCodeItem> {
    /**
     * The country's dial code, like '1' or '44'.
     */
    public final Integer dialCode;
    /**
     * The country's long name, like `United Kingdom`.
     */
    public final String countryName;
    /** The country's flag emoji. */
    public final String flagEmoji;
    /** Region code, e.g. "US" */
    public final String regionCode;

    public CountryCodeItem(Integer dialCode, String country, String flag, String regionCode) {
        this.dialCode = dialCode;
        // Null name and flag become empty strings, so the adapter's isEmpty checks never meet
        // null.
        this.countryName = (country != null) ? country : "";
        this.flagEmoji = (flag != null) ? flag : "";
        this.regionCode = regionCode;
    }

    @Override
    public int compareTo(@NonNull CountryCodeItem another) {
        return dialCode.compareTo(another.dialCode);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;

        if (other == null || getClass() != other.getClass()) return false;

        CountryCodeItem that = (CountryCodeItem) other;
        // Regions sharing a dial code, such as US and CA under 1, compare equal and hash alike,
        // matching compareTo.
        return this.dialCode.equals(that.dialCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dialCode);
    }
}
