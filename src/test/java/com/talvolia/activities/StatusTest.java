/*
 * Robolectric tests of the status screen, driven through AppRunner. One test leaves and resumes
 * the signed-in screen three times, posts a single capability value to the application's
 * monitorState, and counts the GPS-disabled dialogs owned by that screen. The other enables
 * location on the shadow LocationManager, checks that the app-status row reads Running, confirms
 * the alert dialog, and polls FleetState until the server holds exactly one PANIC alert.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;

import com.mivaren.apis.objects.TLDeviceCapability;
import com.talvolia.R;
import com.talvolia.common.BWApplication;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.FleetState;

/** The status screen: the device's monitoring state, and the panic alert sent to the fleet manager. */
@RunWith(AppTestRunner.class)
public class StatusTest {

    /** GPS is off on this device: a screen warns once per state it hears, however often the user comes back to it. */
    @Test
    public void aScreenComeBackToSeveralTimesWarnsOnceThatGpsIsOff() {
        AppRunner runner = AppRunner.signedIn();
        Activity screen = runner.top();
        // Only dialogs shown after this count are examined, so dialogs raised during sign-in
        // cannot inflate the warning count.
        int shownBefore = ShadowDialog.getShownDialogs().size();
        // Three leave-and-return cycles give the screen three chances to subscribe again; the
        // assertion below still demands exactly one warning for the single posted value.
        for (int i = 0; i < 3; i++) {
            runner.leaveAndComeBack();
        }
        ((BWApplication) AppRunner.app()).monitorState.postValue(new TLDeviceCapability(true, true, true, false, false, false));
        // Idling the main looper runs the work the posted value queued there, so the dialogs exist
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int warnings = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shownBefore, ShadowDialog.getShownDialogs().size())) {
            // A dialog's context can be a ContextWrapper around the activity, so it is unwrapped
            // until an Activity or a non-wrapper is reached.
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // A dialog counts only if it belongs to the screen captured before the returns and its
            // visible texts include the GPS-disabled string.
            if (owner == screen && AppRunner.visibleTextsOf(dialog.getWindow().getDecorView()).contains(AppRunner.string(R.string.gps_disable_text))) {
                warnings++;
            }
        }
        assertEquals(1, warnings);
    }

    @Test
    public void panicAlertReachesTheFleetManager() throws Exception {
        // Location and both providers are switched on before the status screen opens; the first
        // assertion expects the app-status row to read Running.
        locationServicesOn();
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.StatusActivity", null);
        // describe() as the failure message prints the whole screen when the row differs.
        assertEquals(runner.describe(), AppRunner.string(R.string.Running), rowValue(runner, R.string.App_status));

        runner.tap(AppRunner.string(R.string.alert_button));
        assertTrue(String.valueOf(AppRunner.dialogTexts()), AppRunner.dialogTexts().contains(AppRunner.string(R.string.alert_msg)));
        runner.answer(DialogInterface.BUTTON_POSITIVE);

        // The alert reaches the server asynchronously, so the count is polled; exactly 1 also
        // rules out a duplicate send.
        runner.until("the alert is sent", () -> FleetState.copyOf("alerts").length() == 1);
        JSONObject alert = FleetState.copyOf("alerts").getJSONObject(0);
        assertEquals("PANIC", alert.getString("type"));
        assertEquals(101, alert.getInt("identityId"));
        runner.until("the sent dialog", () -> String.valueOf(AppRunner.dialogTexts()).contains(AppRunner.string(R.string.alert_sent)));
    }

    /**
     * Sets the global switch and the GPS and network providers on the shadow of the application's
     * LocationManager.
     */
    private static void locationServicesOn() {
        android.location.LocationManager lm = AppRunner.app().getSystemService(android.location.LocationManager.class);
        org.robolectric.Shadows.shadowOf(lm).setLocationEnabled(true);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
    }

    /** The text shown after the row's title. */
    private static String rowValue(AppRunner runner, int title) {
        java.util.List<String> texts = AppRunner.visibleTexts(runner.top());
        int i = texts.indexOf(AppRunner.string(title));
        // Returns null when the title is absent or is the last visible text; for texts [App
        // status, Running], title App status gives Running.
        return i < 0 || i + 1 >= texts.size() ? null : texts.get(i + 1);
    }

}
