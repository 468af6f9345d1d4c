/*
 * RecyclerView list adapter for workspaces, diffed through a shared AddressDiffCallback. Each row
 * shows the workspace's app name and logo, and the current workspace gets a check mark and cannot
 * be clicked. Every view holder receives the same weak listener reference.
 */
package app.ui3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.ListAdapter;

import com.talvolia.R;
import com.talvolia.datamodel.BWWorkspace;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public final class WorkspaceAdapter extends ListAdapter<BWWorkspace, WorkspaceViewHolder> {

    public final WeakReference listener;

    public static final AddressDiffCallback DIFF_CALLBACK = new AddressDiffCallback(3);

    public WorkspaceAdapter(WeakReference listener) {
        super((androidx.recyclerview.widget.DiffUtil.ItemCallback) DIFF_CALLBACK);
        this.listener = listener;
    }

    @Override
    public WorkspaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_select_workspace_item, parent, false);
        WorkspaceViewHolder holder = new WorkspaceViewHolder(layoutView, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(WorkspaceViewHolder holder, int position) {
        BWWorkspace workspace = getItem(position);

        holder.textView.setText(workspace.getTheme().getAppName());

        ImageView logoView = holder.logoView;
        // The old logo is cleared first, so a recycled row shows nothing while Picasso loads the
        // new logo instead of the previous workspace's logo.
        logoView.setImageDrawable(null);
        Picasso.get().load(workspace.getTheme().getLogoURL()).into(logoView);

        boolean currentWorkspace = workspace.isCurrentWorkspace();
        ImageView iconView = holder.iconView;
        // Both branches set clickability and the icon, because a recycled holder keeps the state
        // of the row it showed before.
        if (currentWorkspace) {
            holder.itemView.setClickable(false);
            iconView.setImageDrawable(holder.checkIcon);
        } else {
            holder.itemView.setClickable(true);
            iconView.setImageDrawable(null);
        }
        // The holder keeps the bound workspace, so later use of the holder sees its current item.
        holder.workspace = workspace;
    }
}
