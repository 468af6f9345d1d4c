/*
 * Routes clicks from many screens through one listener. The constructor stores an action id and a
 * target object, and onClick casts the target to the type that action expects, so pairing an id
 * with the wrong target throws ClassCastException. Ids 0 to 8 have their own branches, and every
 * other id falls to the VIN editor branch. Branches call straight into fragment or activity
 * members, and several hand follow-up work to other mode-switched helpers such as CallbackRelay,
 * CallbackAdapter, MultiCallback or DeferredAction.
 */
package app.ui3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.talvolia.activities.FleetsActivity;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.ScheduleActivity;
import com.talvolia.activities.VINScannerActivity;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.debug.loma.LomaActivity;
import com.talvolia.fragments.SelectableHeaderFragment;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.objects.TLTrip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import app.dialogs.DialogUtils;
import app.loma.LocationList;
import app.service.CallbackRelay;
import app.service.ScheduleManager;
import app.ui.ConfirmDialogListener;
import app.ui.DialogClickListener;
import app.ui.BaseFragmentActivity;
import app.ui.MultiCallback;
import app.ui4.AccountSession;
import app.ui4.Background;
import app.ui4.FleetListener;
import app.ui4.LocationListener;
import app.ui4.ScheduleCallback;
import app.ui4.ScheduleListener;

