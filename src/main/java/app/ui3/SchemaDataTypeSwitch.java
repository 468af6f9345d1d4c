/*
 * Maps BWSchema.DataType ordinals to case numbers: typeDate to 1, typeString to 2. Any other type
 * is 0, which matches no case in a switch over the table.
 */
package app.ui3;

import com.talvolia.datamodel.BWSchema;

public abstract class SchemaDataTypeSwitch {
    public static final int[] $SwitchMap$com$talvolia$datamodel$BWSchema$DataType = new int[BWSchema.DataType.values().length];

    static {
        try {
            $SwitchMap$com$talvolia$datamodel$BWSchema$DataType[BWSchema.DataType.typeDate.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWSchema$DataType[BWSchema.DataType.typeString.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
