/*
 * A display tag with an id, a text value, and a text colour and background colour. A tag built
 * from a TLTag keeps the default colours set on the field; the four-argument constructor replaces
 * both.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLTag;

public class BWTag {
    /**
     * A tag built from a TLTag keeps these two default colours.
     */
    private int id, colorText = -12500927, colorBackground = -657931;
    private String value;

    private BWTag() {
        super();
    }

    public BWTag(int tagId, String value, int colorText, int colorBackground) {
        this();
        this.id = tagId;
        this.value = value;
        this.colorText = colorText;
        this.colorBackground = colorBackground;
    }

    public BWTag(TLTag tag) {
        this();
        this.id = tag.Id();
        this.value = tag.Value();
    }

    public int getColorBackground() {
        return colorBackground;
    }

    public int getColorText() {
        return colorText;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
