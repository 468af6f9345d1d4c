/*
 * Handles taps on a job list. An attachment tap passes the host adapter's activity and the
 * attachment's URL to i_2.s. A checked chip opens the job detail screen for the organization id
 * stored in that chip's tag.
 */
package app.ui3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.BaseFragmentActivity
import com.talvolia.R
import com.talvolia.activities.JobDetailActivity
import com.talvolia.datamodel.BWAttachment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class AttachmentClickHandler(val host: JobListAdapter) : AttachmentListener, ChipGroup.OnCheckedChangeListener {
    override fun onAttachmentClick(attachment: BWAttachment) {
        kotlin.jvm.internal.i_2.s(host.activityRef.get() as Context?, attachment.url)
    }

    override fun onAttachmentDelete(attachment: BWAttachment) {
    }

    /**
     * The chip is unchecked again before anything else, so each tap fires once and leaves no chip
     * selected. A chip with no tag opens nothing.
     */
    override fun onCheckedChanged(group: ChipGroup, chip: Int) {
        val chipView = group.findViewById<Chip>(chip)

        if (chipView != null && chipView.isChecked) {
            chipView.isChecked = false
            val orgId = chipView.tag as Int?
            if (orgId != null) {
                // If the weakly held activity is gone, nothing is launched. The org id reaches
                // JobDetailActivity under "KeyOrgId", with a right-slide-in and left-slide-out
                // transition.
                val activity = host.activityRef.get() as BaseFragmentActivity? ?: return
                val intent = Intent(activity, JobDetailActivity::class.java)
                val extras = Bundle()
                extras.putInt("KeyOrgId", orgId)
                intent.putExtras(extras)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
            }
        }
    }
}
