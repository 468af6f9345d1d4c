package kotlin.jvm.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.ViewPropertyAnimatorListener;

import app.ui4.MainSection;
import com.mivaren.apis.util.TLDiag;
import com.talvolia.R;
import com.talvolia.activities.CollectorActivity;
import com.talvolia.activities.JobLogsActivity;
import com.talvolia.activities.JobsActivity;
import com.talvolia.activities.ScoreActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.activities.StatusActivity;
import com.talvolia.activities.TripsActivity;
import com.talvolia.messaging.ui.activity.ConversationsListActivity;

/**
 * App helpers the minifier placed in this package (Kotlin forbids declarations here, so this is
 * Java). As an instance it is an animator listener whose end and start go to a() and c(), which
 * subclasses override.
 */
public class i_2 implements ViewPropertyAnimatorListener {

    /** Called when the animation ends. */
    public void a() {
    }

    /** Called when the animation starts. */
    public void c() {
    }

    @Override
    public void onAnimationStart(View view) {
        c();
    }

    @Override
    public void onAnimationEnd(View view) {
        a();
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    /** The value, or the fallback when the value is null or empty. */
    public static String C(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /** Tells the user that something went wrong. */
    public static void B(Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    /** Opens the address with the app that handles it (browser, maps, store). */
    public static void r(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TLDiag.d("Navigation", "no activity for " + uri);
            B(context);
        }
    }

    /** Opens a web address given as text; an empty one is an error. */
    public static void s(Context context, String url) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            B(context);
            return;
        }
        r(context, Uri.parse(url));
    }

    /**
     * Opens the tab screen of a main section. From the launcher (fresh) the tab starts a new task
     * and the caller finishes; otherwise an open tab is brought to the front.
     */
    public static void d(Activity activity, MainSection section, boolean fresh) {
        Class<?> target;
        switch (section) {
            case JOBS:
                target = JobsActivity.class;
                break;
            case TRIPS:
                target = TripsActivity.class;
                break;
            case STATUS:
                target = StatusActivity.class;
                break;
            case JOBLOGS:
                target = JobLogsActivity.class;
                break;
            case COLLECTOR:
                target = CollectorActivity.class;
                break;
            case SETTINGS:
                target = SettingsActivity.class;
                break;
            case MESSAGES:
                target = ConversationsListActivity.class;
                break;
            default:
                target = ScoreActivity.class;
                break;
        }
        Intent intent = new Intent(activity, target);
        if (fresh) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        if (fresh) {
            activity.finish();
        }
    }
}
