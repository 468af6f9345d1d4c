/*
 * Tracks whether any internet-capable Wi-Fi or cellular network is up and pushes the result to
 * native listeners. The constructor registers NetCallBack with the system. Its callbacks keep the
 * networks set current and rerun checkCapabilities, which recomputes the two cached state fields
 * and hands a fresh snapshot to InformListeners. Register and Unregister wrap native handles and
 * edit the lock-guarded listener TreeSet, and a new listener gets the current snapshot at once.
 * OnDestroy ends the system callback.
 */
package com.mivaren.internal.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.mivaren.apis.util.TLDiag;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

public final class NativeConnectivityManager {

  private static final String LOG_AREA = "NativeConnectivityManager";
  private final ConnectivityManager                           connectivityManager;
  private final ReentrantLock                                 lock;
  /**
   * Ordered by NativeConnectivityListener.compareTo, so two wrappers that the native comparison
   * ranks equal count as one entry.
   */
  private final TreeSet<com.mivaren.internal.connectivity.NativeConnectivityListener> listeners;
  private final NetCallBack                                   networkCB;
  private boolean                                             connectivityAvailable;
  private int                                                 connectivityType;
  /**
   * Networks reported available and not yet lost, changed only by NetCallBack.
   */
  Set<Network> networks = new HashSet<>();

  public NativeConnectivityManager(Context inContext) {
    connectivityManager = (ConnectivityManager)inContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    lock      = new ReentrantLock();
    listeners = new TreeSet<>();
    networkCB = new NetCallBack();
    connectivityAvailable = false;
    connectivityType = ConnectivityInfo.TypeUnknown;

    // The request asks for internet capability on either transport; a network on Wi-Fi or on
    // cellular matches it.
    NetworkRequest.Builder builder = new NetworkRequest.Builder();
    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    //observe available and lost networks
    connectivityManager.registerNetworkCallback(builder.build(), networkCB);
  }

  @Override
  public void finalize() throws Throwable {
    connectivityManager.unregisterNetworkCallback(networkCB);
    super.finalize();
  }

  public class NetCallBack extends ConnectivityManager.NetworkCallback {
    private NetCallBack() {}

    @Override
    public void onAvailable(Network network) {
      TLDiag.d(LOG_AREA, "onAvailable: " + network.hashCode());
      networks.add(network);
      checkCapabilities();
    }

    @Override
    public void onLost(Network network) {
      TLDiag.d(LOG_AREA, "onLost: " + network.hashCode());
      networks.remove(network);
      checkCapabilities();
    }

    /**
     * Capability and link changes leave the networks set alone and only trigger a recount, so a
     * known network that gains or loses internet is still picked up.
     */
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
      TLDiag.d(LOG_AREA, "onCapabilitiesChanged: " + network.hashCode());
      checkCapabilities();
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
      TLDiag.d(LOG_AREA, "onLinkPropertiesChanged: " + network.hashCode());
      checkCapabilities();
    }

    /**
     * Rebuilds state from scratch on each call and skips networks whose capabilities come back
     * null. A transport counts only on a network that has internet, and Wi-Fi wins over cellular:
     * a Wi-Fi network without internet plus a cellular one with it gives connected true and
     * TypeCellular, and with no internet anywhere the type is TypeUnknown.
     */
    private void checkCapabilities() {
      TLDiag.d(LOG_AREA, "checkCapabilities: " + networks.size() + " network(s)");
      boolean connected = false;
      boolean wifi = false;
      boolean cellular = false;

      for (Network network : networks) {
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null)
          continue;
        boolean hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean hasWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        boolean hasCell = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        TLDiag.d(LOG_AREA, "checkCapabilities: " + network.hashCode() + ", internet = " + hasInternet + ", cell = "
              + hasCell + ", wifi = " + hasWifi);
        connected |= hasInternet;
        wifi |= (hasInternet && hasWifi);
        cellular |= (hasInternet && hasCell);
      }


      connectivityAvailable = connected;



      if (wifi)
        connectivityType = ConnectivityInfo.TypeWifi;
      else if (cellular) {
        connectivityType = ConnectivityInfo.TypeCellular;
      } else {
        connectivityType = ConnectivityInfo.TypeUnknown;
      }
      // Listeners are told on every callback, even when the computed state has not changed.
      InformListeners(QueryInfo());
    }
  }

  private void InformListeners(ConnectivityInfo info) {
    TLDiag.d(LOG_AREA, "InformListeners: " + info.connected + " type: " + info.type);

    // The lock stops Register and Unregister from changing the set during the loop; the native
    // OnChange calls run while it is held.
    lock.lock();
    for (NativeConnectivityListener l : listeners) {
        l.OnChange(info);
    }
    lock.unlock();
  }

  /**
   * Snapshot built only from the cached fields; mac and ssid keep their empty defaults.
   */
  public ConnectivityInfo  QueryInfo() {
    ConnectivityInfo  info = new ConnectivityInfo();

    info.connected = connectivityAvailable;
    info.type = connectivityType;

    return info;
  }

  public void  Register(long nativeHandle) {
    NativeConnectivityListener listener = new NativeConnectivityListener(nativeHandle);

    // Inform the new listener about the current state of the world
    int count;

    lock.lock();
    listeners.add(listener);
    count = listeners.size();
    lock.unlock();

    // The newcomer is told the current state outside the lock, after it is already in the set.
    listener.OnChange(QueryInfo());

    TLDiag.d(LOG_AREA, "Registering new listener " + count);
  }

  public void  Unregister(long nativeHandle) {
    // A fresh wrapper serves only as a search key: removal finds the stored entry through
    // NativeCompare, not by object identity.
    NativeConnectivityListener listener = new NativeConnectivityListener(nativeHandle);
    int count;

    lock.lock();
    listeners.remove(listener);
    count = listeners.size();
    lock.unlock();

    TLDiag.d(LOG_AREA, "Unregistering listener " + count);
  }

  public void OnDestroy() {
    connectivityManager.unregisterNetworkCallback(networkCB);
  }
}
