/*
 * Single-method listener that receives a ConnectionStatus, the role GmsClient's callback plays.
 */
package app.gms;

import status.ConnectionStatus;

public interface ResultCallback {
   void onResult(ConnectionStatus result);
}
