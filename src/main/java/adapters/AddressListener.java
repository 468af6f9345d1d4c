package adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row actions of the journey stops list (AddressAdapter): a stop tapped (to search its address), its
 * handle touched (to drag it elsewhere) and its remove button tapped.
 */
public interface AddressListener {
    void onAddressClick(int position);

    void onStartDrag(RecyclerView.ViewHolder holder);

    void onAddressRemove(int position);
}
