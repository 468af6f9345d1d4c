/*
 * Applies one asynchronous result to the UI, picking the work by code. The target is the object to
 * update, or the callback that leads to it, and the payload is the result. Each code casts target
 * and payload to its own types, so a task built with a code and mismatched objects throws
 * ClassCastException when run. The cases touch views and adapters, so run must happen on the main
 * thread. Several cases compare an id or an object with what a recycled view shows now and skip
 * the update when they differ. Any code outside 0 to 17 falls through to the VIN form reset in
 * default.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LongSparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.talvolia.R;
import com.talvolia.activities.AddVehicleActivity;
import com.talvolia.datamodel.BWAttachment;
import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWPersonalInfo;
import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.fragments.AttachmentsFragment;
import com.talvolia.fragments.CommentsFragment;
import com.google.android.material.chip.Chip;
import com.mivaren.apis.objects.TLDrivingScore;

import app.content.RequestBuilder;
import app.content.ImageResizeTask;
import app.dialogs.DialogUtils;
import app.ui.BaseFragmentActivity;
import app.ui.DialogActionListener;
import app.ui.ReferenceClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MainThreadTask implements Runnable {

    public final int code;
    public final Object target;
    public final Object payload;

    @Override
    public final void run() {
        switch (this.code) {
            // Hands the scanned vehicle identity to the fragment reached through the scanner
            // listener.
            case 0:
                ((ScannerClickListener) ((CallbackAdapter) this.target).owner).fragment
                        .updateVehicleOnJob((BWVehicleIdentity) this.payload);
                break;
            case 1: {
                var callback = (CallbackAdapter) this.target;
                boolean found = false;
                // The attachment is added only if none already has the same id, so a repeated
                // result creates no duplicate, and the adapter is refreshed only in that case. The
                // success toast shows either way, with duration 1, which is Toast.LENGTH_LONG.
                for (BWAttachment attachment : (ArrayList<BWAttachment>) ((AttachmentsFragment) ((MediaSender) ((MultiCallback) callback.owner).host).owner).attachments) {
                    if (attachment.getId() == ((BWAttachment) this.payload).getId()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ((AttachmentsFragment) ((MediaSender) ((MultiCallback) callback.owner).host).owner).attachments.add(
                            (BWAttachment) this.payload);
                    ((AttachmentsFragment) ((MediaSender) ((MultiCallback) callback.owner).host).owner).recyclerView
                            .getAdapter().notifyDataSetChanged();
                }
                Toast.makeText(
                        ((AttachmentsFragment) ((MediaSender) ((MultiCallback) callback.owner).host).owner).getActivity(),
                        ((AttachmentsFragment) ((MediaSender) ((MultiCallback) callback.owner).host).owner).getString(
                                R.string.AddAttachmentSuccess), 1).show();
                break;
            }
            case 2: {
                var callback = (CallbackAdapter) this.target;
                var fragment = (AttachmentsFragment) callback.owner;
                // Delete is offered for any non-job object, and for a job only while the job
                // service still finds it by objectId, so a job that is gone gets no dialog.
                // DialogActionListener with code 3 receives the attachment to act on.
                if (fragment.objectType != JobOrIdentityType.eJob
                        || fragment.getJobService().getJob(fragment.objectId) != null) {
                    var attachment = (BWAttachment) this.payload;
                    DialogUtils.showConfirmation(
                            fragment.getActivity(),
                            fragment.getResources().getString(R.string.DeleteAttachment),
                            fragment.getResources().getString(R.string.delete_confirmation),
                            new DialogActionListener(3, fragment, attachment),
                            new ReferenceClickListener(9));
                }
                break;
            }
            case 3: {
                var task = (ImageResizeTask) this.target;
                // Compares, by identity, the comment now in the row's holder with the one the name
                // was requested for. If the row was recycled for another comment, the header is
                // left alone. The text matches bindCreator's form of name, comma, date.
                if (((CommentItemBase) ((View) task.context).getTag()).comment == (BWComment) task.uri) {
                    ((CommentItemBase) task.path).commentText.setText(((BWPersonalInfo) this.payload)
                            .getNameString(((CommentAdapter) task.callback).getContext())
                            + ", "
                            + ((BWComment) task.uri).getCreatedDateString(
                                    ((CommentAdapter) task.callback).getContext().getApplicationContext()));
                }
                break;
            }
            case 4:
                // Leaves the showing of the loaded comment list to the fragment's static helper.
                CommentsFragment.showComments((CommentsFragment) this.target, (List) this.payload);
                break;
            case 5: {
                var fragment = (CommentsFragment) this.target;
                // After a send, the inputs are enabled again and the field is cleared. The new
                // comment is added and the adapter sorted with COMPARATOR_REVERSED, so it takes
                // its sorted place instead of staying at the end.
                fragment.sendButton.setEnabled(true);
                fragment.commentEditText.setEnabled(true);
                fragment.attachButton.setEnabled(true);
                fragment.commentEditText.setText("");
                ((BaseFragmentActivity) fragment.getActivity()).hideKeyboard();
                var adapter = (CommentAdapter) fragment.commentsListView.getAdapter();
                adapter.add((BWComment) this.payload);
                adapter.sort(BWComment.COMPARATOR_REVERSED);
                adapter.notifyDataSetChanged();
                var vto = fragment.commentsListView.getViewTreeObserver();
                // Registered after notifyDataSetChanged, so it runs on the layout pass that
                // includes the new row.
                vto.addOnGlobalLayoutListener(new ViewSizeListener(fragment, 0));
                break;
            }
            case 6: {
                var fragment = (JobLogsFragment) this.target;
                var logs = (List) this.payload;
                // A null list leaves the adapter's current items, but the spinner still stops and
                // the list, not the empty view, is shown.
                if (logs != null) {
                    var adapter = (JobLogAdapter) fragment.recyclerView.getAdapter();
                    adapter.submitList(logs);
                }
                fragment.swipeRefresh.setRefreshing(false);
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.GONE);
                break;
            }
            case 7: {
                var fragment = (JobTaskFragment) this.target;
                // The soft keyboard is requested only while the fragment is attached and the input
                // method service exists. SHOW_IMPLICIT marks the request as not made directly by
                // the user.
                if (fragment.getActivity() != null) {
                    var imm = (InputMethodManager) fragment.getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput((EditText) this.payload, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                break;
            }
            case 8: {
                var task = (RequestBuilder) this.target;
                var activityRef = ((JobListAdapter) task.source).activityRef;
                var activity = (BaseFragmentActivity) activityRef.get();
                // The adapter holds the activity weakly; once it has been collected the task does
                // nothing.
                if (activity == null) {
                    return;
                }
                // Applies only if the card still shows the job these identities were loaded for; a
                // card recycled for another job is skipped.
                if (((BWJob) task.target).getId() == ((JobCardViews) task.owner).job.getId()) {
                    int count = ((JobCardViews) task.owner).actionChips.getChildCount();
                    // Skip rebuilding when the shown chips already match the identities
                    if (count == ((List) task.extra).size()) {
                        // The check goes position by position. Chips tagged with ids 4 and 7
                        // against a list of 4 then 7 match twice, and 2 equals the size 2, so the
                        // break leaves the switch and the chips and the notes scroll stay
                        // untouched. A list of 7 then 4 forces a rebuild.
                        var idHumanList = new ArrayList();
                        for (int i = 0; i < count; i += 1) {
                            var tag = ((JobCardViews) task.owner).actionChips.getChildAt(i)
                                    .getTag();
                            var tagHuman = (BWHumanIdentity) tag;
                            var extraHuman = (BWHumanIdentity) ((List) task.extra).get(i);
                            if (tagHuman.getId() == extraHuman.getId()) {
                                idHumanList.add(tagHuman);
                            }
                        }
                        if (idHumanList.size() == ((List) task.extra).size()) {
                            break;
                        }
                    }
                    ((JobCardViews) task.owner).actionChips.removeAllViews();
                    var inflater = activity.getLayoutInflater();
                    var iter = ((List) task.extra).iterator();
                    while (true) {
                        if (!iter.hasNext()) {
                            break;
                        }
                        var human = (BWHumanIdentity) iter.next();
                        BWPersonalInfo pi = null;
                        // Scans the map's keys for one that equals the human's id and has personal
                        // info in the payload. pi is reset to null after each miss, so info found
                        // under another identity's key is not kept.
                        for (var key : ((Map) task.listener).keySet()) {
                            long id = (Long) key;
                            pi = (BWPersonalInfo) ((LongSparseArray) this.payload).get(id);
                            if (pi != null && human.getId() == id) {
                                break;
                            }
                            pi = null;
                        }
                        // Identities without personal info get no chip, so the row can hold fewer
                        // chips than the list, and the match check above then fails and rebuilds
                        // next time. Each chip is tagged with its identity, which is what that
                        // check reads back.
                        if (pi != null) {
                            var chip = (Chip) inflater.inflate(R.layout.identity_chip, null, false);
                            chip.setText(pi.getNameString(activity));
                            chip.setTag(human);
                            ((JobCardViews) task.owner).actionChips.addView(chip);
                        }
                    }
                    ((JobCardViews) task.owner).notesScroll.scrollTo(0, 0);
                }
                break;
            }
            case 9: {
                var callback = (JobPersonalInfoCallback) this.target;
                var activity = (BaseFragmentActivity) callback.adapter.activityRef.get();
                if (activity == null) {
                    return;
                }
                // The client name goes into distanceText only when the card still shows the same
                // job. Code 10 does the same with the triggered-by name and balanceText.
                if (callback.job.getId() == callback.owner.job.getId()) {
                    callback.owner.distanceText.setText(activity.getResources().getString(
                            R.string.job_info_client)
                            + ": "
                            + ((BWPersonalInfo) this.payload).getNameString(activity));
                }
                break;
            }
            case 10: {
                var callback = (JobPersonalInfoCallback) this.target;
                var activity = (BaseFragmentActivity) callback.adapter.activityRef.get();
                if (activity == null) {
                    return;
                }
                if (callback.job.getId() == callback.owner.job.getId()) {
                    callback.owner.balanceText.setText(activity.getResources().getString(
                            R.string.job_info_triggered_by)
                            + ": "
                            + ((BWPersonalInfo) this.payload).getNameString(activity));
                }
                break;
            }
            case 11: {
                var fragment = (ProfileErrorFragment) this.target;
                fragment.profileFragment.populateLayout((BWHumanIdentity) this.payload);
                // commit() only schedules the show; the child FragmentManager applies it later,
                // not before the next lines run.
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                childFragmentManager.beginTransaction().show(fragment.profileFragment).commit();
                // The error and loading views are hidden once the profile fragment has its
                // identity.
                fragment.errorLayout.setVisibility(View.GONE);
                fragment.loadingIndicator.setVisibility(View.GONE);
                break;
            }
            case 12: {
                var output = (TripDetailViews) this.payload;
                // A quarter of the smaller of mapWidth and mapHeight, truncated. For example,
                // mapWidth 10 and mapHeight 7 give 7 * 0.25 = 1.75, so 1.
                int max = (int) (Math.min(output.mapWidth, output.mapHeight) * 0.25);
                // The same max value feeds both the route drawing and the map fragment setup.
                var adapter = (TripCardAdapter) this.target;
                TripCardAdapter.drawTripRoute(adapter, output.mapHelper, output.mapWidth, output.mapHeight, max,
                        output.trip);
                TripCardAdapter.attachMapFragment(adapter, output, max);
                break;
            }
            case 13: {
                var adapter3 = (CallbackAdapter) this.target;
                var task = (RequestBuilder) adapter3.owner;
                // The bitmap is shown only if the views still bind this very trip object; a view
                // recycled for another trip keeps its current image.
                if ((BWTrip) task.target == ((TripDetailViews) task.owner).trip) {
                    ((ImageView) task.extra).setVisibility(View.VISIBLE);
                    ((ImageView) ((RequestBuilder) adapter3.owner).extra).setImageBitmap((Bitmap) this.payload);
                }
                break;
            }
            case 14: {
                var poster = (TripUpdatePoster) this.target;
                // The score is stored on the trip even when the views show another trip, while the
                // labels and row heights change only on a match. The main and fourth scores also
                // depend on the two client config flags.
                poster.trip.setScore((TLDrivingScore) this.payload);
                var views = poster.views;
                if (poster.trip == views.trip) {
                    views.amountLabel.setText(String.valueOf(
                            BWTrip.getScoreMain(poster.trip, poster.host.clientConfigs.isScoreEcoAsPrimary(),
                                    poster.host.clientConfigs.isScoreEcoGHGAsEco())));
                    views.totalLabel.setText(String.valueOf(BWTrip.getScoreSub1(poster.trip)));
                    views.titleView.setText(String.valueOf(BWTrip.getScoreSub2(poster.trip)));
                    views.subtitleView.setText(String.valueOf(BWTrip.getScoreSub3(poster.trip)));
                    views.detailView.setText(String.valueOf(BWTrip.getScoreSub4(poster.trip,
                            poster.host.clientConfigs.isScoreEcoAsPrimary(),
                            poster.host.clientConfigs.isScoreEcoGHGAsEco())));
                    poster.host.adjustRowHeights(views);
                }
                break;
            }
            case 15: {
                var uuid = (UUID) this.payload;
                // Removes the trip whose id equals the UUID; a null UUID, a missing adapter or no
                // match leaves the list unchanged. When the list becomes empty, a
                // RefreshStateRunnable with code 1 is posted through runOnUi.
                if (uuid != null) {
                    var fragment = (ManualTripController) this.target;
                    BWTrip trip = null;
                    TripCardAdapter adapter4 = fragment.tripAdapter;
                    if (adapter4 != null) {
                        for (int i = 0; i < fragment.tripAdapter.getCount(); i++) {
                            var tx = (BWTrip) fragment.tripAdapter.getItem(i);
                            if (tx != null && tx.getId().equals(uuid)) {
                                trip = tx;
                                break;
                            }
                        }
                        if (trip != null) {
                            fragment.tripAdapter.remove(trip);
                            fragment.tripAdapter.notifyDataSetChanged();
                            if (fragment.tripAdapter.getCount() == 0) {
                                fragment.runOnUi(new RefreshStateRunnable(fragment, 1));
                            }
                        }
                    }
                }
                break;
            }
            case 16: {
                var fragment = (ManualTripController) this.target;
                var trips = (ArrayList) this.payload;
                // Code 17 also posts this with a null payload, after it has already updated the
                // adapter.
                fragment.showTrips(trips);
                break;
            }
            case 17: {
                var updatedTrip = (BWTrip) this.payload;
                if (updatedTrip != null) {
                    var fragment = (ManualTripController) this.target;
                    if (fragment.tripAdapter != null) {
                        BWTrip existingTrip = null;
                        int i;
                        // Upserts by id. After each miss existingTrip is reset to null, so a full
                        // pass without a match leaves it null and i is forced to -1. A match at
                        // index 2 is removed and the new trip is inserted at 2, keeping its place.
                        // A new trip is added and the list is sorted with COMPARATOR_REVERSED.
                        for (i = 0; i < fragment.tripAdapter.getCount(); i += 1) {
                            existingTrip = (BWTrip) fragment.tripAdapter.getItem(i);
                            if (existingTrip != null && existingTrip.getId().equals(updatedTrip.getId())) {
                                break;
                            }
                            existingTrip = null;
                        }
                        if (existingTrip == null) {
                            i = -1;
                        }
                        if (i < 0) {
                            fragment.tripAdapter.add(updatedTrip);
                            fragment.tripAdapter.sort(BWTrip.COMPARATOR_REVERSED);
                        } else {
                            fragment.tripAdapter.remove(existingTrip);
                            fragment.tripAdapter.insert(updatedTrip, i);
                        }
                        fragment.tripAdapter.notifyDataSetChanged();
                        // After the adapter changes, code 16 is posted through runOnUi with a null
                        // payload.
                        fragment.runOnUi(new MainThreadTask(16, fragment, null));
                    }
                }
                break;
            }
            // Any other code resets the VIN form and clears both the VIN field and the TextView
            // held by the click listener. It then asks the activity's vehicles list fragment for
            // the form's organization to reload. That fragment is held weakly and is skipped once
            // collected.
            default: {
                var callback = (CallbackAdapter) this.target;
                var clickListener = (MultiActionClickListener) callback.owner;
                var form = (VinEditorFragment) clickListener.target;
                form.reset();
                form.vinEditText.setText("");
                ((TextView) clickListener.extra).setText("");
                var activity = (AddVehicleActivity) form.listener;
                BWOrganization organization = form.organization;
                var fragment = (VehiclesListFragment) ((WeakReference) activity.mFragmentsByOrgId.get(
                        organization.getId())).get();
                if (fragment != null) {
                    fragment.populateVehicles();
                }
                break;
            }
        }
    }

    public MainThreadTask(final int code, Object target, Object payload) {
        this.code = code;
        this.target = target;
        this.payload = payload;
    }
}
