/*
 * Removes one filter field when its chip is tapped: the chip leaves the group, the job manager's
 * filter drops the field and is saved, and jobs are loaded again.
 */
package app.ui3;

import android.content.Context;
import android.view.View;

import com.talvolia.datamodel.BWJobFilter;
import com.google.android.material.chip.Chip;

import app.service.JobManager;

public final class FilterChipClickListener implements View.OnClickListener {

    public final JobFilterHeaderFragment host;
    public final Chip chip;
    public final BWJobFilter.FilterField filterField;

    public FilterChipClickListener(JobFilterHeaderFragment host, Chip chip, BWJobFilter.FilterField filterField) {

        this.host = host;
        this.chip = chip;
        this.filterField = filterField;

    }

    @Override
    public final void onClick(View view) {

        // While filters are disabled the tap does nothing and the chip stays.
        if (!host.filtersEnabled)
            return;

        host.chipGroup.removeView(chip);

        JobManager jobService = host.getJobService();
        // Pending updates are stored on the filter as cached templates before the field is removed
        // and saved.
        jobService.filter.setCachedTemplates(jobService.pendingUpdates);
        BWJobFilter filter = jobService.filter;
        filter.removeFilterField(filterField);
        jobService.filter = filter;
        BWJobFilter.saveFilter((Context) jobService.contextRef.get(), filter);
        jobService.loadJobs(true, null);
    }
}
