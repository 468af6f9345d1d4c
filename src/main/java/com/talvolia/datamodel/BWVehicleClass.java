/*
 * Wraps a core SDK TLVehicleClass as an app model that can be sorted. The string id maps to the
 * Type enum through getType(), and the static getId(Type) maps back, using the CLASS_* constants.
 * Classes sort by Type ordinal, so any comes first, then cycle, then class0 through class8.
 * getWeightString shows the min and max weights through UnitFormatter at Scale.Hundred.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.mivaren.apis.objects.TLVehicleClass;

import app.service.Scale;
import app.service.UnitFormatter;

/**
 *
 * application model for TLVehicleClass from core sdk
 */
public class BWVehicleClass implements Comparable<BWVehicleClass> {

    private String id;
    private String regionId;
    /**
     * Weights are whole numbers: the TLVehicleClass constructor narrows the SDK values with an int
     * cast.
     */
    private int minWeight;
    private int maxWeight;
    private String regionLabel;
    private String label;

    public final static String CLASS_ANY = "ANY";
    public final static String CLASS_0 = "CLASS0";
    public final static String CLASS_1 = "CLASS1";
    public final static String CLASS_2 = "CLASS2";
    public final static String CLASS_3 = "CLASS3";
    public final static String CLASS_4 = "CLASS4";
    public final static String CLASS_5 = "CLASS5";
    public final static String CLASS_6 = "CLASS6";
    public final static String CLASS_7 = "CLASS7";
    public final static String CLASS_8 = "CLASS8";
    public final static String CLASS_M = "CLASSM";

    /**
     * Declaration order matters here. compareTo ranks classes by ordinal, so moving a constant
     * changes how sorted classes come out.
     */
    public enum Type {
        any,
        cycle,
        class0,
        class1,
        class2,
        class3,
        class4,
        class5,
        class6,
        class7,
        class8
    }

    public BWVehicleClass(String id, String regionId, int minWeight, int maxWeight, String regionLabel, String label) {
        this.id = id;
        this.regionId = regionId;
        this.minWeight = minWeight;
        this.maxWeight = maxWeight;
        this.label = label;
        this.regionLabel = regionLabel;
    }

    public String getId() {
        return id;
    }

    /**
     * Any id that matches none of the CLASS_* constants, such as "CLASS9", falls back to any. A
     * null id makes the string switch throw NullPointerException.
     */
    public Type getType() {
        Type type = Type.any;
        switch (id) {
            case CLASS_M:
                type = Type.cycle;
                break;
            case CLASS_0:
                type = Type.class0;
                break;
            case CLASS_1:
                type = Type.class1;
                break;
            case CLASS_2:
                type = Type.class2;
                break;
            case CLASS_3:
                type = Type.class3;
                break;
            case CLASS_4:
                type = Type.class4;
                break;
            case CLASS_5:
                type = Type.class5;
                break;
            case CLASS_6:
                type = Type.class6;
                break;
            case CLASS_7:
                type = Type.class7;
                break;
            case CLASS_8:
                type = Type.class8;
                break;
            case CLASS_ANY:
                type = Type.any;
                break;
        }
        return type;
    }

    /**
     * Both ends use the same formatter and scale and are joined by " - ". Units and rounding are
     * decided inside UnitFormatter.
     */
    public String getWeightString(Context context) {
        return String.format("%s - %s",
                UnitFormatter.formatWeight(context, (double) (getMinWeight()), Scale.Hundred),
                UnitFormatter.formatWeight(context, (double) (getMaxWeight()), Scale.Hundred));
    }

    /**
     * Inverse of getType for every listed id, so getId(getType()) gives back a known id unchanged,
     * while an unknown id comes back as "ANY". A null type throws in the enum switch.
     */
    public static String getId(Type type) {
        switch (type) {
            case cycle: return CLASS_M;
            case class0: return CLASS_0;
            case class1: return CLASS_1;
            case class2: return CLASS_2;
            case class3: return CLASS_3;
            case class4: return CLASS_4;
            case class5: return CLASS_5;
            case class6: return CLASS_6;
            case class7: return CLASS_7;
            case class8: return CLASS_8;
            case any:
            default:
                return CLASS_ANY;
        }
    }

    /**
     * Any two classes of the same Type compare as equal. For example, two different unknown ids
     * both rank as any.
     */
    @Override
    public int compareTo(BWVehicleClass bwvc) {
        return Integer.compare(getType().ordinal(), bwvc.getType().ordinal());
    }

    /**
     * If the SDK returns fractional weights, the int cast drops the fraction toward zero before
     * the value is stored.
     */
    public BWVehicleClass(TLVehicleClass tlvc) {
        this.id = tlvc.Id();
        this.regionId = tlvc.regionId();
        this.minWeight = (int)tlvc.MinWeight();
        this.maxWeight = (int)tlvc.MaxWeight();
        this.regionLabel = tlvc.RegionLabel();
        this.label = tlvc.Label();
    }

    public String getLabel() {
        return label;
    }

    public int getMaxWeight() {
        return maxWeight;
    }

    public int getMinWeight() {
        return minWeight;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionLabel() {
        return regionLabel;
    }
}
