package com.mivaren.internal.connectivity;

/** Structure returned from the ConnectivityManager containing all relevant connection
 * status information. */
public final class ConnectivityInfo {
  /**
   * Type codes carried in type. TypeUnknown means no Wi-Fi or cellular network with internet was
   * seen.
   */
  static final int TypeUnknown = -1;
  static final int TypeWifi = 1;
  static final int TypeCellular = 0;

  public boolean    connected = false;
  public int        type = TypeUnknown;
  public String     mac = "";     // MAC Address of WIFI connection (if available, else empty string)
  public String     ssid = "";
}
