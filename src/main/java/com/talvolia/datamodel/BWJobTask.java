/*
 * Wraps a job task record from the API into a display and editing model that keeps its identity,
 * title, flags, hierarchy depth and collapse state. newInstance reads the task type and builds the
 * matching subclass, which adds the current value and points. Other types get this base class.
 * Subclasses override getPoints, isEdited and isValid, and getInfoString and getTitleString build
 * display text from those results. Only collapsedState can change after construction.
 */
package com.talvolia.datamodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvolia.R;
import com.mivaren.apis.objects.TLJobTask;
import com.mivaren.apis.objects.TLJobTaskBoolean;
import com.mivaren.apis.objects.TLJobTaskDate;
import com.mivaren.apis.objects.TLJobTaskNumber;
import com.mivaren.apis.objects.TLJobTaskSection;
import com.mivaren.apis.objects.TLJobTaskStringEnum;
import com.mivaren.apis.objects.TLJobTaskText;

public class BWJobTask {

    /**
     * isCollapsed treats both collapsed and collapsedByHierarchy as collapsed. The constructor
     * only sets expanded or collapsed, so collapsedByHierarchy can only come from
     * setCollapsedState.
     */
    public enum CollapsedState {
        expanded,
        collapsed,
        collapsedByHierarchy,
    }

    private final String description;
    private final int id;
    private final boolean required;
    private final boolean requiredOnDone;
    /**
     * Protected and non-final, this is the only per-instance state that callers or subclasses may
     * change after construction.
     */
    protected CollapsedState collapsedState;
    private final TLJobTask.JobTaskType jobTaskType;
    private final int jobTemplateTaskId;
    private final int nestedInId;
    private final String title;
    /**
     * Hierarchy depth is supplied by the caller, not read from the API record.
     */
    private final int depth;

    /**
     * Primary constructor
     *
     * @param tljobTask job task to create our derived object from
     * @param depth depth of task based on its hierarchy
     */
    public BWJobTask(@NonNull TLJobTask tljobTask, int depth) {
        this.description = tljobTask.Description();
        this.id = tljobTask.Id();
        this.required = tljobTask.IsRequired();
        this.requiredOnDone = tljobTask.IsRequiredOnDone();
        this.collapsedState = tljobTask.IsCollapsed() ? CollapsedState.collapsed : CollapsedState.expanded;
        this.jobTaskType = tljobTask.JobTaskType();
        this.jobTemplateTaskId = tljobTask.JobTemplateTaskId();
        this.title = tljobTask.Title();
        this.nestedInId = tljobTask.NestedInId();
        this.depth = depth;
    }

    /**
     * Factory method to create our derived type instance.
     *
     * @param tljobTask job task
     * @param depth hierarchy depth
     * @return job task instance
     */
    public static BWJobTask newInstance(@NonNull TLJobTask tljobTask, int depth) {
        // Each cast assumes the record's runtime class matches its reported type: a _date_ task
        // must be a TLJobTaskDate, or a ClassCastException is thrown. Types outside these six
        // cases keep the plain base class.
        switch( tljobTask.JobTaskType() ) {
            case _boolean_:
                return new BWJobTaskBoolean((TLJobTaskBoolean)tljobTask, depth);
            case _date_:
                return new BWJobTaskDate((TLJobTaskDate)tljobTask, depth);
            case _text_enum_:
                return new BWJobTaskTextEnum((TLJobTaskStringEnum)tljobTask, depth);
            case _number_:
                return new BWJobTaskNumber((TLJobTaskNumber)tljobTask, depth);
            case _text_:
                return new BWJobTaskText((TLJobTaskText)tljobTask, depth);
            case _section_:
                return new BWJobTaskSection((TLJobTaskSection)tljobTask, depth);
            default:
                return new BWJobTask(tljobTask, depth);
        }
    }

