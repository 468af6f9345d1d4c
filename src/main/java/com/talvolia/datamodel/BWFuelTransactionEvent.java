/*
 * Immutable fuel-transaction record converted from a TLFuelTransactionEvent. Nested identities and
 * the currency are wrapped into BW types when present and left null otherwise. Besides getters, it
 * builds display strings: cost to the currency's decimal places, transaction time in the event's
 * own zone, vehicle label and fuel volume. The NA string is used when the time is 0 or the vehicle
 * is missing.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;
import com.mivaren.apis.objects.TLFuelTransactionEvent;

import java.util.Locale;
import java.util.TimeZone;

import app.ui4.DateFormatter;

public class BWFuelTransactionEvent {

    // region private definitions

    private final BWHumanIdentity assignedIdentity;
    private final double costTotal;
    private final BWCurrency currency;
    private final double fuelLevelChangeLiters;
    private final String fuelUnit;
    private final BWHumanIdentity identityHuman;
    private final BWVehicleIdentity vehicleIdentity;
    private final double lat;
    private final double lng;
    private final String reportedFuelingStationAddress;
    private final String reportedFuelingStationName;
    private final long timeOfTransactionLocal;
    private final long timeOfTransactionUTC;
    private final TimeZone timeZone;

    // endregion


    // region public definitions

    public BWFuelTransactionEvent(TLFuelTransactionEvent fuelTransactionEvent, int vehicleColorPaletteId) {
        // Each nested object is wrapped only when the source supplies one, so assignedIdentity,
        // currency, identityHuman and vehicleIdentity may be null and callers must check.
        assignedIdentity = fuelTransactionEvent.AssignedIdentity() == null ?
                null : new BWHumanIdentity(fuelTransactionEvent.AssignedIdentity());
        costTotal = fuelTransactionEvent.CostTotal();
        currency = fuelTransactionEvent.CostCurrency() == null ?
                null : new BWCurrency(fuelTransactionEvent.CostCurrency());
        fuelLevelChangeLiters = fuelTransactionEvent.FuelLevelChangeLiters();
        fuelUnit = fuelTransactionEvent.FuelUnit();
        identityHuman = fuelTransactionEvent.IdentityHuman() == null ?
                null : new BWHumanIdentity(fuelTransactionEvent.IdentityHuman());
        // vehicleColorPaletteId is passed on only to the vehicle identity.
        vehicleIdentity = fuelTransactionEvent.IdentityVehicle() == null ?
                null : new BWVehicleIdentity(fuelTransactionEvent.IdentityVehicle(),
                vehicleColorPaletteId);
        lat = fuelTransactionEvent.Lat();
        lng = fuelTransactionEvent.Lng();
        reportedFuelingStationAddress = fuelTransactionEvent.ReportedFuelingStationAddress();
        reportedFuelingStationName = fuelTransactionEvent.ReportedFuelingStationName();
        timeOfTransactionLocal = fuelTransactionEvent.TimeOfTransactionLocal();
        timeOfTransactionUTC = fuelTransactionEvent.TimeOfTransactionUTC();
        timeZone = fuelTransactionEvent.TimeZone();
    }

    /**
     * Shallow copy: the nested identity, currency and time-zone objects are shared with other, not
     * duplicated.
     */
    public BWFuelTransactionEvent(BWFuelTransactionEvent other) {
        this.assignedIdentity = other.assignedIdentity;
        this.costTotal = other.costTotal;
        this.currency = other.currency;
        this.fuelLevelChangeLiters = other.fuelLevelChangeLiters;
        this.fuelUnit = other.fuelUnit;
        this.identityHuman = other.identityHuman;
        this.vehicleIdentity = other.vehicleIdentity;
        this.lat = other.lat;
        this.lng = other.lng;
        this.reportedFuelingStationAddress = other.reportedFuelingStationAddress;
        this.reportedFuelingStationName = other.reportedFuelingStationName;
        this.timeOfTransactionLocal = other.timeOfTransactionLocal;
        this.timeOfTransactionUTC = other.timeOfTransactionUTC;
        this.timeZone = other.timeZone;
    }

    public String getCostString(Context context) {
        // Precision comes from the currency's minor unit. minorUnit 2 gives "%s %.2f %s", so
        // symbol "$", cost 12.5 and code "USD" yield "$ 12.50 USD". Locale.US fixes the decimal
        // separator as a dot. currency must be non-null, since it is dereferenced here.
        String costFormatter = "%s %." + currency.getMinorUnit() + "f %s";
        return String.format(Locale.US, costFormatter, currency.getSymbol(), costTotal,
                currency.getCodeAlphabetic());
    }

    public String getTimeOfTransactionString(Context context) {
        long transactionTime = getTimeOfTransactionUTC();
        // A UTC time of 0 is treated as absent and shown as the NA string. Otherwise the time is
        // formatted in the event's own time zone, with true as the last argument.
        if (transactionTime == 0) {
            return context.getString(R.string.NA);
        } else {
            return DateFormatter.formatDateTimeShort(
                    context, transactionTime, getTimeZone(), true);
        }
    }

    public String getVehicleString(Context context) {
        // Falls back to the NA string when no vehicle identity was supplied.
        return vehicleIdentity != null ? vehicleIdentity.getLabelString(context) :
                context.getString(R.string.NA);
    }


    // endregion


    // region getters

    public BWHumanIdentity getAssignedIdentity() {
        return assignedIdentity;
    }

    public double getCostTotal() {
        return costTotal;
    }

    public BWCurrency getCurrency() {
        return currency;
    }

    public double getFuelLevelChangeLiters() {
        return fuelLevelChangeLiters;
    }

    public String getFuelUnit() {
        return fuelUnit;
    }

    public String getFuelVolumeString(Context context) {
        // Uses one decimal place with a dot separator; for example, 45.26 with unit "L" gives
        // "45.3 L".
        return String.format(Locale.US, "%.1f %s", fuelLevelChangeLiters, fuelUnit);
    }

    public BWHumanIdentity getIdentityHuman() {
        return identityHuman;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getReportedFuelingStationAddress() {
        return reportedFuelingStationAddress;
    }

    public String getReportedFuelingStationName() {
        return reportedFuelingStationName;
    }

    public long getTimeOfTransactionLocal() {
        return timeOfTransactionLocal;
    }

    public long getTimeOfTransactionUTC() {
        return timeOfTransactionUTC;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public BWVehicleIdentity getVehicleIdentity() {
        return vehicleIdentity;
    }

    // endregion

}
