/*
 * Shows a list of strings as buttons in a bottom sheet. ListAdapter diffs each submitted list with
 * the shared DIFF_CALLBACK. onCreateViewHolder inflates an item view and hands it the adapter's
 * single listener. onBindViewHolder copies the string at a position onto that holder's button and
 * label.
 */
package app.ui3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.compat2.CallbackDispatcher;
import com.talvolia.R;

public final class BottomSheetAdapter extends ListAdapter
{
    /**
     * One static callback instance serves every adapter, so it must keep no per-list state.
     */
    public static final AddressDiffCallback DIFF_CALLBACK = new AddressDiffCallback(0);
    public final CallbackDispatcher listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JobTemplateViewHolder2 h = (JobTemplateViewHolder2) holder;
        // getItem returns the raw element, and the cast requires the submitted list to hold only
        // strings.
        String itemText = (String)getItem(position);
        h.button.setText(itemText);
        // Holders are reused across positions, so label must be reset on every bind together
        // with the button text.
        h.label = itemText;
    }
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_item, parent, false);

        // Every holder gets the same listener that was given to the constructor.
        return new JobTemplateViewHolder2(view, listener);
    }
    public BottomSheetAdapter(CallbackDispatcher listener)
    {
        // The diff callback goes to ListAdapter, which uses it to compare old and new lists on
        // each submit.
        super(DIFF_CALLBACK);
        this.listener = listener;
    }
}
