/*
 * Serves two callbacks for push setup. A boolean completion posts follow-up work to the
 * application's mainHandler. A task listener hands a successful, non-null token to
 * TLKit.SetPushToken with a TaggedCallback, and logs otherwise.
 */
package app.lifecycle;

import androidx.activity.e_2;

import app.callbacks.TaggedCallback;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.talvolia.common.BWApplication;
import com.mivaren.apis.TLKit;
import com.mivaren.apis.util.TLDiag;

public final class PushRegistrar implements BooleanCallback, OnCompleteListener<String> {
    public final BWApplication app;

    public PushRegistrar(BWApplication application) {
        this.app = application;
    }

    @Override
    public final void onResult(boolean result) {
        BWApplication application = this.app;
        // The work runs later through mainHandler, not inside this callback; e_2 receives 23 and
        // the application.
        application.mainHandler.post(new e_2(23, application));
    }

    @Override
    public final void onComplete(@NonNull Task<String> task) {
        // A successful task whose result is null takes the logging branch, where getException
        // returns null.
        if (task.isSuccessful() && task.getResult() != null) {
            TLKit.SetPushToken((String) task.getResult(), new TaggedCallback(6, this));
        } else {
            TLDiag.d("BWApplication", "getInstanceId failed", task.getException());
        }
    }
}