    /**
     * Returns the info string
     *
     * @param context context
     * @param includePoints if true, then the points for the section will be displayed
     * @return string for display with task count and optionally points
     */
    public String getInfoString(Context context, boolean includePoints) {
        StringBuilder infoString = new StringBuilder();
        // Non-section tasks get an empty string. For a section with 3 tasks that is not edited,
        // with includePoints true and 10 points, the result is the plural tasks text for 3, then
        // the Not_Edited text, then the Points label followed by ': 10', joined by ', '.
        if (this.jobTaskType == TLJobTask.JobTaskType._section_) {
            int taskCount = ((BWJobTaskSection)this).getTasksCount();
            infoString.append(
                    context.getResources().getQuantityString(R.plurals.Tasks_plural, taskCount, taskCount));
            if (!isEdited()) {
                infoString.append(", ").append(context.getString(R.string.Not_Edited));
            }
            if (includePoints) {
                infoString.append(", ").append(context.getString(R.string.Points)).
                        append(": ").append(getPoints());
            }
        }
        return infoString.toString();
    }

    public int getPoints(){
        // Every subclass overrides this method, so the switch runs only on a base instance.
        // newInstance creates base instances only for types outside the six cases, and those fall
        // through to 0.
        switch (getJobTaskType()){
            case _boolean_:
                return ((BWJobTaskBoolean)this).getPoints();
            case _date_:
                return ((BWJobTaskDate)this).getPoints();
            case _text_enum_:
                return ((BWJobTaskTextEnum)this).getPoints();
            case _number_:
                return ((BWJobTaskNumber)this).getPoints();
            case _text_:
                return ((BWJobTaskText)this).getPoints();
            case _section_:
                return ((BWJobTaskSection)this).getPoints();
        }
        return 0;
    }

    /**
     * Returns the title string for this task
     *
     * @return string with * appended if a non-section task is required on done
     */
    public String getTitleString() {
        StringBuilder titleString = new StringBuilder();
        titleString.append(this.title);
        // Sections never get the marker. For example, a text task titled 'Check oil' that is
        // required on done shows as 'Check oil*'.
        if (jobTaskType != TLJobTask.JobTaskType._section_) {
            if (requiredOnDone) {
                titleString.append("*");
            }
        }
        return( titleString.toString() );
    }

    /**
     * Indicates if the data has been edited
     *
     * @return true if edited, false for types without a value
     */
    public boolean isEdited() {
        // As with getPoints, subclasses override this, and a base instance returns false because
        // it holds no value.
        switch (getJobTaskType()) {
            case _boolean_:
                return ((BWJobTaskBoolean) this).isEdited();
            case _date_:
                return ((BWJobTaskDate) this).isEdited();
            case _text_enum_:
                return ((BWJobTaskTextEnum) this).isEdited();
            case _number_:
                return ((BWJobTaskNumber) this).isEdited();
            case _text_:
                return ((BWJobTaskText) this).isEdited();
            case _section_:
                return ((BWJobTaskSection) this).isEdited();
        }
        return (false);
    }

    /**
     * Indicates if the data is deemed valid.
     *
     * @return true for types without a value to validate
     */
    public boolean isValid(){
        // Sections are absent from this switch and BWJobTaskSection does not override isValid, so
        // a section always counts as valid, as does any base instance.
        switch (getJobTaskType()){
            case _boolean_:
                return ((BWJobTaskBoolean)this).isValid();
            case _date_:
                return ((BWJobTaskDate)this).isValid();
            case _text_enum_:
                return ((BWJobTaskTextEnum)this).isValid();
            case _number_:
                return ((BWJobTaskNumber)this).isValid();
            case _text_:
                return ((BWJobTaskText)this).isValid();
        }
        return (true);
    }

    // Accessors
    public CollapsedState getCollapsedState() {
        return collapsedState;
    }
    public int getDepth() {
        return depth;
    }
    public String getDescription() {
        return description;
    }
    public int getId() {
        return id;
    }
    public TLJobTask.JobTaskType getJobTaskType() {
        return jobTaskType;
    }
    public int getJobTemplateTaskId() {
        return jobTemplateTaskId;
    }
    public int getNestedInId() {
        return nestedInId;
    }
    public String getTitle() {
        return title;
    }
    public boolean isCollapsed() {
        return collapsedState != CollapsedState.expanded;
    }
    public boolean isRequired() {
        return required;
    }
    public boolean isRequiredOnDone() {
        return requiredOnDone;
    }

    // Setters
    public void setCollapsedState(CollapsedState collapsedState) {
        this.collapsedState = collapsedState;
    }
}
