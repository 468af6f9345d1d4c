/*
 * Two unit systems, converted to and from integers: 0 is imperial and 1 is metric. Any other
 * integer maps to IMPERIAL.
 */
package app.ui4;

public enum UnitSystem {
    IMPERIAL,
    METRIC;
    
    public static UnitSystem fromInteger(int i) {
        return i != 0 ? i != 1 ? IMPERIAL : METRIC : IMPERIAL;
    }

    public int toInteger() {
        int ordinal = ordinal();
        return ordinal != 0 ? ordinal != 1 ? 0 : 1 : 0;
    }
}
