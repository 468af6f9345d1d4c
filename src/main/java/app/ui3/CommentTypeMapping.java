/*
 * Holds a fixed case number for each BWComment.Type constant, indexed by the constant's ordinal.
 */
package app.ui3;

import com.talvolia.datamodel.BWComment;

/**
 * Ordinal lookup table for switches over {@link BWComment.Type}.
 */
public abstract class CommentTypeMapping {
    /**
     * Sized to the enum's constant count. TEXT, IMAGE and FILE map to 1, 2 and 3, and any other
     * ordinal stays 0.
     */
    public static final int[] $SwitchMap$com$talvolia$datamodel$BWComment$Type = new int[BWComment.Type.values().length];

    static {
        // Each entry sits in its own try, so a constant that is absent at runtime leaves its slot
        // at 0 instead of failing class initialization.
        try {
            $SwitchMap$com$talvolia$datamodel$BWComment$Type[BWComment.Type.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWComment$Type[BWComment.Type.IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$talvolia$datamodel$BWComment$Type[BWComment.Type.FILE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
