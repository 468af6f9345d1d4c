/*
 * Keeps a code fixed at construction and switches on it when clicked. Each listed case reads a
 * static constant of an activity or fragment class into a local. Code 4 and any code outside 0 to
 * 9 match no case. Neither the dialog nor the button index is read.
 */
package app.ui;

import android.content.DialogInterface;

import com.talvolia.activities.AddAddressActivity;
import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.activities.LegalActivity;
import com.talvolia.activities.MonitoringPermissionsActivity;
import com.talvolia.activities.SignUpOrLoginActivity;
import com.talvolia.fragments.AttachmentsFragment;

public final class ReferenceClickListener implements DialogInterface.OnClickListener {
    public final int code;

    /**
     * The code is stored without a check; any int is accepted.
     */
    public ReferenceClickListener(int initCode) {
        this.code = initCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.code) {
            case 0: {
                int value = AddAddressActivity.DEFAULT_INDEX;
                break;
            }
            case 1: {
                int value = AddPhoneActivity.DEFAULT_INDEX;
                break;
            }
            case 2: {
                int value = LegalActivity.DEFAULT_INT;
                break;
            }
            case 3: {
                int value = LegalActivity.DEFAULT_INT;
                break;
            }
            case 5: {
                int value = MonitoringPermissionsActivity.DEFAULT_INT;
                break;
            }
            case 6: {
                int value = MonitoringPermissionsActivity.DEFAULT_INT;
                break;
            }
            case 7: {
                int value = MonitoringPermissionsActivity.DEFAULT_INT;
                break;
            }
            case 8: {
                int value = SignUpOrLoginActivity.DEFAULT_VALUE;
                break;
            }
            case 9: {
                // Case 9 is the last case in the switch, so it ends without a break.
                int value = AttachmentsFragment.ZERO_INDEX;
            }
        }

    }
}
