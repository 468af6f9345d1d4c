/*
 * Applies the value typed into a dialog to a JobTaskFragment's task, as text or as a number. It
 * shows the value in the fragment's value view and sends both the old and new values to the job
 * service. Afterwards, on every path, DeferredAction kind 4 for the fragment is posted to the main
 * thread 100 ms later.
 */
package app.ui3;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import app.service.JobManager;

public final class ValueDialogClickListener implements DialogInterface.OnClickListener {
    public final boolean isText;
    public final EditText input;
    public final JobTaskFragment owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String oldText;
        String newText;
        if (this.isText) {
            oldText = this.owner.valueString;
            this.owner.valueString = this.input.getText().toString();
            this.owner.valueView.setText(this.owner.valueString);
            JobManager jobService = this.owner.getJobService();
            // An empty text is sent to the service as null, while the fragment keeps and shows the
            // empty string.
            if (this.owner.valueString.isEmpty()) {
                newText = null;
            } else {
                newText = this.owner.valueString;
            }
            jobService.updateTaskText(this.owner.jobId, this.owner.tempTaskId, this.owner.tempTaskTitle, oldText, newText, new SettingsCallback(this, 0));
        } else {
            try {
                Double oldNumber = this.owner.valueNumber;
                newText = this.input.getText().toString();
                // An empty number field clears the value to null and blanks the view; the null is
                // still sent to the service.
                if (newText.isEmpty()) {
                    this.owner.valueNumber = null;
                    this.owner.valueView.setText("");
                } else {
                    // Input such as "12.50" is stored as 12.5 and shown as "12.5". Non-numeric
                    // input throws before anything is assigned, so the old number and view stay as
                    // they were and no update is sent.
                    this.owner.valueNumber = Double.parseDouble(newText);
                    this.owner.valueView.setText(String.valueOf(this.owner.valueNumber));
                }
                this.owner.getJobService().updateTaskNumber(this.owner.jobId, this.owner.tempTaskId, this.owner.tempTaskTitle, oldNumber, this.owner.valueNumber, new SettingsCallback(this, 1));
            } catch (Exception e) {
            }
        }
        // Runs after either branch, including after a failed number parse.
        new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(4, this.owner), 100L);
    }

    public ValueDialogClickListener(JobTaskFragment owner, boolean isText, EditText input) {
        this.owner = owner;
        this.isText = isText;
        this.input = input;
    }
}
