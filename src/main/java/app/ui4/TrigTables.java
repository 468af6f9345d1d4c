/*
 * Precomputes 512-entry sine and cosine lookup tables over one full turn, with scale factors that
 * turn radians or degrees into table indexes.
 */
package app.ui4;

public abstract class TrigTables {
    public static final int indexMask;
    public static final int tableSize;
    public static final float radiansToIndex;
    public static final float degreesToIndex;
    public static final float[] sinTable;
    public static final float[] cosTable;

    static {
        // indexMask is tableSize - 1, so ANDing with it wraps any index into 0..511.
        indexMask = 511;
        tableSize = 512;
        float size = 512;
        radiansToIndex = size / 6.2831855F;
        degreesToIndex = size / 360.0F;
        sinTable = new float[512];
        cosTable = new float[512];
        for (int i = 0; i < tableSize; i++) {
            // Entry i holds the value at the middle of its bin, (i + 0.5) / 512 of a turn.
            double radians = (i + 0.5F) / tableSize * 6.2831855F;
            sinTable[i] = (float) Math.sin(radians);
            cosTable[i] = (float) Math.cos(radians);
        }
        // Exact values at the right angles
        for (int degrees = 0; degrees < 360; degrees += 90) {
            float angle = degrees;
            // 0, 90, 180 and 270 degrees land on indexes 0, 128, 256 and 384, and those entries
            // are overwritten with values taken at the angle itself.
            int index = (int) (degreesToIndex * angle) & indexMask;
            double radians = angle * 0.017453292F;
            sinTable[index] = (float) Math.sin(radians);
            cosTable[index] = (float) Math.cos(radians);
        }
    }
}
