/*
 * Holder with a static instance field, a static lock object and an untyped HashMap of entries.
 */
package app.ui4;

import java.util.HashMap;

public final class InstanceRegistry {
    public static InstanceRegistry instance;
    public static final Object lock = new Object();
    public final HashMap entries = new HashMap<>();
}
