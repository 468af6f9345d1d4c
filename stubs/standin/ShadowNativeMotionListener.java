package standin;

import com.mivaren.internal.motion.NativeMotionListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native side ("engine" library) of NativeMotionListener: motion samples go to the
 * engine stand-in, and listeners order by their handle.
 */
@Implements(value = NativeMotionListener.class, isInAndroidSdk = false)
public class ShadowNativeMotionListener {
    @RealObject
    private NativeMotionListener real;

    @Implementation
    protected void OnMotionChange(long handle, int motionType, double confidence, long timestamp) {
        ShadowContextEngine.onMotionSample(handle, motionType, confidence, timestamp);
    }

    @Implementation
    protected int NativeCompare(NativeMotionListener other) {
        long mine = ReflectionHelpers.getField(real, "handle");
        long theirs = ReflectionHelpers.getField(other, "handle");
        return Long.compare(mine, theirs);
    }
}
