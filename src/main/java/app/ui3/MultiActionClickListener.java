package app.ui3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.talvolia.activities.IdentityVehicleActivity;
import com.talvolia.activities.ScheduleActivity;
import com.talvolia.datamodel.BWIdentityField;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWJobTemplate;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.objects.TLIdentityField;

import app.controls.VehicleIdentityAdapter;
import app.dialogs.DialogUtils;
import app.messenger.MessengerClient;
import app.model.ParcelWrapper;
import app.model.VehicleIdentityParcel;
import app.service.JobLinkListener;
import app.service.JobManager;
import app.service.OrganizationCallback;
import app.ui.BaseFragmentActivity;
import app.ui.SyncCompletionListener;
import app.ui4.DateFormatter;
import app.ui4.TimeMillisCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * One click listener for several screens, chosen by kind. target is the screen or holder that set
 * it and extra a view or value that click needs; each kind casts them to its own types.
 * <p>
 * Kinds: 0 join a group with the typed token (JoinGroupWithTokenFragment), 1 pick a date for an
 * identity date field (DateFieldFragment), 2 save the identity extra fields and go on
 * (IdentityExtraFieldsFragment), 3 pick a job template (JobTemplateViewHolder), 4 clear the job
 * search (JobListFragment), 5 open a schedule (ScheduleRowFragment), 7 add a vehicle by VIN
 * (VinEditorFragment), 8 open a vehicle row (VehicleListAdapter), 9 choose a vehicle for a job
 * (VehicleIdentityAdapter).
 */
public final class MultiActionClickListener implements View.OnClickListener, TimeMillisCallback {
    public final int kind;
    public final Object target;
    public final Object extra;

