package app.init;

import com.google.firebase.FirebaseApp;
import com.talvolia.common.BWApplication;

/**
 * One-time start-up of the libraries that BWApplication uses before anything else: Firebase, which
 * Crashlytics and Messaging need, is set up from the app's resources unless its provider already
 * did.
 */
public final class ApplicationInit {
    private ApplicationInit() {
    }

    public static void init(BWApplication application) {
        if (FirebaseApp.getApps(application).isEmpty()) {
            FirebaseApp.initializeApp(application);
        }
    }
}
