/*
 * Builds the legal screen from fragments in the base class layouts: a header, then scrolling rows
 * for the privacy policy, the terms of use, an optional delete-account row and a version row. Each
 * row is created with a SettingsItem ordinal as its index. Row taps come back through
 * onIndexSelected, which maps the index back to the enum value. Tapping the version row ten times
 * sets settingsUnlocked on the application and opens SettingsActivity, but only if that flag was
 * not already set.
 */
package com.talvolia.activities;

import android.content.Intent;

import com.talvolia.R;
import com.talvolia.common.BWApplication;

import app.ui.ReferenceClickListener;
import app.ui.DialogActionListener;
import app.ui.BaseFragmentActivity;
import app.ui.SettingsItem;

import app.dialogs.DialogUtils;

import java.lang.ref.WeakReference;

import app.service.ServiceFactory;
import app.service.ThemeStyler;

import kotlinx.coroutines.e0_2;

import app.ui3.TextRowFragment;
import app.ui3.SubHeaderFragment;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;

import app.ui4.IndexSelectionCallback;

import util.TimeFormatter;

public class LegalActivity extends BaseFragmentActivity implements IndexSelectionCallback {

    public final static int DEFAULT_INT = 0;

    /**
     * Number of taps on the version row since setupContent last reset it to 0.
     */
    public int versionTapCount;

    public LegalActivity() {
    }

    /**
     * Calls onBackPressed and then plays the left-slide-in and right-slide-out transition.
     */
    @Override
    public final void setupViews() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onIndexSelected(int position) {
        // position must be a valid SettingsItem ordinal, as every row added in setupContent is.
        // Any other value throws ArrayIndexOutOfBoundsException.
        SettingsItem selectedItem = SettingsItem.values()[position];

        switch (selectedItem) {
            case _tou_: {
                // Terms and privacy both go through e0_2.Q with the localized row title and the
                // matching URL from the theme settings.
                e0_2.Q(LegalActivity.this, getResources().getString(R.string.terms_of_use_menu), getThemeSettings().termsOfServiceUrl);
                break;
            }
            case _privacy_: {
                e0_2.Q(LegalActivity.this, getResources().getString(R.string.privacy_policy_menu), getThemeSettings().privacyPolicyUrl);
                break;
            }
            case _delete_account_: {
                // The confirm dialog's positive listener gets action 1, this activity and a weak
                // reference to it. The negative listener gets action 2.
                WeakReference<BaseFragmentActivity> activity = new WeakReference<>(LegalActivity.this);
                DialogUtils.showConfirmDialog(LegalActivity.this,
                        getResources().getString(R.string.delete_account),
                        getResources().getString(R.string.delete_account_warning_1),
                        new DialogActionListener(1, LegalActivity.this, activity),
                        new ReferenceClickListener(2));
                break;
            }
            case _version_: {
                versionTapCount++;

                // The count keeps rising past 10, but the application flag lets only the first
                // qualifying tap open SettingsActivity. For example, taps 10, 11 and 12 open it
                // once.
                if (versionTapCount >= 10) {
                    if (!((BWApplication)getApplication()).settingsUnlocked) {
                        ((BWApplication)getApplication()).settingsUnlocked = true;
                        startActivity(new Intent(LegalActivity.this, SettingsActivity.class));
                        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void setupContent(ServiceFactory serviceFactory) {
        ThemeStyler stylist = (ThemeStyler) getServiceLocator().getService(29);
        // Resetting the count here makes the ten taps start over whenever the content is rebuilt.
        versionTapCount = 0;

        // Top
        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.legal), true));

        // Middle
        clearScrollLayout();
        addScrollFragment(SubHeaderFragment.create());

        addScrollFragment(TextRowFragment.newInstanceWithoutSupport(SettingsItem._privacy_.ordinal(), getResources().getString(R.string.privacy_policy_menu), true));
        addScrollFragment(new DividerFragment());

        addScrollFragment(TextRowFragment.newInstanceWithoutSupport(SettingsItem._tou_.ordinal(), getResources().getString(R.string.terms_of_use_menu), true));
        addScrollFragment(new DividerFragment());

        // The delete-account row and its divider appear only when login.signup.enable is true. It
        // defaults to true when the setting is absent.
        if (TimeFormatter.getBoolean(LegalActivity.this, "login.signup.enable", true)) {
            addScrollFragment(TextRowFragment.newInstanceWithoutSupport(SettingsItem._delete_account_.ordinal(), getResources().getString(R.string.delete_account), true));
            addScrollFragment(new DividerFragment());
        }

        addScrollFragment(SubHeaderFragment.create());
        // The version row is the only one built with newInstance. It takes a fixed version string,
        // the gray color and false.
        addScrollFragment(TextRowFragment.newInstance(SettingsItem._version_.ordinal(), getResources().getString(R.string.version), "22.1.23062602.339 (339)", R.color.gray, false));
    }

    @Override
    public final void loadData() {
    }

}
