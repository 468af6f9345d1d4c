/*
 * Formats distances, speeds and weights for display in metric or imperial units, chosen once from
 * the default locale's country when the class loads. Distances and speeds use one shared
 * NumberFormat whose maximum fraction digits are reset on every call. Weights use a fixed
 * thousands-grouping pattern. Each result is the number, a space and a unit label read from
 * resources.
 */
package app.service;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.ui4.UnitSystem;

import com.talvolia.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class UnitFormatter implements ServiceComponent {
    /**
     * Static and not final, so it can be changed after loading; every formatter reads it on each
     * call.
     */
    public static UnitSystem unitSystem;
    public static final DecimalFormat thousandsFormat = new DecimalFormat("#,###,###");
    public static NumberFormat fractionFormat;

    static {
        // Countries (ISO codes and UN M.49 numbers) that use imperial units
        String country = Locale.getDefault().getCountry().toUpperCase();
        switch (country) {
            case "US":
            case "104":
            case "GB":
            case "826":
            case "LR":
            case "430":
            case "MM":
            case "840":
                unitSystem = UnitSystem.IMPERIAL;
                break;
            default:
                unitSystem = UnitSystem.METRIC;
        }
    }

    public static NumberFormat getFractionFormat(int fractionDigits) {
        // Created with the default locale on first use and then reused. Each call changes the
        // digit limit, so a returned format must be used before the next call.
        if (fractionFormat == null) {
            fractionFormat = NumberFormat.getInstance();
        }
        fractionFormat.setMaximumFractionDigits(fractionDigits);
        return fractionFormat;
    }

    public static String formatDistanceOneDecimal(Context context, double meters) {
        if (unitSystem == UnitSystem.IMPERIAL) {
            String unit = context.getResources().getString(R.string.mi);
            // Example: 1609.344 m is 1.609344 km, which times 0.621371192 is about 1.0000; with at
            // most one decimal it shows as 1 mi.
            return String.format("%s %s", getFractionFormat(1).format(((meters / 1000.0d) * 0.621371192d)), unit);
        }
        String unit = context.getResources().getString(R.string.km);
        return String.format("%s %s", getFractionFormat(1).format(meters / 1000.0d), unit);
    }

    public static String formatDistanceWhole(Context context, double meters) {
        if (unitSystem == UnitSystem.IMPERIAL) {
            String unit = context.getResources().getString(R.string.mi);
            return String.format("%s %s", getFractionFormat(0).format(((meters / 1000.0d) * 0.621371192d)), unit);
        }
        String unit = context.getResources().getString(R.string.km);
        return String.format("%s %s", getFractionFormat(0).format(meters / 1000.0d), unit);
    }

    public static String formatSpeed(FragmentActivity host, double metersPerSecond) {
        if (unitSystem == UnitSystem.IMPERIAL) {
            String unit = host.getResources().getString(R.string.mph);
            // Example: 10 m/s is 36 km/h, about 22.37 mph, shown as 22 mph with no decimals.
            return String.format("%s %s", getFractionFormat(0).format((3.6d * metersPerSecond) * 0.621371192d), unit);
        }
        String unit = host.getResources().getString(R.string.kph);
        return String.format("%s %s", getFractionFormat(0).format(metersPerSecond * 3.6d), unit);
    }

    public static String formatWeight(Context context, double pounds, Scale rounding) {
        // Values are truncated toward zero to a multiple of step. With Hundred, 1,234 lb gives 12
        // times 100 and shows as 1,200 lb. In metric, 1,234 is first divided by 2.20462 to about
        // 559.7, giving 500 kg. Any other Scale leaves step at 1.
        double step = 1.0d;
        switch (rounding) {
            case Decade:
                step = 10.0d;
                break;
            case Hundred:
                step = 100.0d;
                break;
        }
        if (unitSystem == UnitSystem.IMPERIAL) {
            String unit = context.getResources().getString(R.string.lb);
            return String.format("%s %s", thousandsFormat.format(((int) (pounds / step)) * ((int) step)), unit);
        }
        String unit = context.getResources().getString(R.string.kg);
        return String.format("%s %s", thousandsFormat.format(((int) ((pounds / 2.20462d) / step)) * ((int) step)), unit);
    }
}
