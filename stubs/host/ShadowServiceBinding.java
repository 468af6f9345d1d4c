package host;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Stand-in for the host's service binding: Robolectric hands a bound connection a null binder; a device creates the
 * service the manifest declares and hands its onBind result. This does that, on the main thread, once per service,
 * for the app's and its libraries' services (Firebase sessions binds its lifecycle service this way).
 */
@Implements(Instrumentation.class)
public class ShadowServiceBinding extends ShadowInstrumentation {
    private static final Map<ComponentName, IBinder> BOUND = new HashMap<>();

    @Implementation
    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        return bind(intent) && post(() -> super.bindService(intent, flags, executor, connection));
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return bind(intent) && post(() -> super.bindService(intent, connection, flags));
    }

    private static boolean post(Runnable bindLater) {
        new Handler(Looper.getMainLooper()).post(bindLater);
        return true;
    }

    /** False when no declared service answers the intent, as on a device. */
    private boolean bind(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            return false;
        }
        ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!BOUND.containsKey(name)) {
                BOUND.put(name, create(name, intent));
            }
            Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindServiceForIntent(intent, name, BOUND.get(name));
        });
        return true;
    }

    private static IBinder create(ComponentName name, Intent intent) {
        try {
            android.app.Service service = (android.app.Service) Class.forName(name.getClassName())
                    .getDeclaredConstructor().newInstance();
            java.lang.reflect.Method attach =
                    android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", android.content.Context.class);
            attach.setAccessible(true);
            attach.invoke(service, RuntimeEnvironment.getApplication().getBaseContext());
            service.onCreate();
            return service.onBind(intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("declared service missing: " + name, e);
        }
    }
}
