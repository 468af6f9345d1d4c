/*
 * Builds a read-only debug profile screen as a column of subheader, text-row and divider
 * fragments, grouped under USER, GIT, APP, BUILD, DEVICE and CRASH. setupContent does all the work
 * and clears the top and scroll layouts first, so calling it again rebuilds the list instead of
 * appending to it. Values come from the AccountSession, the application start time, stored
 * settings, TLActivityManager, fixed build text and android.os.Build. The two CRASH rows carry
 * click ids 0 and 1. onIndexSelected turns those ids into a deliberate Java exception or an engine
 * crash.
 */
package com.talvolia.debug.profile;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.talvolia.R;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.internal.EngineManager;

import app.ui.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import app.ui2.ProfileTextRowFragment;

import app.service.ServiceFactory;

import kotlinx.coroutines.e0_2;

import app.monitor.MonitorSettings;

import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.SubHeaderFragment;

import app.ui4.AccountSession;
import app.ui4.IndexSelectionCallback;

import util.TimeFormatter;

public class DebugInfoActivity extends BaseActivity implements IndexSelectionCallback {
    //Misc Values
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);

    //================================================================================
    // Activity Functions
    //================================================================================

    //------------------------------------------------------------------------
    @Override
    public final void setupViews(){
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    //================================================================================
    // Public Methods
    //================================================================================

    @Override
    public final void onIndexSelected(int clickIndex){
        // Id 0 throws an unchecked exception on purpose, and id 1 asks EngineManager to simulate a
        // crash. These ids match the createWithClickId calls at the end of setupContent, and any
        // other id does nothing.
        if(clickIndex == 0){
            throw new RuntimeException("Firebase Java crash test!");
        } else if(clickIndex == 1){
            EngineManager.SimulateCrash();
        }
    }

    //================================================================================
    // BaseActivity Abstract
    //================================================================================

    //------------------------------------------------------------------------
    @Override
    public final void setupContent(ServiceFactory serviceFactory){
        Context context = getApplicationContext();

        // Clearing both layouts before adding keeps a repeated call from duplicating rows.
        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, "Profile", true));

        clearScrollLayout();

        // This one session object supplies the USER rows and the API key and cloud area rows
        // further down.
        AccountSession session = AccountSession.getInstance(context);

        addScrollFragment(SubHeaderFragment.createWithBackground("USER"));
        // Rows appear in the order they are added, and each row is followed by its own
        // DividerFragment.
        addScrollFragment(new DividerFragment());

        // A Full Name, B Username, C ConsumerID
        addScrollFragment(ProfileTextRowFragment.createTextOnly("FullName: " + session.getFirstName() + " " + session.getLastName()));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("UserName: " + session.getUsername()));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("ConsumerId: " + session.getJourneyTime()));
        addScrollFragment(new DividerFragment());

        addScrollFragment(SubHeaderFragment.createWithBackground("GIT"));
        addScrollFragment(new DividerFragment());

        // A Branch, B CommitId
        addScrollFragment(ProfileTextRowFragment.createTextOnly("Branch: release/Android-TLFleet-prod-22.1.23062602.339"));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("BranchHash: 317571026"));
        addScrollFragment(new DividerFragment());

        addScrollFragment(SubHeaderFragment.createWithBackground("APP"));
        addScrollFragment(new DividerFragment());

        // Shows the application's millisecond startTimeMillis, converted to a Date and formatted
        // through DATE_FORMAT.
        addScrollFragment(ProfileTextRowFragment.createTextOnly("RunningSince: " + DATE_FORMAT.format(new Date(getBWApplication().startTimeMillis))));
        addScrollFragment(new DividerFragment());

        String defaultApiKey;
        // Reads the manifest key while holding the session object's monitor, so the read cannot
        // interleave with any other block synchronized on that same session.
        synchronized (session) {
            defaultApiKey = session.getManifestApiKey();
        }
        addScrollFragment(ProfileTextRowFragment.createTextOnly("Default ApiKey: " + defaultApiKey));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("ApiKey: " + session.getApiKey()));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("TLCloudArea: " + session.getCloudArea()));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("MultiTenant: " + e0_2.y(context)));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("DebugEnable: " + TimeFormatter.getBoolean(context, "debug.enable", false)));
        addScrollFragment(new DividerFragment());

        // Uses String.concat rather than +, so a null mode name throws here instead of printing
        // "null".
        addScrollFragment(ProfileTextRowFragment.createTextOnly("Monitoring: ".concat(MonitorSettings.getModeName(context))));
        addScrollFragment(new DividerFragment());

        // The count is taken when the screen is built and does not change while the screen stays
        // open.
        addScrollFragment(ProfileTextRowFragment.createTextOnly("Active monitoring: " + TLActivityManager.ActiveManualTrips().size()));
        addScrollFragment(new DividerFragment());

        addScrollFragment(SubHeaderFragment.createWithBackground("BUILD"));
        addScrollFragment(new DividerFragment());

        // A AppName, B AppId, C AppVersion, D SdkVersion, E Flavor, F BuildType

        addScrollFragment(ProfileTextRowFragment.createTextOnly("AppName: " + getResources().getString(R.string.app_name)));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("AppId: com.talvolia"));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("AppVersion: 22.1.23062602.339.339"));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("SdkVersion: 22.1.23062602"));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("Flavor: talvoliaProd"));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("BuildType: release"));
        addScrollFragment(new DividerFragment());

        // The device UUID is a name-based (version 3) UUID of the ANDROID_ID bytes, upper-cased,
        // so the same ANDROID_ID always gives the same text. The catch runs only if the charset
        // name were rejected, and then the UUID row shows no value.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String devUuid;
        try{
            devUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString().toUpperCase();
        } catch(UnsupportedEncodingException ex){
            devUuid = "";
            ex.toString();
        }

        addScrollFragment(SubHeaderFragment.createWithBackground("DEVICE"));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("UUID: " + devUuid));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("Manufacturer: " + Build.MANUFACTURER));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("Model: " + Build.MODEL));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("AndroidRelease: " + Build.VERSION.RELEASE));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createTextOnly("AndroidSDK: " + Build.VERSION.SDK_INT));
        addScrollFragment(new DividerFragment());

        // The CRASH rows are the only clickable rows here; their click ids feed onIndexSelected.
        addScrollFragment(SubHeaderFragment.createWithBackground("CRASH"));

        addScrollFragment(ProfileTextRowFragment.createWithClickId(0, "SIMULATE A JAVA CRASH"));
        addScrollFragment(new DividerFragment());

        addScrollFragment(ProfileTextRowFragment.createWithClickId(1, "SIMULATE A C++ CRASH"));
        addScrollFragment(new DividerFragment());

        // A final subheader with empty text closes the list after the last divider.
        addScrollFragment(SubHeaderFragment.createWithBackground(""));
    }

    //------------------------------------------------------------------------
    @Override
    public final void loadData(){

    }

}
