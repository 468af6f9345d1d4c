package androidx.appcompat.widget;

import android.view.View;

import com.mivaren.apis.objects.TLLocation;

import app.loma.LocationEventListener;
import app.loma.LocationInfoFragment;

/**
 * App code that the minifier placed in this library package: a click listener whose kind picks the
 * job. Kind 2: a row of the LoMa location list (owner the LocationInfoFragment) tells its host which
 * location was picked, when the host listens.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object value;

    public ViewClickHandler(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        LocationEventListener listener = ((LocationInfoFragment) owner).listener;
        if (listener != null) {
            listener.onLocationSelected((TLLocation) value);
        }
    }
}
