/*
 * Adapts an Android LocaleList to the LocaleListSource interface; every query and the hash and
 * string forms forward to the wrapped list.
 */
package app.compat;

import android.os.LocaleList;

import androidx.appcompat.widget.h0_2;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListSource {
    public final LocaleList locales;

    /**
     * The argument is cast to LocaleList, so the caller must pass a LocaleList or null.
     */
    public LocaleListWrapper(Object instance) {
        locales = (LocaleList) instance;
    }

    @Override
    public Object unwrap() {
        return locales;
    }

    @Override
    public boolean equals(Object other) {
        // Compares the other source's unwrapped object with this list through h0_2.A; the argument
        // is cast to LocaleListSource, so it must implement that interface.
        return h0_2.A(((LocaleListSource) other).unwrap(), locales);
    }

    @Override
    public int hashCode() {
        return locales.hashCode();
    }

    @Override
    public String toString() {
        return locales.toString();
    }

    @Override
    public int size() {
        return locales.size();
    }

    @Override
    public boolean isEmpty() {
        return locales.isEmpty();
    }

    @Override
    public Locale get(int index) {
        return locales.get(index);
    }

    @Override
    public String toLanguageTags() {
        return locales.toLanguageTags();
    }
}
