/*
 * Handles popup menu clicks for two screens, chosen by kind: kind 0 expects a CollectorActivity
 * and sets the activity sampling rate, and any other kind expects a SettingsActivity and sends
 * debug notes. The cast to the concrete activity happens inside each branch, so a listener built
 * with the wrong activity for its kind throws ClassCastException only when an item is clicked.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.talvolia.R;
import com.talvolia.activities.CollectorActivity;
import com.talvolia.activities.SettingsActivity;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.objects.TLActivityRate;
import com.mivaren.apis.util.TLDiag;

import app.dialogs.DialogUtils;

public final class CollectorMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final int kind;
    public final BaseFragmentActivity activity;

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        switch (this.kind) {
            case 0: {
                // Item ids 2, 1 and 0 map to HIGH, MEDIUM and LOW. The label in samplingRateItem
                // is updated before the rate is sent to TLActivityManager, and any other id does
                // nothing.
                switch (menuItem.getItemId()) {
                    case 2: {
                        final CollectorActivity id = (CollectorActivity) this.activity;
                        id.getString(R.string.RateHigh);
                        id.samplingRateItem.setValue(id.getString(R.string.RateHigh));
                        TLActivityManager.SetActivityRate(TLActivityRate.HIGH);
                        break;
                    }
                    case 1: {
                        final CollectorActivity id2 = (CollectorActivity) this.activity;
                        id2.getString(R.string.RateMedium);
                        id2.samplingRateItem.setValue(id2.getString(R.string.RateMedium));
                        TLActivityManager.SetActivityRate(TLActivityRate.MEDIUM);
                        break;
                    }
                    case 0: {
                        final CollectorActivity id3 = (CollectorActivity) this.activity;
                        id3.getString(R.string.RateLow);
                        id3.samplingRateItem.setValue(id3.getString(R.string.RateLow));
                        TLActivityManager.SetActivityRate(TLActivityRate.LOW);
                        break;
                    }
                }
                break;
            }
            default: {
                switch (menuItem.getItemId()) {
                    // All three drive items send their own menu title as the note text, so the
                    // title is what gets logged under the DBGNote tag.
                    case R.id.item_in_traffic: case R.id.item_stop_drive: case R.id.item_start_drive: {
                        TLDiag.d("DBGNote", menuItem.getTitle().toString());
                        Toast.makeText((SettingsActivity)this.activity, "Debug note sended", Toast.LENGTH_LONG).show();
                        break;
                    }
                    case R.id.item_custom_log: {
                        final SettingsActivity id4 = (SettingsActivity)this.activity;
                        // The input dialog starts with an empty default, and MultiCallback kind 7
                        // receives whatever the user enters.
                        DialogUtils.showInputDialog(id4, id4.getString(R.string.Add_debug_info), "", new MultiCallback(7, this));
                        break;
                    }
                }
                break;
            }
        }
        // Returns true for every item, including ids that match no case, so the click always
        // counts as consumed.
        return true;
    }

    public CollectorMenuItemListener(final BaseFragmentActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
