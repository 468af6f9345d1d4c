package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.talvolia.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import app.content.ContactName;
import app.content.RequestBuilder;

/**
 * The contacts of the new-conversation screen: one row a contact (avatar, name, tick) that the user
 * ticks to pick who joins. The selection listener hears every change (the screen's RequestBuilder
 * kind 8 writes the picked names under the list and enables Start).
 */
public final class ContactsAdapter extends ListAdapter<ContactName, ContactViewHolder> {
    /** The screen's RequestBuilder of kind 8. */
    public RequestBuilder selectionListener;
    /** Ids (ContactName.fullName) of the ticked contacts, in the order they were ticked. */
    final LinkedHashSet<String> selectedIds = new LinkedHashSet<>();

    static final DiffUtil.ItemCallback<ContactName> DIFF = new DiffUtil.ItemCallback<ContactName>() {
        @Override
        public boolean areItemsTheSame(ContactName oldItem, ContactName newItem) {
            return Objects.equals(oldItem.fullName, newItem.fullName);
        }

        @Override
        public boolean areContentsTheSame(ContactName oldItem, ContactName newItem) {
            return oldItem.equals(newItem) && Objects.equals(oldItem.avatarUrl, newItem.avatarUrl);
        }
    };

    public ContactsAdapter() {
        super(DIFF);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ContactName contact = getItem(position);
        holder.bind(contact, selectedIds.contains(contact.fullName));
    }

    /** A contact that left the list is no longer picked. */
    @Override
    public void onCurrentListChanged(List<ContactName> previousList, List<ContactName> currentList) {
        LinkedHashSet<String> present = new LinkedHashSet<>();
        for (ContactName contact : currentList) {
            present.add(contact.fullName);
        }
        if (selectedIds.retainAll(present) && selectionListener != null) {
            selectionListener.onSelectionChanged(this);
        }
    }

    /** Ticks or unticks the contact. */
    void toggle(ContactName contact, int position) {
        if (!selectedIds.remove(contact.fullName)) {
            selectedIds.add(contact.fullName);
        }
        notifyItemChanged(position);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(this);
        }
    }

    /** The ticked contacts, in list order. */
    public ArrayList<ContactName> getSelectedContacts() {
        ArrayList<ContactName> selected = new ArrayList<>();
        for (ContactName contact : getCurrentList()) {
            if (selectedIds.contains(contact.fullName)) {
                selected.add(contact);
            }
        }
        return selected;
    }
}
