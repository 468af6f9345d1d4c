/*
 * Holds one JobTaskFragment reference, set once at construction.
 */
package app.ui3;

public final class FieldEditorHolder {

    public FieldEditorHolder(JobTaskFragment editor) {
        this.editor = editor;
    }

    public final JobTaskFragment editor;
}
