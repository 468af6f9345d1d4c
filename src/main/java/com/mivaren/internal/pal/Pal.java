/*
 * Bundles one instance of each native platform manager with the HTTP client, the SDK version
 * string and the app's files directory, so callers reach them all through one object. Construction
 * order matters where managers depend on each other, and OnDestroy shuts down the managers that
 * are torn down here.
 */
package com.mivaren.internal.pal;

import android.content.Context;

import com.mivaren.apis.listeners.TLDeviceCapabilityListener;
import com.mivaren.internal.alarm.NativeAlarmManager;
import com.mivaren.internal.capability.NativeDeviceCapabilityManager;
import com.mivaren.internal.connectivity.NativeConnectivityManager;
import com.mivaren.internal.cpu.CpuManager;
import com.mivaren.internal.geo.AndroidFenceManager;
import com.mivaren.internal.http.Client;
import com.mivaren.internal.location.NativeLocationManager;
import com.mivaren.internal.motion.NativeMotionManager;
import com.mivaren.internal.sensor.NativeSensorManager;

public final class Pal {
    public final Client httpClient;
    public final CpuManager cpuMgr;
    public final NativeSensorManager snsrMgr;
    public final AndroidFenceManager fncMgr;
    public final NativeLocationManager locMgr;
    public final NativeMotionManager motMgr;
    public final NativeConnectivityManager conMgr;
    public final NativeAlarmManager alarmMgr;
    public final NativeDeviceCapabilityManager capMgr;
    public final String sdkVersion;
    public final String resPath;

    public Pal(Context context, Client httpClient, TLDeviceCapabilityListener deviceCapabilityListener) {
        this.cpuMgr = new CpuManager(context);
        // capMgr is created before locMgr, and cpuMgr before alarmMgr, because each later manager
        // receives the earlier instance.
        this.capMgr = new NativeDeviceCapabilityManager(context, deviceCapabilityListener);
        this.snsrMgr = new NativeSensorManager(context);
        this.fncMgr = new AndroidFenceManager(context);
        this.locMgr = new NativeLocationManager(context, this.capMgr);
        this.motMgr = new NativeMotionManager();
        this.conMgr = new NativeConnectivityManager(context);
        this.alarmMgr = new NativeAlarmManager(context, this.cpuMgr);
        this.httpClient = httpClient;
        // This is the absolute path of the app's private files directory.
        this.resPath = context.getFilesDir().getAbsolutePath();
        this.sdkVersion = "22.1.23062602";
    }

    /**
     * Only the fence, alarm, connectivity and capability managers are shut down here. The CPU,
     * sensor, location and motion managers and the HTTP client are left as they are.
     */
    public void OnDestroy() {
        this.fncMgr.OnDestroy();
        this.alarmMgr.OnDestroy();
        this.conMgr.OnDestroy();
        this.capMgr.OnDestroy();
    }
}