/** Shared click handler; actionId selects which screen's action runs on the target. */
public final class DispatchClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick and is fixed at construction.
     */
    public final int actionId;

    /**
     * Must be of the type the chosen branch casts to, such as ApplySuggestedFragment for id 0 or
     * VinEditorFragment for any id outside 0 to 8.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {

        int id = this.actionId;

        Object target = this.target;

        switch (id) {

            case 0: {

                ApplySuggestedFragment fragment = (ApplySuggestedFragment) target;

                // Copies the suggested work hours into the schedule in use. Without a used
                // schedule nothing is copied and nothing is handed on below.
                if (fragment.usedSchedule != null) {

                    fragment.usedSchedule.copyWorkHoursFrom(fragment.suggestedSchedule);

                }

                ScheduleManager scheduleManager = fragment.getCredentialService();

                BWSchedule schedule = fragment.usedSchedule;

                if (schedule != null) {

                    // Passes the updated schedule and the schedule manager to CallbackRelay mode
                    // 7, run off the main thread.
                    Background.runInBackground(new CallbackRelay(7, scheduleManager, schedule));

                }

                // Re-runs the show and hide rules now that the used schedule carries the suggested
                // hours.
                fragment.updateButtonVisibility();

                ScheduleListener listener = fragment.listener;

                if (listener != null) {

                    BWSchedule usedSchedule = fragment.usedSchedule;

                    // The listener must be a ScheduleActivity, because the cast throws for any
                    // other host.
                    ScheduleActivity activity = (ScheduleActivity) listener;

                    activity.selectedScheduleFragment.bindSchedule(usedSchedule);

                    SegmentedControlFragment comparison = activity.comparisonFragment;

                    // Checks the first segment, then calls showFragmentForChoice directly with the
                    // control's listenerId and choice 0.
                    if (comparison.optionCount >= 0) {

                        comparison.selectIndex(0);

                        ScheduleCallback callback = comparison.listener;

                        int listenerId = comparison.listenerId;

                        ((ScheduleActivity) callback).showFragmentForChoice(listenerId, 0);

                    }
                }

                return;
            }

            case 1: {

                AccountEditFragment fragment = (AccountEditFragment) target;

                AccountSession session = AccountSession.getInstance(fragment.getContext());

                boolean sameUsername = fragment.getUsername().equals(session.getUsername());

                boolean samePassword = fragment.passwordField.getText().toString().equals(session.getPassword());

                // The confirmation is also compared to the stored password, so an unchanged
                // account needs both fields equal to it.
                boolean sameConfirm = fragment.confirmField.getText().toString().equals(session.getPassword());

                // When nothing differs from the session, no update is sent and the activity only
                // rebuilds its views through setupViews.
                if (sameUsername && samePassword && sameConfirm) {

                    ((BaseFragmentActivity) fragment.getActivity()).setupViews();

                }
                else {

                    boolean validEmail = AccountSession.isValidEmail(fragment.getUsername());

                    String password = fragment.passwordField.getText().toString();

                    boolean validPassword = AccountSession.isValidPassword(password);

                    String confirm = fragment.confirmField.getText().toString();

                    boolean validConfirm = AccountSession.isValidPassword(confirm);

                    boolean matching = password.equals(confirm);

                    // Any failed check, such as a valid password whose confirmation differs, shows
                    // the validation error dialog and sends nothing.
                    if (!validEmail || !validPassword || !validConfirm || !matching) {

                        DialogUtils.showErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.error), fragment.getResources().getString(R.string.error_update_user_account_validation), new ErrorDialogListener(0, this));

                        return;
                    }

                    // ensureDialog runs before the update request, and the request's result goes
                    // to CallbackAdapter mode 5 with this fragment.
                    fragment.ensureDialog();

                    fragment.getPreferenceService().updateAccount(null, null, fragment.getUsername(), fragment.passwordField.getText().toString(), new CallbackAdapter(5, fragment));

                }

                return;
            }

            case 2: {

                ((StringFieldFragment) target).editText.requestFocus();

                return;
            }

            case 3: {

                JobFilterHeaderFragment.showFilterDialog((JobFilterHeaderFragment) target);

                return;
            }

            case 4: {

                // The row's job id is sent to JobDetailActivity under the key KeyOrgId.
                int jobId = ((JobLogViewHolder) target).jobLog.getJobId();

                // The view's context must be a FragmentActivity for the cast.
                FragmentActivity context = (FragmentActivity) view.getContext();

                Intent intent = new Intent(context, JobDetailActivity.class);

                Bundle extras = new Bundle();

                extras.putInt("KeyOrgId", jobId);

                intent.putExtras(extras);

                context.startActivity(intent);

                context.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

                return;
            }

            case 5: {

                OrganizationDetailsFragment fragment = (OrganizationDetailsFragment) target;

                BWOrganization organization = fragment.organization;

                // Without an organization or a listener the click does nothing. Otherwise the
                // please_confirm dialog with the leave-fleet message is shown on the host, which
                // must be a FleetsActivity.
                if (organization != null) {

                    FleetListener listener = fragment.listener;

                    if (listener != null) {

                        FleetsActivity activity = (FleetsActivity) listener;

                        String title = activity.getResources().getString(R.string.please_confirm);

                        String message = activity.getResources().getString(R.string.do_you_want_to_leave_fleet);

                        // Confirm goes to ConfirmDialogListener mode 0 with the organization, and
                        // cancel goes to DialogClickListener mode 1.
                        ConfirmDialogListener confirmListener = new ConfirmDialogListener(activity, organization, 0);

                        DialogClickListener cancelListener = new DialogClickListener(1, activity);
                        DialogUtils.showConfirmDialog(activity, title, message, confirmListener, cancelListener);

                    }
                }

                return;
            }

            case 6: {

                SelectableHeaderFragment fragment = (SelectableHeaderFragment) target;

                // XOR with true flips the flag, so true becomes false and false becomes true, and
                // refreshSelection then redraws it.
                fragment.selected ^= true;

                fragment.refreshSelection();

                return;
            }

            case 7: {

                ButtonRowFragment row = (ButtonRowFragment) target;

                LocationListener listener = row.listener;

                if (listener != null) {

                    LomaActivity activity = (LomaActivity) listener;

                    ButtonRowFragment queryRow = activity.locationQuery;

                    // Only clicks on the activity's locationQuery row load locations; other rows
                    // do nothing.
                    if (row == queryRow) {

                        TextView button = queryRow.button;

                        if (button != null) {

                            // The button shows Loading... and is disabled here.
                            button.setText("Loading...");

                        }

                        View buttonView = activity.locationQuery.button;

                        if (buttonView != null) {

                            buttonView.setEnabled(false);

                        }

                        // With no locations loaded yet, a progress dialog is shown and the query
                        // starts from the current time, with flag true and MultiCallback mode 12.
                        if (activity.locations.size() == 0) {

                            Calendar calendar = Calendar.getInstance();

                            activity.ensureProgressDialog();

                            activity.queryLocations(calendar.getTimeInMillis(), true, new MultiCallback(12, activity));

                        }
                        else {

                            // Otherwise the query starts 1 ms before the last loaded location's
                            // timestamp, with flag false and no callback; a last ts of 5000 gives
                            // 4999.
                            LocationList locations = activity.locations;

                            TLLocation lastLocation = (TLLocation) locations.get(locations.size() - 1);

                            Calendar calendar = Calendar.getInstance();

                            calendar.setTimeInMillis(lastLocation.ts - 1L);

                            activity.queryLocations(calendar.getTimeInMillis(), false, null);

                        }

                    }
                }

                return;
            }

            case 8: {

                // Starts a manual trip through TLActivityManager, then posts DeferredAction mode
                // 13 to the ManualTripController through runOnUi.
                UUID tripId = TLActivityManager.StartManualTrip();

                ArrayList<TLTrip> trips = TLActivityManager.ActiveManualTrips();

                tripId.toString();

                if (trips != null) {

                    trips.size();

                }

                ((ManualTripController) target).runOnUi(new DeferredAction(13, this));

                return;
            }

            default: {

                // Any id outside 0 to 8 lands here, and the target must be a VinEditorFragment.
                Fragment fragment = (VinEditorFragment) target;

                Activity activity = fragment.getActivity();

                // The scanner is started from the fragment, so its result returns to that
                // fragment's onActivityResult with request code 25638.
                fragment.startActivityForResult(new Intent(activity, VINScannerActivity.class), 25638);

                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

                return;
            }
        }
    }

    public DispatchClickListener(int actionId, Object target) {

        super();

        this.actionId = actionId;

        this.target = target;

    }
}
