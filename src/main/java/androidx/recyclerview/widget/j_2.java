package androidx.recyclerview.widget;

import com.talvolia.datamodel.BWOrgFieldDate;
import com.talvolia.fragments.ProfileFragment;
import com.mivaren.apis.listeners.TLQueryListener;

import app.journey.ui.AddJourneyFragment;
import app.journeys.tasks.TaskRunnable;
import app.service.ActionCallback;
import app.services.TaskDispatcher;
import app.ui3.OrgFieldDateSaver;

/**
 * App code that the minifier placed in this library package; kind picks the role of j and e.
 * <ul>
 * <li>1: the answer to saving a picked date of a profile org field; j is the OrgFieldDateSaver, e
 * the picked time (ms).</li>
 * <li>2: the directions of a journey being edited; j is the AddJourneyFragment, e the route
 * version the query was made for (a newer version makes the answer stale).</li>
 * </ul>
 */
public final class j_2 implements TLQueryListener, ActionCallback {
    public final Object j;
    public final long e;
    public final int kind;

    public j_2(Object j, long e, int kind) {
        this.j = j;
        this.e = e;
        this.kind = kind;
    }

    @Override
    public void Result(Object routes) {
        // Kind 2: drawn on the UI thread by TaskDispatcher 2, which checks the version.
        AddJourneyFragment fragment = (AddJourneyFragment) j;
        fragment.runOnUi(new TaskDispatcher(2, this, routes));
    }

    @Override
    public void OnFail(int code, String msg) {
        AddJourneyFragment fragment = (AddJourneyFragment) j;
        fragment.runOnUi(new TaskRunnable(3, this));
    }

    @Override
    public void onSuccess() {
        // Kind 1: the field keeps the picked date and its row shows it.
        OrgFieldDateSaver saver = (OrgFieldDateSaver) j;
        BWOrgFieldDate field = saver.date;
        field.setCurrentValue(e);
        String text = BWOrgFieldDate.getValueString(saver.context, e, field.getTimeZone(), field.isTimeIncluded());
        saver.fragment.runOnUi(() -> ProfileFragment.updateInfoItem(saver.fragment, text, saver.name));
    }

    @Override
    public void onError2(String message) {
        // Kind 1: the row shows the value it had before.
        OrgFieldDateSaver saver = (OrgFieldDateSaver) j;
        BWOrgFieldDate field = saver.date;
        String text = BWOrgFieldDate.getValueString(saver.context, field.getCurrentValue(), field.getTimeZone(), field.isTimeIncluded());
        saver.fragment.runOnUi(() -> ProfileFragment.updateInfoItem(saver.fragment, text, saver.name));
    }
}
