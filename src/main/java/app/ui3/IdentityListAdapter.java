package app.ui3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;

import java.lang.ref.WeakReference;

/**
 * Rows of the people picker: one per ProfileRecord in the fragment's items, showing the person's
 * name, with the detail line and check shown while the record is selected. The fragment is held
 * weakly; once it is gone the list is empty.
 */
public final class IdentityListAdapter extends RecyclerView.Adapter<TitleDetailViewHolder> {
    public final WeakReference fragmentRef;

    public IdentityListAdapter(WeakReference fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    @Override
    public final TitleDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_title_detail_item, parent, false);
        return new TitleDetailViewHolder(view, fragmentRef);
    }

    @Override
    public final void onBindViewHolder(TitleDetailViewHolder holder, int position) {
        SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) fragmentRef.get();
        if (fragment == null) {
            return;
        }
        ProfileRecord record = (ProfileRecord) fragment.items.get(position);
        holder.boundItem = record;
        // The name waits for the personal info lookup; until then the row shows the label.
        String name = record.personalInfo != null
                ? record.personalInfo.getNameString(holder.itemView.getContext())
                : record.labelOrEmpty();
        holder.titleView.setText(name);
        holder.detailView.setText(record.labelOrEmpty());
        int selectedVisibility = record.selected ? View.VISIBLE : View.GONE;
        holder.detailView.setVisibility(selectedVisibility);
        holder.imageView.setVisibility(selectedVisibility);
    }

    @Override
    public final int getItemCount() {
        SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) fragmentRef.get();
        return fragment == null ? 0 : fragment.items.size();
    }
}
