/*
 * Collects intents into a back stack and launches them together. addIntent appends an intent, and
 * addParentStack walks a component's parent-activity chain. startActivities hands the whole list
 * to the platform as one array, with extra flags on the first intent. At least one intent must be
 * added before startActivities, or it throws.
 */
package app.compat2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.content.ContextCompat;
import androidx.core.app.NavUtils;

public final class BackStackBuilder implements Iterable {
    public final Context context;
    public final ArrayList intents = new ArrayList<>();

    public BackStackBuilder(Context context) {
        this.context = context;
    }

    public final void addParentStack(ComponentName componentName) {
        int size = this.intents.size();
        try {
            // Each parent is looked up from the component of the parent found just before, so the
            // walk climbs until an activity declares no parent.
            for (Intent parent = NavUtils.getParentActivityIntent(this.context, componentName); parent != null; parent = NavUtils.getParentActivityIntent(this.context, parent.getComponent())) {
                // Every parent goes in at the same index, so each higher ancestor pushes the
                // earlier ones back. For C with parent B and grandparent A, B is inserted first,
                // then A goes in front of it, giving [A, B].
                this.intents.add(size, parent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            // Parents added before the failure stay in the list when this unchecked exception is
            // thrown.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final Iterator iterator() {
        return this.intents.iterator();
    }

    public final void startActivities() {
        if (this.intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }
        Intent[] intentArr = (Intent[]) this.intents.toArray(new Intent[0]);
        // new task, clear task and task-on-home flags on the root intent
        intentArr[0] = new Intent(intentArr[0]).addFlags(268484608);
        ContextCompat.startActivities(this.context, intentArr, null);
    }

    public final void addIntent(Intent intent) {
        this.intents.add(intent);
    }
}
