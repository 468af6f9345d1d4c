/*
 * Builds the data collection screen: a header, a bottom tab bar, and a scroll list that is rebuilt
 * on every fragment resume from the trip manager's current state. The list shows a recording
 * toggle, then rows for sampling rate, movement type, device position and count; the last three
 * come from one dotted activity label. Toggle changes arrive through onValueChanged, which either
 * starts a single manual trip or stops all of them and shows a two-button dialog. Row taps arrive
 * through onTextChanged as string ids made by buildClickId, and open a popup menu or number dialog
 * anchored on the stored row fragment.
 */
package com.talvolia.activities;

import android.content.res.Resources;
import android.os.Handler;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.activity.e_2;

import app.controls.DialogButtonListener;

import app.dialogs.DialogUtils;


import app.ui.BaseActivity;
import app.ui.CollectorDialogClickListener;
import app.ui.CollectorMenuItemListener;
import app.ui.MenuClickListener;
import app.ui.ReportSection;

import app.service.ServiceFactory;

import app.ui3.DividerFragment;
import app.ui3.LogoFragment;
import app.ui3.HeaderFragment;
import app.ui3.RowAccessory;
import app.ui3.TabButtonsFragment;
import app.ui3.TextChangeListener;
import app.ui3.ToggleRowFragment;

import app.ui4.MainSection;
import app.ui4.ValueChangeListener;

import com.talvolia.R;
import com.talvolia.fragments.InfoItemFragment;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.objects.TLTrip;

import java.util.ArrayList;
import java.util.UUID;

public class CollectorActivity extends BaseActivity implements ValueChangeListener, TextChangeListener {

    /**
     * These row fragments are kept so onTextChanged can anchor popups to their views and read the
     * current count text. They are replaced on every resume.
     */
    public InfoItemFragment movementItem;
    public InfoItemFragment positionItem;
    public InfoItemFragment countItem;
    public InfoItemFragment samplingRateItem;
    /**
     * Holds the id of the first active manual trip seen on resume, or of the trip started from the
     * toggle. Stopping trips leaves it unchanged.
     */
    public UUID tripId;

    @Override
    public final void setupViews() {

    }
    @Override
    public final void loadData() {

    }

