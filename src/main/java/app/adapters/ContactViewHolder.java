package app.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.messaging.ui.view.AvatarView;

import app.content.ContactName;

/**
 * One contact row of ContactsAdapter: avatar (initials or picture with the online dot; the app icon
 * for a bot), name and tick. Tapping the row ticks or unticks it.
 */
public final class ContactViewHolder extends RecyclerView.ViewHolder {
    public final AvatarView avatarView;
    public final TextView nameView;
    public final CheckBox checkBox;
    private final ContactsAdapter adapter;
    private ContactName contact;

    public ContactViewHolder(View itemView, ContactsAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        avatarView = itemView.findViewById(R.id.contact_avatar);
        nameView = itemView.findViewById(R.id.contact_name);
        checkBox = itemView.findViewById(R.id.contact_checkbox);
        checkBox.setClickable(false);
        itemView.setOnClickListener(v -> {
            int position = getBindingAdapterPosition();
            if (contact != null && position != RecyclerView.NO_POSITION) {
                this.adapter.toggle(contact, position);
            }
        });
    }

    void bind(ContactName contact, boolean selected) {
        this.contact = contact;
        nameView.setText(contact.getDisplayName());
        if (contact.isBot) {
            avatarView.setUserAvatarDrawable(R.drawable.ic_launcher_round);
        } else {
            avatarView.showUser(contact.initials, contact.avatarUrl, contact.isOnline);
        }
        checkBox.setChecked(selected);
    }
}
