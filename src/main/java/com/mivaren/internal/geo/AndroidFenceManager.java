/*
 * Bridges Google Play services geofencing to native listeners for two independent fence sets,
 * regular and stationary. Each set has its own FenceReceiver, which listens for a package-specific
 * broadcast action, owns the PendingIntent given to the GeofencingClient, maps fence ids to Fence
 * objects and keeps native listeners. SetFences replaces a set asynchronously and reports through
 * FenceMgrCallback. Incoming broadcasts are matched against the current map, translated into
 * FenceEvent objects and passed to that set's listeners. Only a weak reference to the application
 * context is held.
 */
package com.mivaren.internal.geo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.util.TLDiag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class AndroidFenceManager {
  private final static String LOG_AREA = "NativeFenceManager";
  private static final String FNC_EVT_ACTION =
      "com.tourmalinelabs.FenceEvent";
  private static final String STATIONARY_FNC_EVT_ACTION =
      "com.tourmalinelabs.StationaryFenceEvent";
  /**
   * Status codes passed to FenceMgrCallback.Callback.
   */
  private static final int STATUS_SUCCESS = 0, STATUS_FAIL = 1;
  private final WeakReference<Context> wContext;
  private FenceReceiver fenceReceiver;
  private FenceReceiver stationaryFenceReceiver;
  private GeofencingClient geofencingClient;

  public AndroidFenceManager(Context context) {
    Context applicationContext = context.getApplicationContext();
    this.wContext = new WeakReference<>(applicationContext);
    geofencingClient = LocationServices.getGeofencingClient(applicationContext);
    fenceReceiver = new FenceReceiver();
    fenceReceiver.Register(FNC_EVT_ACTION);
    stationaryFenceReceiver = new FenceReceiver();
    stationaryFenceReceiver.Register(STATIONARY_FNC_EVT_ACTION);
  }

  public void OnDestroy() {
    if (fenceReceiver != null) {
      fenceReceiver.Unregister();
      fenceReceiver = null;
    }
    if (stationaryFenceReceiver != null) {
      stationaryFenceReceiver.Unregister();
      stationaryFenceReceiver = null;
    }
  }

  public void RegisterNativeFenceListener(NativeFenceListener listener) {
    fenceReceiver.AddNativeListener(listener);
  }

  public void RegisterNativeStationaryFenceListener(NativeFenceListener listener) {
    stationaryFenceReceiver.AddNativeListener(listener);
  }

  public void SetFences(List<Fence> fences, FenceMgrCallback cb) {
    fenceReceiver.SetFences(fences, cb);
  }

  public void SetStationaryFences(List<Fence> fences, FenceMgrCallback cb) {
    stationaryFenceReceiver.SetFences(fences, cb);
  }

  public void UnregisterNativeFenceListener(NativeFenceListener listener) {
    fenceReceiver.RemoveNativeListener(listener);
  }

  public void UnregisterNativeStationaryFenceListener(NativeFenceListener listener) {
    stationaryFenceReceiver.RemoveNativeListener(listener);
  }

  /**
   * Maps the Play services transition code to FenceEvent constants: 2 becomes Exit, 4 becomes
   * Dwell, and anything else, 1 included, becomes Enter. The time zone is a fixed-offset
   * SimpleTimeZone taken from the default zone at the fix time, so a zone one hour ahead then
   * gives 3600000 ms and no daylight rules. The event timestamp is the location fix time, not the
   * time of receipt.
   */
  private FenceEvent TranslateGFenceEvent(GeofencingEvent fenceEvent,
                                         Fence fence) {
    int type = FenceEvent.Enter;
    if (fenceEvent.getGeofenceTransition() == 2) {        // exit transition
      type = FenceEvent.Exit;
    } else if (fenceEvent.getGeofenceTransition() == 4) { // dwell transition
      type = FenceEvent.Dwell;
    }

    TimeZone tz = TimeZone.getDefault();
    TLLocation tlLocation = new TLLocation(fenceEvent.getTriggeringLocation().getLatitude(),
        fenceEvent.getTriggeringLocation().getLongitude(),
        fenceEvent.getTriggeringLocation().getAltitude(),
        fenceEvent.getTriggeringLocation().getBearing(),
        fenceEvent.getTriggeringLocation().getSpeed(),
        fenceEvent.getTriggeringLocation().getAccuracy(),
        0,
        fenceEvent.getTriggeringLocation().getTime(),
        new SimpleTimeZone(tz.getOffset(fenceEvent.getTriggeringLocation().getTime()),
            tz.getDisplayName()
        ), ""); // Empty address

    return new FenceEvent(fence, tlLocation, type, tlLocation.ts);

  }

  public class FenceReceiver extends BroadcastReceiver {
    PendingIntent intent;
    private final NativeFenceListeners ntvLstnrs = new NativeFenceListeners();
    /**
     * Fence id to Fence for the fences most recently added successfully; broadcasts naming ids
     * absent here are dropped.
     */
    private final Map<String, Fence> currentFences = new HashMap<>();

    public FenceReceiver() {

    }

    @Override
    public void onReceive(final Context context, Intent intent) {
      TLDiag.d(LOG_AREA, "FenceReceiver onReceive");
      if (intent == null) {
        TLDiag.w(LOG_AREA, "Got null geo fence intent");
        return;
      }

      // Rebuild the geofencing event from the intent extras
      GeofencingEvent fenceEvent = GeofencingEvent.fromIntent(intent);
      // Each of the null, error and missing-list cases ends handling with only a log entry.
      if (fenceEvent == null) {
        TLDiag.w(LOG_AREA, "Got null geo fence event");
        return;
      }

      if (fenceEvent.hasError()) {
        TLDiag.e(LOG_AREA, "Geofencing error: " + fenceEvent.getErrorCode());
        return;
      }

      List<Geofence> geoFences = fenceEvent.getTriggeringGeofences();
      if (geoFences == null) {
        TLDiag.w(LOG_AREA, "Got null fences list");
        return;
      }

      // One event may name several fences; each one with a non-empty id still in currentFences
      // yields its own FenceEvent, all sharing one transition and location.
      for (Geofence gf : geoFences) {
        if (gf.getRequestId() == null || gf.getRequestId().equals("")) {
          TLDiag.w(LOG_AREA, "Got empty id ignoring.");
          continue;
        }
        Fence tf = currentFences.get(gf.getRequestId());
        if (tf != null) {
          FenceEvent te = TranslateGFenceEvent(fenceEvent, tf);
          ntvLstnrs.Notify(te);
        }
      }

    }

    public void Register(String action) {
      Context context = wContext.get();
      if (context == null) {
        return;
      }
      // Appending the package name keeps the action distinct per app, and setPackage limits the
      // broadcast to this app.
      String uniqueAction =
          action + "." + context.getPackageName();
      // Both receivers share this request code; their PendingIntents stay separate because their
      // actions differ. From API 31 a mutability flag is required, and the geofencing service
      // fills in extras, so the intent is mutable; FLAG_UPDATE_CURRENT reuses a matching existing
      // PendingIntent.
      intent = PendingIntent.getBroadcast(context, 76596,
          new Intent(uniqueAction).setPackage(context.getPackageName()),
          Build.VERSION.SDK_INT >= 31 ?
          PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
          PendingIntent.FLAG_UPDATE_CURRENT);
      TLDiag.i(LOG_AREA, "Register FenceReceiver");
      // From API 33 a dynamic receiver can declare its export state; NOT_EXPORTED keeps other apps
      // from sending this action to it.
      if (Build.VERSION.SDK_INT >= 33) {
        context.registerReceiver(this, new IntentFilter(uniqueAction), Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(this, new IntentFilter(uniqueAction));
      }
    }

    public void AddNativeListener(NativeFenceListener listener) {
      ntvLstnrs.Add(listener);
    }

    public void RemoveNativeListener(NativeFenceListener listener) {
      ntvLstnrs.Remove(listener);
    }

    /**
     * Replaces the whole map; a later fence with a duplicate id overwrites an earlier one.
     */
    private void SetCurrentFences(List<Fence> fences) {
      currentFences.clear();
      for (Fence f : fences) {
        currentFences.put(f.id, f);
      }
    }

    /**
     * Replacement runs in two asynchronous steps: every fence tied to this receiver's
     * PendingIntent is removed, and only after that succeeds is the new list added. The callback
     * reports failure on a removal exception, failed removal, add-request exception or failed add,
     * and success on an empty list after removal or on a successful add.
     */
    public void SetFences(List<Fence> fences, FenceMgrCallback callbackList) {
      Task<Void> removeFences;
      try {
        removeFences = geofencingClient.removeGeofences(intent);
      } catch (SecurityException | NullPointerException e) {
        TLDiag.e(LOG_AREA, "removeGeofences exception" + e);
        callbackList.Callback(STATUS_FAIL);
        removeFences = null;
      }
      if (removeFences != null) {
        removeFences.addOnCompleteListener(new OnCompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            if (!task.isSuccessful()) {
              TLDiag.e(LOG_AREA, "Failed to first remove fences");
              callbackList.Callback(STATUS_FAIL);
              return;
            }
            TLDiag.i(LOG_AREA, "remove fences succeeded");
            // The map is emptied as soon as removal succeeds and refilled only when adding
            // succeeds, so broadcasts arriving in between, or after a failed add, match no fence.
            currentFences.clear();
            if (fences.isEmpty()) {
              TLDiag.i(LOG_AREA, "No new fences to set");
              callbackList.Callback(STATUS_SUCCESS);
              return;
            }

            Task<Void> fenceTask;
            try {
              GeofencingRequest.Builder requestBuilder = new GeofencingRequest.Builder();
              // An invalid Fence makes ToGoogleFences throw IllegalArgumentException or
              // NullPointerException, caught below as a failure before any request is sent.
              requestBuilder.addGeofences(Fence.ToGoogleFences(fences));
              // With INITIAL_TRIGGER_ENTER, a fence that already contains the device fires an
              // enter event right after it is added.
              requestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
              GeofencingRequest request = requestBuilder.build();
              fenceTask = geofencingClient.addGeofences(request, intent);
            } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
              TLDiag.e(LOG_AREA, "addGeofences exception" + e);
              callbackList.Callback(STATUS_FAIL);
              return;
            }
            if (fenceTask != null) {
              fenceTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                  if (task.isSuccessful()) {
                    TLDiag.i(LOG_AREA, "add fences succeeded");
                    SetCurrentFences(fences);
                    callbackList.Callback(STATUS_SUCCESS);
                  } else {
                    TLDiag.e(LOG_AREA, "Failed to add fences");
                    callbackList.Callback(STATUS_FAIL);
                  }
                }
              });
            }
          }
        });
      }
    }

    /**
     * Does nothing if the application context has already been collected.
     */
    public void Unregister() {
      TLDiag.i(LOG_AREA, "Unregister FenceReceiver");
      Context context = wContext.get();
      if (context == null) {
        return;
      }
      context.unregisterReceiver(this);
    }

  }


}
