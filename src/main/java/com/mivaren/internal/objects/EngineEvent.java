package com.mivaren.internal.objects;

/**
 * Events the engine reports through EngineEventListener. The number the engine sends is the
 * ordinal of Type, so the order is a contract with the engine.
 */
public final class EngineEvent {

    public enum Type {
        Unknown,
        EngineSynchronized
    }

    private EngineEvent() {
    }

    /**
     * A number outside the known types gives Unknown.
     */
    public static Type getType(int event) {
        Type[] types = Type.values();
        if (event < 0 || event >= types.length) {
            return Type.Unknown;
        }
        return types[event];
    }
}
