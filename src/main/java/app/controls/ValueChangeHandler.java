package app.controls;

import android.content.Context;

import com.talvolia.datamodel.BWOrgFieldNumber;
import com.talvolia.fragments.ProfileFragment;

import app.content.RequestBuilder;
import app.service.ActionCallback;

/**
 * Result of saving a number field of the user's profile. The editor is the RequestBuilder that
 * took the entry (fragment, row tag, field, previous value, context). On success the field takes
 * the new value and the row shows it; on failure the row shows the previous value again and the
 * user is told that something went wrong.
 */
public final class ValueChangeHandler implements ActionCallback {
    public final int value;
    public final int kind;
    public final RequestBuilder editor;

    public ValueChangeHandler(int value, int kind, RequestBuilder editor) {
        this.value = value;
        this.kind = kind;
        this.editor = editor;
    }

    @Override
    public final void onSuccess() {
        BWOrgFieldNumber field = (BWOrgFieldNumber) editor.owner;
        field.setCurrentValue(value);
        ProfileFragment.updateInfoItem((ProfileFragment) editor.source, String.valueOf(value), (String) editor.target);
    }

    @Override
    public final void onError2(String message) {
        Object previous = editor.extra;
        String shown = previous instanceof Double ? String.valueOf(((Double) previous).intValue()) : String.valueOf(previous);
        ProfileFragment.updateInfoItem((ProfileFragment) editor.source, shown, (String) editor.target);
        kotlin.jvm.internal.i_2.B((Context) editor.listener);
    }
}