    public MultiActionClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                JoinGroupWithTokenFragment fragment = (JoinGroupWithTokenFragment) target;
                EditText tokenEditText = (EditText) extra;
                String token = tokenEditText.getText().toString().trim();
                if (token.isEmpty()) {
                    return;
                }
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).hideKeyboard();
                }
                tokenEditText.clearFocus();
                fragment.ensureDialog();
                // Type 13 is the group join: the organizations are refreshed before the callback
                // hears of the result.
                TLFleetManager.JoinGroup(token, new OrganizationCallback(fragment.getCredentialService(),
                        new CallbackAdapter(0, fragment), 13));
                return;
            }
            case 1: {
                DateFieldFragment fragment = (DateFieldFragment) target;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                long current = fragment.timestamp != null ? fragment.timestamp : 0L;
                DialogUtils.showDateDialog(false, activity, fragment.title, current, TimeZone.getDefault(), this);
                return;
            }
            case 2: {
                IdentityExtraFieldsFragment fragment = (IdentityExtraFieldsFragment) target;
                saveIdentityFields(fragment);
                return;
            }
            case 3: {
                JobTemplateViewHolder holder = (JobTemplateViewHolder) target;
                JobTemplateAdapter adapter = (JobTemplateAdapter) extra;
                CreateJobFragment fragment = adapter.parent;
                BWJobTemplate template = holder.template;
                if (template == null) {
                    return;
                }
                // A template with children is a group: the list goes one level down instead of
                // creating a job.
                ArrayList<BWJobTemplate> children = template.getChildren();
                if (children != null && !children.isEmpty()) {
                    fragment.items.clear();
                    fragment.items.addAll(children);
                    adapter.notifyDataSetChanged();
                    return;
                }
                fragment.loadingIndicator.setVisibility(View.VISIBLE);
                fragment.recyclerView.setVisibility(View.GONE);
                JobManager jobManager = fragment.getJobService();
                long now = System.currentTimeMillis();
                // The new job is linked under parentJobId when there is one; either way the job
                // list is reloaded and JOB_CREATED opens its detail screen.
                TLFleetManager.CreateJob((int) template.getId(), now, now, TimeZone.getDefault(),
                        new JobLinkListener(jobManager, fragment.parentJobId, new CallbackForwarder(fragment, 1)));
                return;
            }
            case 4: {
                JobListFragment fragment = (JobListFragment) target;
                EditText searchView = (EditText) extra;
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).hideKeyboard();
                }
                // Clearing the field also clears the stored query, and the jobs are reloaded
                // without it.
                searchView.setText("");
                searchView.clearFocus();
                JobManager jobManager = fragment.getJobService();
                BWJobFilter filter = jobManager.filter;
                filter.setQuery("");
                BWJobFilter.saveFilter(fragment.requireContext(), filter);
                fragment.loadJobs();
                return;
            }
            case 5: {
                ScheduleRowFragment fragment = (ScheduleRowFragment) target;
                BWSchedule schedule = (BWSchedule) extra;
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, ScheduleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("BWScheduleParcelable", new ParcelWrapper(schedule));
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                return;
            }
            case 7: {
                VinEditorFragment fragment = (VinEditorFragment) target;
                TextView labelText = (TextView) extra;
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).hideKeyboard();
                }
                fragment.vinEditText.clearFocus();
                String vin = fragment.vinEditText.getText().toString().trim();
                String label = labelText.getText().toString().trim();
                // With no label typed, the VIN is the vehicle's name, as on the job screen.
                if (label.isEmpty()) {
                    label = vin;
                }
                fragment.addButton.setEnabled(false);
                fragment.ensureDialog();
                int orgId = fragment.organization.getId();
                TLFleetManager.RegisterVehicleIdentity(label, orgId, vin, "",
                        new MessengerClient(fragment.getNavigationService(), vin, orgId, new CallbackAdapter(7, this)));
                return;
            }
            case 8: {
                VehicleListAdapter adapter = (VehicleListAdapter) target;
                View row = (View) extra;
                VehicleHolder holder = (VehicleHolder) row.getTag();
                BWVehicleIdentity vehicle = holder != null ? holder.vehicleIdentity : null;
                if (vehicle == null) {
                    return;
                }
                BaseFragmentActivity activity = adapter.context;
                Intent intent = new Intent(activity, IdentityVehicleActivity.class);
                Bundle extras = new Bundle();
                extras.putParcelable("KeyVehicleIdentity", new VehicleIdentityParcel(vehicle));
                extras.putInt("KeyOrgId", vehicle.getOrgId());
                intent.putExtras(extras);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                return;
            }
            default: {
                // Kind 9: the row's vehicle goes to the job screen that listed it.
                VehicleIdentityAdapter adapter = (VehicleIdentityAdapter) target;
                View row = (View) extra;
                VehicleInfoHolder holder = (VehicleInfoHolder) row.getTag();
                if (holder == null || holder.vehicleIdentity == null) {
                    return;
                }
                WeakReference<?> ref = (WeakReference<?>) adapter.getOwnerReference();
                Object owner = ref != null ? ref.get() : null;
                if (owner instanceof VehicleJobCallbacks) {
                    ((VehicleJobCallbacks) owner).updateVehicleOnJob(holder.vehicleIdentity);
                }
                return;
            }
        }
    }

    /**
     * Kind 1: the picked date goes into the date field; a cancel leaves it as it was.
     */
    @Override
    public final void setTimeMillis(long millis, boolean cancelled) {
        if (cancelled) {
            return;
        }
        DateFieldFragment fragment = (DateFieldFragment) target;
        if (fragment.getContext() == null) {
            return;
        }
        fragment.timestamp = millis;
        fragment.hasValue = true;
        fragment.valueView.setText(DateFormatter.formatDateTime(fragment.requireContext(), millis, TimeZone.getDefault()));
        fragment.updateBullet();
    }

    /**
     * Kind 2: every field must validate; then the values are sent, SyncCompletionListener 2 stores
     * them under "keyIdentityExtraFields", and the result comes back to RetryRunnable through
     * CallbackAdapter 11.
     */
    private void saveIdentityFields(IdentityExtraFieldsFragment fragment) {
        ArrayList<TLIdentityField> fields = new ArrayList<>();
        ArrayList<BWIdentityField> values = new ArrayList<>();
        boolean valid = true;
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (!(child instanceof BaseFormFragment)) {
                continue;
            }
            BaseFormFragment form = (BaseFormFragment) child;
            if (!form.validate()) {
                valid = false;
                continue;
            }
            // Date fields keep their value in timestamp, text fields in text; an unset date sends
            // nothing.
            BWIdentityField field;
            if (form instanceof DateFieldFragment) {
                if (form.timestamp == null || form.timestamp == 0L) {
                    continue;
                }
                field = new BWIdentityField(form.count, form.timestamp);
            } else {
                field = new BWIdentityField(form.count, form.text != null ? form.text : "");
            }
            try {
                JSONObject json = new JSONObject();
                json.put("identityFieldConfigId", field.getIdentityFieldConfigId());
                json.put("value", field.getStringValue());
                fields.add(new TLIdentityField(json));
                values.add(field);
            } catch (JSONException e) {
                valid = false;
            }
        }
        FragmentActivity activity = fragment.getActivity();
        if (!valid) {
            if (activity != null) {
                DialogUtils.showAlert(activity, fragment.getString(R.string.error),
                        fragment.getString(R.string.something_went_wrong), null);
            }
            return;
        }
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).hideKeyboard();
        }
        fragment.ensureDialog();
        TLFleetManager.PutIdentityFields(fields, new SyncCompletionListener(fragment.getPreferenceService(), values, new CallbackAdapter(11, this), 2));
    }
}
