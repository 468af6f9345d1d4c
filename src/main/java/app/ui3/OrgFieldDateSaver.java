/*
 * Callback for a picked date and time on a profile org field. When the pick is not cancelled and a
 * credential service exists, it clears the info item under name, then sends the chosen
 * milliseconds with the field's id and time zone through TLFleetManager.SetMyIdentityOrgFieldDate,
 * handing the reply to an OrganizationCallback that carries a follow-up task.
 */
package app.ui3;

import android.content.Context;

import com.talvolia.datamodel.BWOrgFieldDate;
import com.talvolia.fragments.ProfileFragment;
import com.mivaren.apis.TLFleetManager;

import java.util.TimeZone;

import app.service.OrganizationCallback;
import app.service.ScheduleManager;
import app.ui4.TimeMillisCallback;

public final class OrgFieldDateSaver implements TimeMillisCallback {

    public final ProfileFragment fragment;
    public final String name;
    public final BWOrgFieldDate date;
    public final Context context;
    public final long fieldId;

    @Override
    public final void setTimeMillis(long timeMillis, boolean cancelled) {
        // A cancelled picker leaves everything untouched.
        if (cancelled) {
            return;
        }
        ProfileFragment fragment = this.fragment;
        ScheduleManager scheduleManager = fragment.getCredentialService();
        // Without the service nothing is cleared or sent.
        if (scheduleManager == null) {
            return;
        }

        ProfileFragment.clearInfoItem(fragment, name);

        BWOrgFieldDate orgField = this.date;
        // The id sent comes from the date object, not from the fieldId passed to the constructor.
        int fieldId = orgField.getId();
        TimeZone timeZone = orgField.getTimeZone();

        androidx.recyclerview.widget.j_2 task =
                new androidx.recyclerview.widget.j_2(this, timeMillis, 1);

        TLFleetManager.SetMyIdentityOrgFieldDate(
                fieldId,
                timeMillis,
                timeZone,
                new OrganizationCallback(scheduleManager, task, 4)
        );
    }

    public OrgFieldDateSaver(ProfileFragment fragment, String name, BWOrgFieldDate date, Context context, long fieldId) {
        this.fragment = fragment;
        this.name = name;
        this.date = date;
        this.context = context;
        this.fieldId = fieldId;
    }

}
