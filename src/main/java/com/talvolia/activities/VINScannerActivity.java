/*
 * Camera screen for scanning a vehicle identification number, with a header above a
 * VinScannerFragment, and a helper that pulls a VIN out of OCR text. When the device has a camera
 * flash, the header gets a light button and loadData toggles the light.
 */
package com.talvolia.activities;

import static android.content.pm.PackageManager.FEATURE_CAMERA_FLASH;

import android.content.Context;

import com.talvolia.R;

import app.service.ServiceFactory;
import app.ui.BaseActivity;
import app.ui3.HeaderFragment;
import app.ui3.VinScannerFragment;

import app.tasks.ListAdapterHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VINScannerActivity extends BaseActivity {

    public HeaderFragment toolbarFragment;
    public VinScannerFragment scannerFragment;
    public boolean flashOn = false;

    /**
     * After spaces are removed, takes the first standalone run of 17 to 21 uppercase letters or
     * digits and keeps its last 17 characters, so the 19-character run "ABCDEFGHJK1234567XY" gives
     * "CDEFGHJK1234567XY"; lowercase text or a run longer than 21 has no match and returns "".
     */
    public static String extractVin(String ocrResult) {
        // Remove spaces
        String cleaned = ocrResult.replace(" ", "");

        // Find the first VIN-like run of 17-21 characters
        Pattern pattern = Pattern.compile("\\b[A-Z0-9]{17,21}\\b");
        Matcher matcher = pattern.matcher(cleaned);

        if (matcher.find()) {
            String match = matcher.group(0);
            // Keep the last 17 characters
            int len = match.length();
            return match.substring(len - 17, len);
        }
        return "";
    }

    @Override
    public final void setupViews() {
        this.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void loadData() {
        // Needs setupContent to have created toolbarFragment and scannerFragment; the icon shows
        // light_off while the flash is on, and the new state is queued to the scanner.
        Context context = getApplicationContext();
        boolean isFlashAvailable = context.getPackageManager().hasSystemFeature(FEATURE_CAMERA_FLASH);
        if (isFlashAvailable) {
            flashOn = !flashOn;
            toolbarFragment.setupRightButton(flashOn ? R.drawable.light_off : R.drawable.light_on);
            scannerFragment.enqueue(new ListAdapterHolder(1, scannerFragment, flashOn));
        }
    }

    @Override
    public final void setupContent(ServiceFactory serviceLocator) {

        clearTopLayout();
        Context context = getApplicationContext();
        boolean isFlashAvailable = context.getPackageManager().hasSystemFeature(FEATURE_CAMERA_FLASH);
        if (isFlashAvailable) {
            // The right-hand light icon is added only when a flash exists, the same check that
            // loadData makes.
            toolbarFragment = HeaderFragment.newInstance(R.drawable.light_on, getString(R.string.scan_a_vin), true);
        } else {
            toolbarFragment = HeaderFragment.newInstance(0, getString(R.string.scan_a_vin), true);
        }
        addTopFragment(toolbarFragment);
        clearMiddleLayout();
        scannerFragment = new VinScannerFragment();
        addMiddleFragment(scannerFragment);
    }
}
