/*
 * Callback reporting a workspace together with whether it is selected.
 */
package app.ui3;

import com.talvolia.datamodel.BWWorkspace;

public interface WorkspaceCallback {

    void onWorkspaceSelected(final BWWorkspace workspace, final boolean selected);
}
