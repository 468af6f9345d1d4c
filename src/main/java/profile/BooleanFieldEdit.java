package profile;

import android.content.Context;

import com.mivaren.apis.TLFleetManager;
import com.talvolia.datamodel.BWOrgFieldBoolean;
import com.talvolia.fragments.ProfileFragment;

import app.controls.ProfileOptionListener;
import app.service.OrganizationCallback;
import app.service.ScheduleManager;
import app.ui4.CheckedCallback;

/**
 * Saves the yes/no answer picked for a boolean organization field of the user's profile. The row
 * shows its loading state while the request runs; ProfileOptionListener stores the answer and
 * shows it, or puts the previous answer back when the request fails.
 */
public final class BooleanFieldEdit implements CheckedCallback {
    public final ProfileFragment fragment;
    public final String tag;
    public final BWOrgFieldBoolean field;
    public final boolean checked;
    public final Context context;

    public BooleanFieldEdit(ProfileFragment fragment, String tag, BWOrgFieldBoolean field, boolean checked, Context context) {
        this.fragment = fragment;
        this.tag = tag;
        this.field = field;
        this.checked = checked;
        this.context = context;
    }

    @Override
    public void onChecked(boolean value) {
        ScheduleManager scheduleManager = fragment.getCredentialService();
        if (scheduleManager == null) {
            return;
        }
        ProfileFragment.clearInfoItem(fragment, tag);
        TLFleetManager.SetMyIdentityOrgFieldBool(field.getId(), value,
                new OrganizationCallback(scheduleManager, new ProfileOptionListener(this, value), 3));
    }
}
