package com.mivaren.internal.geo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Parcel;

import app.sync.c_2;

import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.util.TLDiag;

import app.callbacks.d_2;

import g5.e_2;
import g5.j_2;
import g5.r_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import v4.g_2;
import v4.j0_2;
import v4.u_2;

import y4.f_2;
import y4.h_2;
import y4.l_2;

/**
 * Keeps two independent fence sets, regular and stationary. Each has its own broadcast receiver,
 * PendingIntent action, current fences and native listeners.
 */
public final class AndroidFenceManager {
  private final static String LOG_AREA = "NativeFenceManager";
  private static final String FNC_EVT_ACTION =
      "com.tourmalinelabs.FenceEvent";
  private static final String STATIONARY_FNC_EVT_ACTION =
      "com.tourmalinelabs.StationaryFenceEvent";
  private static final int STATUS_SUCCESS = 0, STATUS_FAIL = 1;
  /**
   * Register and Unregister do nothing once this reference is cleared.
   */
  private final WeakReference<Context> wContext;
  private FenceReceiver fenceReceiver;
  private FenceReceiver stationaryFenceReceiver;
  private f_2 geofencingClient;

  public AndroidFenceManager(Context context) {
    Context applicationContext = context.getApplicationContext();
    this.wContext = new WeakReference<>(applicationContext);
    int ignored = l_2.a; // touches the location services class before creating the client
    geofencingClient = new g_2(applicationContext);
    fenceReceiver = new FenceReceiver();
    fenceReceiver.Register(FNC_EVT_ACTION);
    stationaryFenceReceiver = new FenceReceiver();
    stationaryFenceReceiver.Register(STATIONARY_FNC_EVT_ACTION);
  }

  /**
   * A second call does nothing, because the receivers are nulled after unregistering.
   */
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
   * Transition 2 gives Exit, 4 gives Dwell, anything else Enter. The timezone is a fixed offset
   * taken at the event time, so a later daylight-saving change is not reflected.
   */
  private FenceEvent TranslateGFenceEvent(y4.g_2 fenceEvent,
                                         Fence fence) {
    int type = FenceEvent.Enter;
    if (fenceEvent.b == 2) {        // exit transition
      type = FenceEvent.Exit;
    } else if (fenceEvent.b == 4) { // dwell transition
      type = FenceEvent.Dwell;
    }

    TimeZone tz = TimeZone.getDefault();
    TLLocation tlLocation = new TLLocation(fenceEvent.d.getLatitude(),
        fenceEvent.d.getLongitude(),
        fenceEvent.d.getAltitude(),
        fenceEvent.d.getBearing(),
        fenceEvent.d.getSpeed(),
        fenceEvent.d.getAccuracy(),
        0,
        fenceEvent.d.getTime(),
        new SimpleTimeZone(tz.getOffset(fenceEvent.d.getTime()),
            tz.getDisplayName()
        ), ""); // Empty address

    return new FenceEvent(fence, tlLocation, type, tlLocation.ts);

  }

  public class FenceReceiver extends BroadcastReceiver {
    PendingIntent intent;
    private final NativeFenceListeners ntvLstnrs = new NativeFenceListeners();
    private final Map<String, Fence> currentFences = new HashMap<>();

    public FenceReceiver() {

    }

