/*
 * Receives the outcome of a location query for a LomaActivity between two dates. A result replaces
 * or merges the activity's locations, refreshes the list and runs the optional MultiCallback on
 * its target's UI thread. A failure logs the date range and code, refreshes the list, runs the
 * same callback and then posts a DispatchRunnable with the error message.
 */
package app.loma;

import androidx.activity.e_2;
import androidx.appcompat.widget.DispatchRunnable;

import app.ui.MultiCallback;

import com.talvolia.debug.loma.LomaActivity;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;
import java.util.Date;

public final class LocationQueryCallback implements TLQueryListener {
   public final LomaActivity activity;
   public final boolean clearExisting;
   public final Date endDate;
   public final MultiCallback callback;
   public final Date startDate;

   @Override
   public final void OnFail(int code, String message) {
      String error = "Failed to query locations from " + this.startDate.toString() + " to " + this.endDate.toString() + " : " + code;
      TLDiag.e("TLLomaActivity", error);
      int index = LomaActivity.ZERO_INDEX;
      this.activity.refreshList();
      MultiCallback callback = this.callback;
      // The callback's target must be a LomaActivity, because its UI thread runs the follow-up.
      if(callback != null) {
         ((LomaActivity)callback.target).runOnUiThread(new e_2(24, callback));
      }

      this.activity.runOnUiThread(new DispatchRunnable(23, this, error));
   }

   @Override
   public final void Result(Object result) {
      ArrayList list = (ArrayList)result;
      TLDiag.d("TLLomaActivity", "Got " + list.size() + " locations");
      // Clearing before the upserts makes the query replace the held locations rather than merge
      // into them.
      if(this.clearExisting) {
         this.activity.locations.clear();
      }

      for(TLLocation location : (ArrayList<TLLocation>)list) {
         LomaActivity.upsertLocation(this.activity, location);
      }

      int index = LomaActivity.ZERO_INDEX;
      // Runs after every upsert, so the refreshed list shows the whole batch.
      this.activity.refreshList();
      MultiCallback callback = this.callback;
      if(callback != null) {
         ((LomaActivity)callback.target).runOnUiThread(new e_2(24, callback));
      }

   }

   public LocationQueryCallback(LomaActivity activity, boolean clearExisting, MultiCallback callback, Date startDate, Date endDate) {
      this.activity = activity;
      this.clearExisting = clearExisting;
      this.callback = callback;
      this.startDate = startDate;
      this.endDate = endDate;
   }
}
