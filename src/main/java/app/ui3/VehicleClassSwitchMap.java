/*
 * Table from each BWVehicleClass.Type ordinal to a fixed case number: any to 1, cycle to 2, and
 * class0 through class8 to 3 through 11. The array has one slot per current constant, so a
 * constant not listed keeps 0, which matches none of these numbers. Each assignment has its own
 * try, so a constant missing at run time only leaves its slot at 0 and the rest still fill. The
 * case numbers stay the same if the constants are reordered, since lookup goes through ordinal().
 */
package app.ui3;

import com.talvolia.datamodel.BWVehicleClass;

public abstract class VehicleClassSwitchMap {

    /**
     * Index with Type.ordinal(); for example class2 gives 5, and in general classN gives N + 3.
     */
    public static final int[] $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type = new int[BWVehicleClass.Type.values().length];

    static {
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.any.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.cycle.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.class0.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.class1.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.class2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.class3.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.class4.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.class5.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.class6.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.class7.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type[BWVehicleClass.Type.class8.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
    }
}
