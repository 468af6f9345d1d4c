package com.mivaren.internal.rescue;

import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mivaren.internal.EngineManager;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The SDK's rescue receiver: after a reboot or an app update it brings monitoring back for a signed-in driver. */
@RunWith(AppTestRunner.class)
public class KeepAliveTest {

    /** Delivers the broadcast to the receivers the manifest declares for it, as the platform does. */
    private static void broadcast(String action) {
        Intent intent = new Intent(action).setPackage(AppRunner.app().getPackageName());
        List<ResolveInfo> receivers = AppRunner.app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse("no receiver for " + action, receivers.isEmpty());
        for (ResolveInfo info : receivers) {
            if (!info.activityInfo.name.startsWith("com.mivaren.")) {
                continue; // WorkManager's own receivers answer through the platform's goAsync
            }
            try {
                ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                        .onReceive(AppRunner.app(), intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** After a reboot the engine is down and its authentication gone; the boot broadcast has the app sign it in again. */
    @Test
    public void bootBringsMonitoringBack() {
        AppRunner runner = AppRunner.signedIn();
        EngineManager.Stop(); // the process died with the device
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        runner.until("the engine running again", EngineManager::IsRunning);
    }
}
