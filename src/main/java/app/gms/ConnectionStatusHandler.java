/*
 * Task that forwards a connection status to its owning GmsClient's callback: handleResult passes
 * the given status through, while handleSuccess reports SUCCESS and returns true.
 */
package app.gms;

import status.ConnectionStatus;

public final class ConnectionStatusHandler extends ClientCallbackTask {
   public final GmsClient owner;

   public ConnectionStatusHandler(GmsClient owner, int startId) {
      super(owner, startId, null);
      this.owner = owner;
   }

   @Override
   public final void handleResult(ConnectionStatus result) {
      GmsClient client = this.owner;
      client.callback.onResult(result);
      System.currentTimeMillis();
   }

   @Override
   public final boolean handleSuccess() {
      this.owner.callback.onResult(ConnectionStatus.SUCCESS);
      return true;
   }
}
