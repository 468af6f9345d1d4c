/*
 * Contract for a device link that lists devices, reports status, sends strings and disconnects.
 */
package app.connection;

import app.gms.ButtonClickListener;

import java.util.Set;

public interface Connection {
    Set getDevices();

    void send(String str);

    int getStatus();

    void disconnect();

    void setListeners(ButtonClickListener listener, Set set);

    boolean isConnected();
}