    /**
     * Drops intents that carry an error or no fences. Only ids present in currentFences are
     * reported, so ids dropped by a SetFences replacement are ignored.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
      TLDiag.d(LOG_AREA, "FenceReceiver onReceive");
      if (intent == null) {
        TLDiag.w(LOG_AREA, "Got null geo fence intent");
        return;
      }

      // Rebuild the geofencing event from the intent extras
      int errorCode = intent.getIntExtra("gms_error_code", -1);
      int transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
      // Only enter (1), exit (2) and dwell (4) are kept; any other value becomes -1.
      if (transition != 1 && transition != 2 && transition != 4) {
        transition = -1;
      }
      ArrayList<?> serializedFences =
          (ArrayList<?>) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
      ArrayList<y4.e_2> triggeringFences = null;
      if (serializedFences != null) {
        triggeringFences = new ArrayList<>(serializedFences.size());
        int size = serializedFences.size();
        for (int idx = 0; idx < size; idx++) {
          // Each list entry is a marshalled Parcel. The read position must be reset to 0 before
          // decoding, and the parcel goes back to the pool afterwards.
          byte[] bytes = (byte[]) serializedFences.get(idx);
          Parcel parcel = Parcel.obtain();
          parcel.unmarshall(bytes, 0, bytes.length);
          parcel.setDataPosition(0);
          u_2 geofence = u_2.CREATOR.createFromParcel(parcel);
          parcel.recycle();
          triggeringFences.add(geofence);
        }
      }
      Location triggeringLocation =
          (Location) intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
      y4.g_2 fenceEvent = null;
      // An event is built only when fences or an error code arrived; otherwise the intent is
      // ignored.
      if (triggeringFences != null || errorCode != -1) {
        fenceEvent = new y4.g_2(errorCode, transition, triggeringFences, triggeringLocation);
      }
      if (fenceEvent == null) {
        TLDiag.w(LOG_AREA, "Got null geo fence event");
        return;
      }

      if (fenceEvent.a != -1) {
        TLDiag.e(LOG_AREA, "Geofencing error: " + fenceEvent.a);
        return;
      }

      List<y4.e_2> geoFences = fenceEvent.c;
      if (geoFences == null) {
        TLDiag.w(LOG_AREA, "Got null fences list");
        return;
      }

      for (y4.e_2 g : geoFences) {
        u_2 gf = (u_2) g;
        // A null or empty id cannot match a stored fence.
        if (gf.d == null || gf.d.equals("")) {
          TLDiag.w(LOG_AREA, "Got empty id ignoring.");
          continue;
        }
        Fence tf = currentFences.get(gf.d);
        if (tf != null) {
          FenceEvent te = TranslateGFenceEvent(fenceEvent, tf);
          ntvLstnrs.Notify(te);
        }
      }

    }

    /**
     * Appending the package name and limiting the intent to this package keeps fence events apart
     * between apps. Both receivers share request code 76596, and their distinct actions keep the
     * two PendingIntents separate.
     */
    public void Register(String action) {
      Context context = wContext.get();
      if (context == null) {
        return;
      }
      String uniqueAction =
          action + "." + context.getPackageName();
      // From API 31 a mutability flag is required. Mutable lets the sender add the extras read in
      // onReceive.
      intent = PendingIntent.getBroadcast(context, 76596,
          new Intent(uniqueAction).setPackage(context.getPackageName()),
          Build.VERSION.SDK_INT >= 31 ?
          PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
          PendingIntent.FLAG_UPDATE_CURRENT);
      TLDiag.i(LOG_AREA, "Register FenceReceiver");
      // From API 33 the receiver is registered as not exported, so other apps cannot send to it.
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
     * Keyed by fence id, so a later fence with a duplicate id replaces the earlier one.
     */
    private void SetCurrentFences(List<Fence> fences) {
      currentFences.clear();
      for (Fence f : fences) {
        currentFences.put(f.id, f);
      }
    }

    /**
     * Replaces the whole set: first removes every fence tied to this receiver's PendingIntent,
     * then adds the new list. An exception or a failed task reports STATUS_FAIL.
     */
    public void SetFences(List<Fence> fences, FenceMgrCallback callbackList) {
      r_2 removeFences;
      try {
        removeFences = ((g_2) geofencingClient).e(intent);
      } catch (SecurityException | NullPointerException e) {
        TLDiag.e(LOG_AREA, "removeGeofences exception" + e);
        callbackList.Callback(STATUS_FAIL);
        removeFences = null;
      }
      if (removeFences != null) {
        removeFences.a(new e_2() {
          @Override
          public void onComplete(j_2 task) {
            if (!task.l()) {
              TLDiag.e(LOG_AREA, "Failed to first remove fences");
              callbackList.Callback(STATUS_FAIL);
              return;
            }
            TLDiag.i(LOG_AREA, "remove fences succeeded");
            // Cleared as soon as removal succeeds, so events for old fences are dropped even if
            // adding the new ones fails.
            currentFences.clear();
            // An empty list only removes the old fences and reports success.
            if (fences.isEmpty()) {
              TLDiag.i(LOG_AREA, "No new fences to set");
              callbackList.Callback(STATUS_SUCCESS);
              return;
            }

            c_2 requestBuilder = new c_2(9);
            List<y4.e_2> geofenceList = Fence.ToGoogleFences(fences);
            if (geofenceList != null && !geofenceList.isEmpty()) {
              for (y4.e_2 geofence : geofenceList) {
                if (geofence != null) {
                  b8.c_2.j("Geofence must be created using Geofence.Builder.",
                      geofence instanceof u_2);
                  ((List) requestBuilder.j).add((u_2) geofence);
                }
              }
            }
            requestBuilder.e = 1;
            b8.c_2.j("No geofence has been added to this request.",
                !((List) requestBuilder.j).isEmpty());

            List geofences = (List) requestBuilder.j;
            int initialTriggers = requestBuilder.e;
            String tag = (String) requestBuilder.k;

            r_2 fenceTask;
            try {
              h4.f_2 googleApi = (g_2) geofencingClient;
              h_2 request = new h_2(geofences, initialTriggers, tag, googleApi.b);
              d_2 callBuilder = new d_2();
              callBuilder.d = new j0_2(3, request, intent);
              callBuilder.c = 2424;
              fenceTask = googleApi.d(1, callBuilder.a());
            } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
              TLDiag.e(LOG_AREA, "addGeofences exception" + e);
              callbackList.Callback(STATUS_FAIL);
              return;
            }
            if (fenceTask != null) {
              fenceTask.a(new e_2() {
                @Override
                public void onComplete(j_2 task) {
                  if (task.l()) {
                    TLDiag.i(LOG_AREA, "add fences succeeded");
                    // Filled only after the add succeeds, so events are matched only against
                    // fences that were actually registered.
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

    public void Unregister() {
      TLDiag.i(LOG_AREA, "Unregister FenceReceiver");
      // Skipped once the context has been collected.
      Context context = wContext.get();
      if (context == null) {
        return;
      }
      context.unregisterReceiver(this);
    }

  }


}
