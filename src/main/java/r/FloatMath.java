package r;

/**
 * Float helpers for animations.
 */
public final class FloatMath {
    private FloatMath() {
    }

    /**
     * Linear step from start toward target: (target - start) * fraction + base. With base equal to
     * start this moves from start (fraction 0) to target (fraction 1).
     */
    public static float interpolate(float target, float start, float fraction, float base) {
        return (target - start) * fraction + base;
    }
}
