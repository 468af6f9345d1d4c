package host;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the activity recognition client of Google Play services (it talks to the Play
 * services APK, which the host lacks): ActivityRecognition hands out ActivityRecognitionStandIn.
 */
@Implements(ActivityRecognition.class)
public class ShadowActivityRecognition {

    @Implementation
    protected static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionStandIn(context);
    }

    @Implementation
    protected static ActivityRecognitionClient getClient(Activity activity) {
        return new ActivityRecognitionStandIn(activity);
    }

    @Resetter
    public static void reset() {
        ActivityRecognitionStandIn.reset();
    }
}
