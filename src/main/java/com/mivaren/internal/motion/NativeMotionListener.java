/*
 * Wraps a native motion listener identified by a handle, turning activity type codes into
 * MotionType ordinals for native code and freeing native memory on finalization.
 */
package com.mivaren.internal.motion;

public final class NativeMotionListener implements Comparable {

    private static final String LOG_AREA = "NativeMotionListener";

    /**
     * Opaque native pointer, passed back to every native call and not reassigned after
     * construction.
     */
    private long handle;

    public NativeMotionListener(long instanceHandle){
        handle = instanceHandle;
    }

    @Override
    public void finalize() throws Throwable {
        FreeNative();
        super.finalize();
    }

    /**
     * Ordering and equality come from native code, so a TreeSet treats two listeners as the same
     * when NativeCompare returns 0.
     */
    @Override
    public int compareTo(Object other) {
        return NativeCompare((NativeMotionListener)other);
    }

    public enum MotionType {
        Unknown,
        Stationary,
        Tilting,
        Standing,
        Walking,
        Running,
        Cycling,
        Automotive
    }

    public enum MotionConfidence {
        Low,
        Medium,
        High
    }

    /**
     * Codes without a case, including 4 (UNKNOWN) and 6, become Unknown. Only the ordinal crosses
     * to native code, so reordering MotionType changes its meaning there; WALKING (7) maps to
     * Walking and sends 4.
     */
    public void OnMotionChange(final int type, final double detectionConfidence, final long timestamp) {
        MotionType motionType = MotionType.Unknown;
        switch (type) {
            case 3: // STILL
                motionType = MotionType.Stationary;
                break;
            case 2: // ON_FOOT
                motionType = MotionType.Standing;
                break;
            case 7: // WALKING
                motionType = MotionType.Walking;
                break;
            case 8: // RUNNING
                motionType = MotionType.Running;
                break;
            case 1: // ON_BICYCLE
                motionType = MotionType.Cycling;
                break;
            case 0: // IN_VEHICLE
                motionType = MotionType.Automotive;
                break;
            case 5: // TILTING
                motionType = MotionType.Tilting;
                break;
        }
        OnMotionChange(handle, motionType.ordinal(), detectionConfidence, timestamp);
    }

    private native void FreeNative();
    private native int NativeCompare(NativeMotionListener other);
    private native void OnMotionChange(long handle, int motionType, double detectionconfidence, long timestamp);
}