    @Override
    public final void setupContent(ServiceFactory sf) {
        // Marks this screen as the collector section before the shared top and bottom areas are
        // replaced.
        this.pageState = MainSection.COLLECTOR;
        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, this.getResources().getString(R.string.Activity), false));

        clearBottomLayout();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());
    }

    /******************************************************************************************
     * Object Lifecycle Methods
     *****************************************************************************************/
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // The scroll list is cleared and rebuilt here rather than in setupContent, so each return
        // to the screen shows the trips, rate and label as they are now.
        clearScrollLayout();
        LogoFragment lf = new LogoFragment();
        addScrollFragment(lf);
        Resources res = getResources();
        ArrayList<TLTrip> activeTrips = TLActivityManager.ActiveManualTrips();
        // The toggle's id is the raw START ordinal, not a buildClickId string, because its changes
        // go to onValueChanged(int, boolean). It starts on whenever any manual trip is active.
        ToggleRowFragment record = ToggleRowFragment.newInstance(ReportSection.START.ordinal(), getResources().getString(R.string.ActivityRecording), !activeTrips.isEmpty());
        addScrollFragment(record);
        addScrollFragment(DividerFragment.newInstance(R.dimen.margin_10_dip));
        // When several trips are running, only the first one's id is remembered.
        if (activeTrips.isEmpty() == false)
            tripId = activeTrips.get(0).Id();

        // Sampling Rate
        String title = res.getString(R.string.SamplingRate);
        // RateLow is both the starting value and the fallback: a rate outside the three cases
        // below leaves it in place.
        String description = res.getString(R.string.RateLow);

        switch (TLActivityManager.GetActivityRate()) {
            case LOW:
                description = res.getString(R.string.RateLow);
                break;
            case MEDIUM:
                description = res.getString(R.string.RateMedium);
                break;
            case HIGH:
                description = res.getString(R.string.RateHigh);
                break;
        }

        samplingRateItem = InfoItemFragment.createWithDefaults(title, description, buildClickId(ReportSection.RATE.ordinal()), RowAccessory._arrow_);
        addScrollFragment(samplingRateItem);

        String activityLabel = TLActivityManager.GetActivityLabel();
        // The regex escapes the dot, so the label splits on literal dots. For "A.B.3" this gives
        // movement "A", position "B" and count "3". For "A" alone, position stays empty and count
        // falls back to "1". An empty label gives one empty part, so movement is "".
        String[] components = activityLabel.split("\\.");
        String activityValue = "";
        if (components.length > 0)
            activityValue = components[0];

        String devicePosition = "";
        if (components.length > 1)
            devicePosition = components[1];
        String countString = "1";
        if (components.length > 2)
            countString = components[2];
        // Movement Type
        title = res.getString(R.string.MovementType);
        // Names and values are parallel comma-separated lists. The first value equal to the parsed
        // movement picks the name at the same index; with no match, the first name is shown.
        String names[] = getString(R.string.MovementTypeNames).split(",");
        String values[] = getString(R.string.MovementTypeValues).split(",");
        description = names[0];
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(activityValue)) {
                description = names[i];
                break;
            }
        }
        movementItem = InfoItemFragment.createWithDefaults(title, description, buildClickId(ReportSection.MOVEMENT.ordinal()), RowAccessory._arrow_);
        addScrollFragment(movementItem);

        // Device Position
        title = res.getString(R.string.DevicePosition);
        // The position uses the same parallel lookup, so an empty or unknown position shows the
        // first name.
        names = getString(R.string.DevicePositionNames).split(",");
        values = getString(R.string.DevicePositionValues).split(",");
        description = names[0];
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(devicePosition)) {
                description = names[i];
                break;
            }
        }
        positionItem = InfoItemFragment.createWithDefaults(title, description, buildClickId(ReportSection.POSITION.ordinal()), RowAccessory._arrow_);
        addScrollFragment(positionItem);

        // Count
        title = res.getString(R.string.MovementCount);
        // The count text is shown as parsed, without a check that it is a number; onTextChanged
        // parses it later and falls back when it is not.
        description = countString;
        countItem = InfoItemFragment.createWithDefaults(title, description, buildClickId(ReportSection.COUNT.ordinal()), RowAccessory._arrow_);
        addScrollFragment(countItem);

        addScrollFragment(DividerFragment.newInstance(R.dimen.margin_150_dip));
        title = res.getString(R.string.Disclaimer);
        description = "";
        // The disclaimer row gets a null click id, so taps on it match none of the onTextChanged
        // branches.
        InfoItemFragment info = InfoItemFragment.createWithDefaults(title, description, null, RowAccessory._button_);
        addScrollFragment(info);
    }

    /******************************************************************************************
     * Utility Methods
     *****************************************************************************************/
    public static String buildClickId(int clickId) {
        // Turns a section ordinal into the string id used by the info rows; ordinal 3 gives
        // "CollectorActivityClickId_3". onTextChanged compares against the same strings, so both
        // sides must build ids through this method.
        return "CollectorActivityClickId_" + clickId;
    }

    /******************************************************************************************
     * Private Methods
     *****************************************************************************************/
    public final void refreshDelayed() {
        // Posts the runnable on the main looper 500 ms later, so it runs on the UI thread after a
        // short wait rather than at once.
        Handler h = new Handler(this.getMainLooper());
        e_2 r = new e_2(11, this);
        h.postDelayed(r, 500); // delay for half a second
    }

    /******************************************************************************************
     * ValueChangeListener Overrides
     *****************************************************************************************/
    @Override
    public final void onValueChanged(int clickId, boolean value) {
        // Only the recording toggle is handled. The boolean value is not read: the manager's
        // active trips at the moment of the change decide whether to start or stop.
        if (clickId == ReportSection.START.ordinal()) {
            ArrayList<TLTrip> activeTrips = TLActivityManager.ActiveManualTrips();
            if (activeTrips.isEmpty()) {
                // Starting keeps the new trip's id and schedules the delayed refresh.
                tripId = TLActivityManager.StartSingleManualTrip();
                refreshDelayed();
            } else {
                // Trips are stopped before the dialog opens, so both buttons act on an already
                // stopped recording. The save button's listener gets code 0 and the delete
                // button's gets code 1.
                TLActivityManager.StopAllManualTrips();

                String title = this.getString(R.string.ValidateRecordTitle);
                String message = this.getString(R.string.ValidateRecordText);
                String confirmTitle = this.getString(R.string.ValidateRecordSave);
                String cancelTitle = this.getString(R.string.ValidateRecordDelete);
                DialogUtils.showTwoButtonDialog(this, title, message, confirmTitle, new CollectorDialogClickListener(this, 0), cancelTitle, new CollectorDialogClickListener(this, 1));
            }
        }
    }

    /******************************************************************************************
     * TextChangeListener Overrides
     *****************************************************************************************/
    @Override
    public final void onTextChanged(String clickId) {
        if (clickId.equals(buildClickId(ReportSection.MOVEMENT.ordinal()))) {
            // Menu item ids are indices into the names list. The listener gets the same array plus
            // 0, which marks this as the movement menu, so a chosen id maps back to its name.
            PopupMenu menu = new PopupMenu(this, this.movementItem.getView());
            String[] items = this.getString(R.string.MovementTypeNames).split(",");
            for (int i = 0; i < items.length; i++)
                menu.getMenu().add(Menu.NONE, i, Menu.NONE, items[i]);
            menu.setOnMenuItemClickListener(new MenuClickListener(this, items, 0));
            menu.show();
        } else if (clickId.equals(buildClickId(ReportSection.POSITION.ordinal()))) {
            PopupMenu menu = new PopupMenu(this, this.positionItem.getView());
            String[] items = this.getString(R.string.DevicePositionNames).split(",");
            for (int i = 0; i < items.length; i++)
                menu.getMenu().add(Menu.NONE, i, Menu.NONE, items[i]);
            // Built the same way as the movement menu, with 1 marking the position list.
            menu.setOnMenuItemClickListener(new MenuClickListener(this, items, 1));
            menu.show();
        } else if (clickId.equals(buildClickId(ReportSection.COUNT.ordinal()))) {
            // The count starts at 1 and keeps that value if the row text is not an integer, so the
            // number dialog always opens with a usable number: text "x" gives 1, text "4" gives 4.
            int count = 1;
            try {
                String countString = this.countItem.getTextString();
                count = Integer.parseInt(countString);
            } catch (NumberFormatException e) {

            }
            String title = this.getString(R.string.MovementCount);
            DialogUtils.showNumberDialog(this, title, count, new DialogButtonListener(29, this));
        } else if (clickId.equals(buildClickId(ReportSection.RATE.ordinal()))) {
            PopupMenu menu = new PopupMenu(this, this.samplingRateItem.getView());
            // Item ids 0, 1 and 2 follow the low, medium, high order shown. The listener receives
            // only the ids.
            menu.getMenu().add(Menu.NONE, 0, Menu.NONE, this.getString(R.string.RateLow));
            menu.getMenu().add(Menu.NONE, 1, Menu.NONE, this.getString(R.string.RateMedium));
            menu.getMenu().add(Menu.NONE, 2, Menu.NONE, this.getString(R.string.RateHigh));
            menu.setOnMenuItemClickListener(new CollectorMenuItemListener(this, 0));
            menu.show();
        }
    }
}
