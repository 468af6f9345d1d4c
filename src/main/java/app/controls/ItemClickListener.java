/*
 * Routes a list item click by type. Type 0 forwards the clicked position to a dialog's
 * OnClickListener and may close the dialog. Any other type passes the position to an r0_2 target
 * and dismisses it.
 */
package app.controls;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final int type;
    public final Object target;
    public final Object controller;

    public ItemClickListener(int type, Object target, Object controller) {
        this.type = type;
        this.target = target;
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
        switch (this.type) {
            case 0:
                ButtonClickListener listener = (ButtonClickListener) target;
                DialogInterface.OnClickListener clickListener = listener.clickListener;
                DialogPanelController controller = (DialogPanelController) this.controller;

                // The position is passed as the which argument, so listeners see the item index,
                // not a button constant.
                clickListener.onClick(
                    controller.dialog,
                    position);

                // The dialog closes after the click unless the ButtonClickListener asked to keep
                // it open.
                if (!listener.keepOpen) {
                    controller.dialog.dismiss();
                }
                return;
            default:
                androidx.appcompat.widget.r0_2 popup = (androidx.appcompat.widget.r0_2) target;
                popup.O.setSelection(position);
                // performItemClick runs only when a listener is set; the dismiss below happens
                // either way.
                if (popup.O.getOnItemClickListener() != null) {
                    popup.O.performItemClick(itemView, position, popup.L.getItemId(position));
                }
                popup.dismiss();
                return;
        }
    }
}
