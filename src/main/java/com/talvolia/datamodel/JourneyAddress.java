/*
 * Represents one entry in an address choice. It is either a found address with display text and a
 * distance, or a marker entry such as current location or choose-on-map, made with the Type
 * constructor. Each instance gets a fresh random UUID string as its id when created, so two
 * entries with the same text still have different ids. No constructor sets the resolved address
 * string or coordinates; they stay null until their setters are called.
 */
package com.talvolia.datamodel;

import android.text.SpannableString;

import com.google.android.gms.maps.model.LatLng;

import java.util.UUID;

 /**
 * Places
 * An address entry: either a found address or a special choice such as the current location.
 */
public class JourneyAddress {

    /**
     * kind of entry
     */
    public enum Type {
        __currentLocation__,
        __chooseMapLocation__,
        __address__,
        __unknown__
    }

    private String id = UUID.randomUUID().toString();
    private Type type = Type.__unknown__;

    // Address specific items.
    private String fullText;
    private SpannableString primaryText;
    private SpannableString secondaryText;
    private String extraId;
    /**
     * Zero when the distance is unknown: the no-arg constructor sets 0, and the address
     * constructor maps a null distance to 0. A value of 0 therefore cannot tell an unknown
     * distance from a real distance of zero meters.
     */
    private int distanceMeters;

    private String address;
    private LatLng coordinates;

    public JourneyAddress() {
        this.distanceMeters = 0;
    }

    public JourneyAddress(Type type) {
        this();
        this.type = type;
    }

    public JourneyAddress(SpannableString fullText,
                          SpannableString primaryText,
                          SpannableString secondaryText,
                          Integer distanceMeters,
                          String extraId) {
        this();
        this.type = Type.__address__;
        // The full text is kept as a plain String, so its spans are lost, while the primary and
        // secondary text keep theirs. A null fullText throws here.
        this.fullText = fullText.toString();
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.extraId = extraId;
        // Unboxes only after the null check. For example, null gives 0 and 250 gives 250.
        this.distanceMeters =  distanceMeters == null ? 0 : distanceMeters;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    /**
     * Never returns null: an entry with no full text, such as a marker entry, yields the empty
     * string.
     */
    public String getFullText() {
        return fullText == null ? "" : fullText;
    }

    public SpannableString getPrimaryText() {
        return primaryText;
    }

    public SpannableString getSecondaryText() {
        return secondaryText;
    }

    public String getExtraId() {
        return extraId;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getCoordinates() {
        return coordinates;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoordinates(LatLng coordinates) {
        this.coordinates = coordinates;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setPrimaryText(SpannableString primaryText) {
        this.primaryText = primaryText;
    }

    public void setSecondaryText(SpannableString secondaryText) {
        this.secondaryText = secondaryText;
    }

    /**
     * Changing the type neither clears nor fills the address fields, so callers have to keep the
     * type and the data consistent themselves.
     */
    public void setType(Type type) {
        this.type = type;
    }
}
