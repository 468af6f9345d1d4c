/*
 * Opens the value editor for a JobTaskFragment when it is clicked. The job is fetched by the
 * field's jobId, and nothing happens unless the job exists and canEditTasks allows it for the
 * field's context. The task type then picks a date picker, a bottom-sheet list of choices, or the
 * fragment's own value editor.
 */
package app.ui3;

import android.app.DatePickerDialog;
import android.view.View;

import com.talvolia.datamodel.BWJob;

import java.util.ArrayList;
import java.util.Calendar;

import app.compat2.CallbackDispatcher;

public final class FieldEditClickListener implements View.OnClickListener {

    public FieldEditClickListener(JobTaskFragment field) {
        this.field = field;
    }

    public final JobTaskFragment field;

    @Override
    public final void onClick(View view) {
        JobTaskFragment field = this.field;
        BWJob job = field.getJobService().getJob(field.jobId);
        if (job != null && job.canEditTasks(field.getContext())) {
            switch (field.taskType) {
                case _date_: {
                    Calendar calendar = Calendar.getInstance();
                    long valueDate = field.valueDate;
                    // A valueDate of 0 leaves the calendar at the current time, so the picker
                    // opens on today. The time zone is applied afterwards, so the date fields are
                    // read in the field's zone.
                    if (valueDate != 0L) {
                        calendar.setTimeInMillis(valueDate);
                    }
                    calendar.setTimeZone(field.timeZone);
                    new DatePickerDialog(field.requireActivity(), new DateSetDispatcher(field, calendar), calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                }
                case _text_enum_: {
                    // First entry lets the user clear the selection
                    ArrayList list = new ArrayList<>();
                    list.add("...");
                    list.addAll(field.valueStrings);
                    // Selections go to CallbackDispatcher mode 7, and each value sits one position
                    // after its index in valueStrings.
                    new InfoBottomSheet(null, null, list, new CallbackDispatcher(7, field))
                            .show(field.requireActivity().getSupportFragmentManager(), "BottomSheetFragmentTag");
                    break;
                }
                case _number_:
                    // false is passed for numbers and true for text. Boolean and unknown types
                    // fall to default and do nothing.
                    field.showValueEditor(false);
                    break;
                case _text_:
                    field.showValueEditor(true);
                    break;
                default:
                    break;
            }
        }
    }
}
