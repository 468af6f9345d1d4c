/*
 * Reacts to a tap on a child row in the job filter list by changing the fragment's filter, then
 * re-deriving every row's selected flag in that section. The group id picks a FilterSection by
 * ordinal. For the priority, progress, update, hierarchy, sort field and sort order sections, the
 * child's id is read as an enum ordinal; for templates it is read as a template id. Set sections
 * toggle membership, the two sort sections replace a single value, and the adapter is refreshed
 * only when the filter actually changed.
 */
package app.ui3;

import android.view.View;
import android.widget.ExpandableListView;

import com.talvolia.datamodel.BWJobTemplate;
import com.mivaren.apis.objects.TLJob;

import java.util.List;

public final class ExpandableChildListener implements ExpandableListView.OnChildClickListener {
    public final JobFilterFragment owner;

    public ExpandableChildListener(JobFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int position1, int position2, long id) {
        JobFilterFragment jobFilterFragment = this.owner;
        // Child rows are FilterOption entries, and their id drives every branch below.
        FilterOption item = (FilterOption) jobFilterFragment.adapter.getChild(position1, position2);
        // The group id is cast to int and used as an index into FilterSection.values(), so group
        // ids must equal section ordinals; an out-of-range id throws here, outside any try.
        FilterSection section = FilterSection.values()[(int) jobFilterFragment.adapter.getGroupId(position1)];
        switch (section) {
            case priority: {
                // For example, item id 2 selects the third Priority constant. An id past the last
                // constant throws, the catch swallows the exception and changed stays false, so
                // nothing is refreshed.
                boolean changed = false;
                try {
                    TLJob.Priority priority = TLJob.Priority.values()[item.id];
                    // Toggle: a tapped value already in the filter is removed, otherwise it is
                    // added.
                    if (jobFilterFragment.filter.getPriorities().contains(priority)) {
                        jobFilterFragment.filter.getPriorities().remove(priority);
                    } else {
                        jobFilterFragment.filter.getPriorities().add(priority);
                    }
                    // Reached only when the lookup and toggle did not throw.
                    changed = true;
                } catch (Exception unused) {
                }
                if (changed) {
                    // Every row in the section is recomputed from the filter, not just the tapped
                    // one, so the flags cannot drift from the filter contents.
                    for (FilterOption entry : (List<FilterOption>) jobFilterFragment.adapter.findGroup(FilterSection.priority).fields) {
                        boolean selected = false;
                        // A row is selected when any chosen priority has an ordinal equal to the
                        // row id; for example, chosen ordinals 0 and 2 check rows 0 and 2.
                        for (TLJob.Priority priority : jobFilterFragment.filter.getPriorities()) {
                            if (priority.ordinal() == entry.id) {
                                selected = true;
                                break;
                            }
                        }
                        entry.selected = selected;
                    }
                    // Redraws the list so the new checked states show.
                    jobFilterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            case progress: {
                boolean changed = false;
                try {
                    // Same toggle as priority, indexed into the Progress constants.
                    TLJob.Progress progress = TLJob.Progress.values()[item.id];
                    if (jobFilterFragment.filter.getProgresses().contains(progress)) {
                        jobFilterFragment.filter.getProgresses().remove(progress);
                    } else {
                        jobFilterFragment.filter.getProgresses().add(progress);
                    }
                    // Set only after the toggle succeeds; an exception from getProgresses or from
                    // the lookup skips the refresh.
                    changed = true;
                } catch (Exception unused) {
                }
                if (changed) {
                    // As in the priority loop, every progress row is re-derived from
                    // getProgresses.
                    for (FilterOption entry : (List<FilterOption>) jobFilterFragment.adapter.findGroup(FilterSection.progress).fields) {
                        boolean selected = false;
                        for (TLJob.Progress progress : jobFilterFragment.filter.getProgresses()) {
                            if (progress.ordinal() == entry.id) {
                                selected = true;
                                break;
                            }
                        }
                        entry.selected = selected;
                    }
                    jobFilterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            case sortBy: {
                boolean changed = false;
                try {
                    // Single choice: the new sort field replaces the old one instead of toggling,
                    // so tapping the current choice leaves it selected.
                    jobFilterFragment.filter.setSortBy(TLJob.SortBy.values()[item.id]);
                    changed = true;
                } catch (Exception unused) {
                }
                if (changed) {
                    for (FilterOption entry : (List<FilterOption>) jobFilterFragment.adapter.findGroup(FilterSection.sortBy).fields) {
                        // Only rows whose id equals the current sort field's ordinal end up
                        // selected.
                        entry.selected = entry.id == jobFilterFragment.filter.getSortBy().ordinal();
                    }
                    jobFilterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            case sortOrder: {
                boolean changed = false;
                try {
                    // Same single-choice rule as sortBy, applied to the sort order.
                    jobFilterFragment.filter.setSortOrder(TLJob.SortOrder.values()[item.id]);
                    changed = true;
                } catch (Exception unused) {
                }
                if (changed) {
                    for (FilterOption entry : (List<FilterOption>) jobFilterFragment.adapter.findGroup(FilterSection.sortOrder).fields) {
                        entry.selected = entry.id == jobFilterFragment.filter.getSortOrder().ordinal();
                    }
                    jobFilterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            case template: {
                // removes the template if selected, else adds it from the cached templates
                boolean changed = false;
                BWJobTemplate selectedTemplate = null;
                // Templates are matched by id, not by ordinal, against those already chosen.
                for (BWJobTemplate template : jobFilterFragment.filter.getTemplates()) {
                    if (template.getId() == item.id) {
                        selectedTemplate = template;
                        break;
                    }
                }
                if (selectedTemplate != null) {
                    jobFilterFragment.filter.getTemplates().remove(selectedTemplate);
                    changed = true;
                } else {
                    // Adding needs the template in the cached list; an id found in neither list
                    // changes nothing and skips the refresh.
                    for (BWJobTemplate template : jobFilterFragment.filter.getCachedTemplates()) {
                        if (template.getId() == item.id) {
                            // The cached object itself is added, and only the first template with
                            // that id.
                            jobFilterFragment.filter.getTemplates().add(template);
                            changed = true;
                            break;
                        }
                    }
                }
                if (changed) {
                    for (FilterOption entry : (List<FilterOption>) jobFilterFragment.adapter.findGroup(FilterSection.template).fields) {
                        boolean selected = false;
                        for (BWJobTemplate template : jobFilterFragment.filter.getTemplates()) {
                            // Rows are re-checked by template id, so each row follows only its
                            // own template.
                            if (template.getId() == entry.id) {
                                selected = true;
                                break;
                            }
                        }
                        entry.selected = selected;
                    }
                    jobFilterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            case update: {
                boolean changed = false;
                try {
                    // Same toggle as priority, over the Update constants.
                    TLJob.Update update = TLJob.Update.values()[item.id];
                    if (jobFilterFragment.filter.getUpdates().contains(update)) {
                        jobFilterFragment.filter.getUpdates().remove(update);
                    } else {
                        jobFilterFragment.filter.getUpdates().add(update);
                    }
                    changed = true;
                } catch (Exception unused) {
                }
                if (changed) {
                    // Update rows are re-derived from getUpdates, like the other set sections.
                    for (FilterOption entry : (List<FilterOption>) jobFilterFragment.adapter.findGroup(FilterSection.update).fields) {
                        boolean selected = false;
                        for (TLJob.Update update : jobFilterFragment.filter.getUpdates()) {
                            if (update.ordinal() == entry.id) {
                                selected = true;
                                break;
                            }
                        }
                        entry.selected = selected;
                    }
                    jobFilterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            case hierarchy: {
                boolean changed = false;
                try {
                    // Same toggle again, over the Hierarchy constants.
                    TLJob.Hierarchy hierarchy = TLJob.Hierarchy.values()[item.id];
                    if (jobFilterFragment.filter.getHierarchies().contains(hierarchy)) {
                        jobFilterFragment.filter.getHierarchies().remove(hierarchy);
                    } else {
                        jobFilterFragment.filter.getHierarchies().add(hierarchy);
                    }
                    changed = true;
                } catch (Exception unused) {
                }
                if (changed) {
                    // Hierarchy rows follow getHierarchies the same way.
                    for (FilterOption entry : (List<FilterOption>) jobFilterFragment.adapter.findGroup(FilterSection.hierarchy).fields) {
                        boolean selected = false;
                        for (TLJob.Hierarchy hierarchy : jobFilterFragment.filter.getHierarchies()) {
                            if (hierarchy.ordinal() == entry.id) {
                                selected = true;
                                break;
                            }
                        }
                        entry.selected = selected;
                    }
                    jobFilterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            // Sections without a branch leave the filter untouched.
            default:
                break;
        }
        // Every tap is reported as handled, whether or not the filter changed.
        return true;
    }
}
