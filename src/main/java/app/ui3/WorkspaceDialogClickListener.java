/*
 * Forwards a workspace choice from a dialog to a WorkspaceCallback.
 */
package app.ui3;

import android.content.DialogInterface;

import com.talvolia.datamodel.BWWorkspace;

public final class WorkspaceDialogClickListener implements DialogInterface.OnClickListener {
    public final WorkspaceCallback handler;
    public final boolean isDefault;
    public final BWWorkspace workspace;

    public WorkspaceDialogClickListener(WorkspaceCallback handler, boolean isDefault, BWWorkspace workspace) {
        this.handler = handler;
        this.isDefault = isDefault;
        this.workspace = workspace;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.onWorkspaceSelected(this.workspace, this.isDefault);
    }
}
