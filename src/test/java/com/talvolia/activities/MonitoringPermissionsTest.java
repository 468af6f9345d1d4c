/*
 * Checks the monitoring permissions screen with location and background location both denied. The
 * background row only explains while location is missing, and each row requests its own group
 * under its own request code. Granting both finishes the screen with RESULT_OK. Skip finishes it
 * with RESULT_CANCELED and leaves needsAnyPermission true. openWithoutLocation resets the grants
 * before the screen opens, and allow plays back the system's answer to the last request.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/** The monitoring permissions screen: each row asks for its permission; the screen closes once none is missing. */
@RunWith(AppTestRunner.class)
public class MonitoringPermissionsTest {
    /**
     * Coarse and fine location are asked for together in this order; allow compares the requested
     * arrays as lists, so the order matters.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] BACKGROUND = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    private static Activity openWithoutLocation(AppRunner runner) {
        // Both groups are denied before the screen is created, so it starts with both rows asking
        // for their grant.
        shadowOf(AppRunner.app()).denyPermissions(LOCATION);
        shadowOf(AppRunner.app()).denyPermissions(BACKGROUND);
        return runner.open("com.talvolia.activities.MonitoringPermissionsActivity", null);
    }

    /** The user allows the permission the row asked for, after a while, and the answer reaches the screen. */
    private static void allow(AppRunner runner, Activity screen, String[] asked, int code) throws InterruptedException {
        // Robolectric records the request instead of showing a system dialog; both the code and
        // the permission list must match the row, for example 1027 with the two location
        // permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertEquals(java.util.Arrays.asList(asked), java.util.Arrays.asList(request.requestedPermissions));
        // The grant is set on the application first, so later permission checks agree with the
        // result; the result callback is then called by hand, and settle lets the screen react to
        // it.
        shadowOf(AppRunner.app()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(code, asked, granted);
        runner.settle();
    }

    @Test
    public void grantingEachRowFinishesTheScreen() throws InterruptedException {
        AppRunner runner = AppRunner.signedIn();
        Activity screen = openWithoutLocation(runner);
        assertEquals(screen.getString(R.string.monitoring_permission_background_button_grant),
                ((android.widget.Button) runner.view(R.id.background_button)).getText().toString());

        // background location before location: explained, nothing asked
        runner.click(R.id.background_button);
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts()
                .contains(screen.getString(R.string.monitoring_permission_background_not_ready)));
        // A null last request proves that tapping background before location asked for nothing.
        assertEquals(null, shadowOf(screen).getLastRequestedPermission());
        runner.answer(android.content.DialogInterface.BUTTON_POSITIVE);

        runner.click(R.id.location_button);
        allow(runner, screen, LOCATION, 1027);
        // With only location granted, the screen stays on top because background is still missing.
        assertEquals(screen, runner.top());

        runner.click(R.id.background_button);
        allow(runner, screen, BACKGROUND, 1028);
        assertTrue(runner.describe(), screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void skipClosesTheScreenWithPermissionsStillMissing() {
        AppRunner runner = AppRunner.signedIn();
        Activity screen = openWithoutLocation(runner);
        runner.click(R.id.skip_button);
        assertTrue(runner.describe(), screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(MonitoringPermissionsActivity.needsAnyPermission(AppRunner.app()));
    }
}
