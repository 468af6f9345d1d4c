/*
 * Dispatches a view click to one of five behaviours picked by the int kind, with owner and arg
 * cast to whatever types that kind expects. Kind 0 passes a template row's label to a callback.
 * Kind 1 shows a fragment's description in a popup placed above its title. Kind 2 toggles a
 * profile record's selection. Kind 3 drops a record from a fragment's chip selection. Any other
 * kind reports a workspace as selected. The creator must pair each kind with matching owner and
 * arg types, or the casts in onClick throw ClassCastException at click time.
 */
package app.ui3;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvolia.R;

import java.lang.ref.WeakReference;

import app.compat2.CallbackDispatcher;

public final class ClickDispatchListener implements View.OnClickListener {
    /**
     * Values 0 to 3 have their own branches; every other value, negative ones included, takes the
     * workspace branch.
     */
    public final int kind;
    public final Object owner;
    public final Object arg;

    public ClickDispatchListener(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0 -> {
                JobTemplateViewHolder2 holder = (JobTemplateViewHolder2) owner;
                CallbackDispatcher callback = (CallbackDispatcher) arg;
                // A null callback makes the click a no-op; the label is read at click time, so the
                // value last assigned to the holder is sent.
                if (callback != null) {
                    callback.onText(holder.label);
                }
            }
            case 1 -> {
                JobTaskFragment fragment = (JobTaskFragment) owner;
                Typeface typeface = (Typeface) arg;
                View popupView = fragment.getLayoutInflater().inflate(R.layout.popup_window_multiline_text, null);
                TextView textView = (TextView) popupView.findViewById(R.id.text_view);
                textView.setTypeface(typeface);
                textView.setText(fragment.getDescription());
                // The popup is focusable and wrap-sized, but its width is then fixed to the 200dip
                // dimension so the text wraps over several lines.
                PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                int width = (int) fragment.getResources().getDimension(R.dimen.view_size_200_dip);
                window.setWidth(width);
                // Measuring at exact width and unspecified height gives the popup's real height
                // before it is shown, which the vertical offset below needs.
                window.getContentView()
                        .measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measuredHeight = window.getContentView().getMeasuredHeight();
                // show the popup above the anchor view
                window.showAsDropDown(fragment.titleView, (int) fragment.getResources().getDimension(R.dimen.view_size_10_dip),
                        -fragment.titleView.getHeight() - measuredHeight
                                + (int) fragment.getResources().getDimension(R.dimen.view_size_2_dip));
                popupView.setOnTouchListener(new PopupTouchListener(0, window));
            }
            case 2 -> {
                TitleDetailViewHolder holder = (TitleDetailViewHolder) owner;
                // If the weak reference has been cleared, get returns null; the toggle and
                // visibility change still happen, only the notification is skipped.
                MarkerListener listener = ((WeakReference<MarkerListener>) arg).get();
                ProfileRecord record = holder.boundItem;
                // The selected flag lives on the record, and the detail view follows it. The
                // listener is cast to SelectHumanIdentitiesFragment, so any other MarkerListener
                // would throw.
                record.selected = !record.selected;
                holder.detailView.setVisibility(record.selected ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    ((SelectHumanIdentitiesFragment) listener).onItemClicked(holder.boundItem);
                }
            }
            case 3 -> {
                SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) owner;
                ProfileRecord record = (ProfileRecord) arg;
                // The record is removed before refreshChips so the rebuilt chips no longer hold
                // it. Deselection uses the id of the record's identity.
                fragment.selectedItems.remove(record);
                fragment.refreshChips();
                fragment.setItemSelectedById(record.identity.getId(), false);
            }
            default -> {
                WorkspaceViewHolder holder = (WorkspaceViewHolder) owner;
                // A cleared weak reference skips the call; otherwise the holder's workspace is
                // reported with false as the second argument.
                WorkspaceCallback callback = ((WeakReference<WorkspaceCallback>) arg).get();
                if (callback != null) {
                    callback.onWorkspaceSelected(holder.workspace, false);
                }
            }
        }
    }
}
