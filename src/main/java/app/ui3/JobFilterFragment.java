/*
 * Builds the job filter screen as an expandable list. There are groups for sort field, sort order,
 * update, parent/child hierarchy, priority and progress, plus a template group when cached
 * templates exist. Each option records an id, a label and whether the fragment's own BWJobFilter
 * already selects it. That filter is built from the job service's filter. Groups are shown through
 * FilterExpandableAdapter, and child clicks go to ExpandableChildListener.
 */
package app.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ExpandableListView;

import app.service.JobManager;
import app.service.ServiceFactory;

import com.talvolia.R;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWJobTemplate;
import com.mivaren.apis.objects.TLJob;

import java.util.ArrayList;
import java.util.List;

public class JobFilterFragment extends BaseFragment {
    public ExpandableListView filterList;
    public FilterExpandableAdapter adapter;
    /**
     * Built from the service's filter in bindViews; every option's starting state is read from it.
     */
    public BWJobFilter filter;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_job_filter;
    }

    @Override
    public final void bindViews(ServiceFactory serviceFactory, View rootView) {
        JobManager jobService = getJobService();
        // The service's pending updates are stored as its filter's cached templates before the new
        // filter is built from it, so the template group below can draw on them.
        jobService.filter.setCachedTemplates(jobService.pendingUpdates);
        this.filter = new BWJobFilter(jobService.filter);
        this.filterList = (ExpandableListView) rootView.findViewById(R.id.list_view_filter);
        Resources r = getResources();
        // Holds one IdentityFieldGroup per section, in display order. Group positions 0 to 6 used
        // by expandGroup follow this order, not FilterSection's ordinal order; sortBy comes first
        // here although sortOrder is declared first.
        ArrayList identityFields = new ArrayList();
        FilterSection fieldIndex = FilterSection.sortBy;
        String fieldTitle = r.getString(R.string.sortBy);
        ArrayList<FilterOption> items = new ArrayList();
        // Sort options use the TLJob.SortBy ordinal as their id. At most one is active: the one
        // equal to the filter's current sort field.
        int itemId = TLJob.SortBy.createdAt.ordinal();
        String itemText = getContext().getString(R.string.sortByCreatedAt);
        boolean isActive = this.filter.getSortBy() == TLJob.SortBy.createdAt;
        items.add(new FilterOption(itemId, itemText, isActive));
        itemId = TLJob.SortBy.dueOrStartTime.ordinal();
        itemText = getContext().getString(R.string.sortByDueOrStartTime);
        isActive = this.filter.getSortBy() == TLJob.SortBy.dueOrStartTime;
        items.add(new FilterOption(itemId, itemText, isActive));
        itemId = TLJob.SortBy.id.ordinal();
        itemText = getContext().getString(R.string.sortById);
        isActive = this.filter.getSortBy() == TLJob.SortBy.id;
        items.add(new FilterOption(itemId, itemText, isActive));
        itemId = TLJob.SortBy.priority.ordinal();
        itemText = getContext().getString(R.string.sortByPriority);
        isActive = this.filter.getSortBy() == TLJob.SortBy.priority;
        items.add(new FilterOption(itemId, itemText, isActive));
        itemId = TLJob.SortBy.progress.ordinal();
        itemText = getContext().getString(R.string.sortByProgress);
        isActive = this.filter.getSortBy() == TLJob.SortBy.progress;
        items.add(new FilterOption(itemId, itemText, isActive));
        identityFields.add(new IdentityFieldGroup(fieldIndex, fieldTitle, items));
        fieldIndex = FilterSection.sortOrder;
        fieldTitle = r.getString(R.string.sortOrder);
        items = new ArrayList();
        // Sort order has two options, ascending and descending, with at most one active.
        itemId = TLJob.SortOrder.ascending.ordinal();
        itemText = getContext().getString(R.string.Ascending);
        isActive = this.filter.getSortOrder() == TLJob.SortOrder.ascending;
        items.add(new FilterOption(itemId, itemText, isActive));
        itemId = TLJob.SortOrder.descending.ordinal();
        itemText = getContext().getString(R.string.Descending);
        isActive = this.filter.getSortOrder() == TLJob.SortOrder.descending;
        items.add(new FilterOption(itemId, itemText, isActive));
        identityFields.add(new IdentityFieldGroup(fieldIndex, fieldTitle, items));
        fieldIndex = FilterSection.update;
        fieldTitle = r.getString(R.string.update_progress);
        items = new ArrayList();
        // Update, hierarchy, priority and progress allow several selections. Every enum value
        // becomes an option, active when the filter's collection contains it, and its id is the
        // value's ordinal.
        for (TLJob.Update value : TLJob.Update.values()) {
            isActive = this.filter.getUpdates().contains(value);
            itemId = value.ordinal();
            itemText = BWJob.getUpdateString(getContext(), value);
            items.add(new FilterOption(itemId, itemText, isActive));
        }
        identityFields.add(new IdentityFieldGroup(fieldIndex, fieldTitle, items));
        fieldIndex = FilterSection.hierarchy;
        // The title joins two strings, giving for example "Parent / Child" in English.
        fieldTitle = r.getString(R.string.Parent) + " / " + r.getString(R.string.Child);
        items = new ArrayList();
        for (TLJob.Hierarchy value2 : TLJob.Hierarchy.values()) {
            isActive = this.filter.getHierarchies().contains(value2);
            itemId = value2.ordinal();
            itemText = BWJob.getHierarchyString(getContext(), value2);
            items.add(new FilterOption(itemId, itemText, isActive));
        }
        identityFields.add(new IdentityFieldGroup(fieldIndex, fieldTitle, items));
        fieldIndex = FilterSection.priority;
        fieldTitle = r.getString(R.string.priority);
        items = new ArrayList();
        TLJob.Priority[] priorityArr = TLJob.Priority.values();
        int length = priorityArr.length;
        int i = 0;
        while (i < length) {
            TLJob.Priority value3 = priorityArr[i];
            boolean isActive2 = this.filter.getPriorities().contains(value3);
            itemId = value3.ordinal();
            itemText = BWJob.getPriorityString(getContext(), value3);
            items.add(new FilterOption(itemId, itemText, isActive2));
            i++;
        }
        identityFields.add(new IdentityFieldGroup(fieldIndex, fieldTitle, items));
        fieldIndex = FilterSection.progress;
        fieldTitle = r.getString(R.string.progress);
        items = new ArrayList();
        TLJob.Progress[] progressArr = TLJob.Progress.values();
        length = progressArr.length;
        i = 0;
        while (i < length) {
            TLJob.Progress value4 = progressArr[i];
            boolean isActive3 = this.filter.getProgresses().contains(value4);
            itemId = value4.ordinal();
            itemText = BWJob.getProgressString(getContext(), value4);
            items.add(new FilterOption(itemId, itemText, isActive3));
            i++;
        }
        identityFields.add(new IdentityFieldGroup(fieldIndex, fieldTitle, items));
        // The template group is added only when cached templates exist, so the list has 6 or 7
        // groups.
        boolean templateExpandGroup = !this.filter.getCachedTemplates().isEmpty();
        if (templateExpandGroup) {
            fieldIndex = FilterSection.template;
            fieldTitle = r.getString(R.string.template);
            items = new ArrayList();
            for (BWJobTemplate template : this.filter.getCachedTemplates()) {
                isActive = false;
                // A cached template counts as active when any selected template has the same id;
                // ids are compared, not object identity.
                for (BWJobTemplate active : this.filter.getTemplates()) {
                    if (template.getId() == active.getId()) {
                        isActive = true;
                        break;
                    }
                }
                // Template options use the template's own id rather than an ordinal, so
                // ExpandableChildListener must read ids per section.
                itemId = (int) template.getId();
                itemText = template.getTitle();
                items.add(new FilterOption(itemId, itemText, isActive));
            }
            identityFields.add(new IdentityFieldGroup(fieldIndex, fieldTitle, items));
        }
        this.adapter = new FilterExpandableAdapter(this, identityFields);
        this.filterList.setAdapter(this.adapter);
        // Every group starts expanded. Positions 0 to 5 are the six fixed groups, and 6 is
        // expanded only when the template group exists, since expanding a missing position would
        // not match any group.
        this.filterList.expandGroup(0);
        this.filterList.expandGroup(1);
        this.filterList.expandGroup(2);
        this.filterList.expandGroup(3);
        this.filterList.expandGroup(4);
        this.filterList.expandGroup(5);
        if (templateExpandGroup) {
            this.filterList.expandGroup(6);
        }
        // The click listener receives this fragment, giving it access to filter and adapter.
        this.filterList.setOnChildClickListener(new ExpandableChildListener(this));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }
}
