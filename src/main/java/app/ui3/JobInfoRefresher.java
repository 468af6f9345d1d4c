/*
 * Refreshes a job's detail screen from the owner's BWJob. It sets the assign label, gathers
 * private keys for the people on the job and hands them to the owner's personal-info loader, and
 * rewrites each tagged info item that is present. It then rebuilds the journey section and reloads
 * attachments and comments. Child fragments are found by tag or by id in the owner's child
 * FragmentManager.
 */
package app.ui3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.talvolia.R;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.fragments.AttachmentsFragment;
import com.talvolia.fragments.CommentsFragment;
import com.talvolia.fragments.InfoItemFragment;

import java.util.HashMap;

public final class JobInfoRefresher implements Runnable {

    public final JobInfoFragment owner;
    public final Context context;

    public JobInfoRefresher(JobInfoFragment owner, Context context) {
        this.owner = owner; this.context = context;
    }

    @Override
    public void run() {
        int id;
        JobInfoFragment owner = this.owner;
        InfoItemFragment assigneesFragment =
                (InfoItemFragment)owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_ASSIGNEES_EDIT");

        BWJob job = owner.job;
        Context context = this.context;
        boolean assigned = job.canAssignToOthers(context);
        // The assign label changes only when the user cannot assign others but can assign
        // themselves. It reads unassign_me when the user is already an assignee, otherwise
        // assign_to_me, and the change is posted to the main looper instead of being applied
        // inline.
        if (!assigned && job.canAssignToMe(context)) {
            id = R.string.assign_to_me;
            if (job.isAssignee(context)) {
                id = R.string.unassign_me;
            }
            assigneesFragment.getClass();
            new Handler(Looper.getMainLooper()).post(new InfoItemUpdater(assigneesFragment, context.getString(id), 1));
        }
        // identity id -> private keys
        HashMap keysMap = new HashMap<>();
        // Keys are stored under the identity id widened to long; if an id repeats, the last
        // identity's keys win.
        for (BWHumanIdentity u : job.getAssignees()) {
            keysMap.put((long)u.getId(), u.getPrivateKeys());

        }
        // The customer is added only when the job has one, its identity exists and its id is not
        // 0. Its entry replaces any assignee entry with the same id.
        if (job.hasCustomer() && job.getCustomerIdentity() != null) {
            long id1 = job.getCustomerIdentity().getId();
            if (id1 != 0L) {
                keysMap.put(id1, job.getCustomerIdentity().getPrivateKeys());
            }
        }
        // The loader receives the finished map, with all assignees and the customer already in it.
        owner.loadPersonalInfo(context, keysMap);

        // Each tagged item below is optional and is skipped when absent; items that are present
        // get the job's current text through postTagRefresh.
        InfoItemFragment vehicleLink = (InfoItemFragment)owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_VEHICLE_SHOW");
        if (vehicleLink != null) {
            vehicleLink.postTagRefresh(job.getEntityNameString(context));
        }
        InfoItemFragment startFragment = (InfoItemFragment)owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_START_TIME");
        if (startFragment != null) {
            startFragment.postTagRefresh(job.getStartDateString(context));
        }
        InfoItemFragment endFragment = (InfoItemFragment)owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_END_TIME");
        if (endFragment != null) {
            endFragment.postTagRefresh(job.getEndDateString(context));
        }
        InfoItemFragment dueFragment = (InfoItemFragment)owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_DUE_DATE");
        if (dueFragment != null) {
            dueFragment.postTagRefresh(job.getDueDateString(context));
        }
        InfoItemFragment startEstFragment = (InfoItemFragment)owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_START_TIME_EST");
        if (startEstFragment != null) {
            startEstFragment.postTagRefresh(job.getStartDateEstimateString(context));
        }
        InfoItemFragment endEstFragment = (InfoItemFragment)owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_END_TIME_EST");
        if (endEstFragment != null) {
            endEstFragment.postTagRefresh(job.getEndDateEstimateString(context));
        }
        InfoItemFragment stateFragment = (InfoItemFragment)owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_STATE");
        if (stateFragment != null) {
            stateFragment.postTagRefresh(BWJob.getStateString(context, job.state()));
        }
        owner.getResources();
        FragmentManager manager = owner.getChildFragmentManager();
        owner.getContext();
        // Both fragments below are looked up by id and used directly, so each must be present
        // among the owner's child fragments.
        owner.setupJourney(manager, null);

        ((AttachmentsFragment) manager.findFragmentById(R.id.attachments_fragment)).showAttachments(job.getId(), JobOrIdentityType.eJob, job.getAttachments());

        ((CommentsFragment) manager.findFragmentById(R.id.comments_fragment)).loadComments(job.getId(), job.getOrgId(), CommentType.eJobComment);
    }
}
