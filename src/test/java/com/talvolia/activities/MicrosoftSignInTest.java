package com.talvolia.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Microsoft sign-in from the welcome screen, as far as this host lets MSAL go. */
@RunWith(AppTestRunner.class)
public class MicrosoftSignInTest {

    /**
     * Microsoft sign-in reaches MSAL, which on this host (no browser, no broker) can go no further than checking the
     * app's redirect URI against the signing certificate: the picker shows MSAL's refusal and nobody is signed in.
     */
    @Test
    public void microsoftSignInShowsTheProvidersRefusalInThePicker() {
        AppRunner.startStandIns("stubs/state/sample.json");
        AppRunner.allowAll();
        AppRunner runner = new AppRunner();
        runner.launch(AppRunner.launcher());
        // the device's record of the installed package carries its signing certificate
        android.content.pm.PackageInfo info = shadowOf(AppRunner.app().getPackageManager())
                .getInternalMutablePackageInfo(AppRunner.app().getPackageName());
        info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
        info.signingInfo = new android.content.pm.SigningInfo();
        ((org.robolectric.shadows.ShadowSigningInfo) org.robolectric.shadow.api.Shadow.extract(info.signingInfo))
                .setSignatures(info.signatures);
        runner.click(R.id.microsoft_button);
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView error = picker.findViewById(R.id.error_text_view);
        runner.until("MSAL's answer", () -> error.getVisibility() == View.VISIBLE);
        System.out.println("MSAL: " + AppRunner.dialogTexts());
        assertTrue(error.getText().toString(), error.getText().toString().contains("redirect"));
        assertFalse(app.ui4.AccountSession.getInstance(AppRunner.app()).hasCredentials());
    }
}
