/*
 * Bridges Android service binding to a GmsClient. On connect it stores a broker proxy under the
 * client's serviceLock and posts message 7 carrying a ConnectionStatusHandler; on disconnect it
 * clears the proxy under the same lock and posts message 6. Both messages carry this connection's
 * startId as arg1.
 */
package app.gms;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class GmsServiceConnection implements ServiceConnection {
   public final GmsClient owner;
   public final int startId;

   public GmsServiceConnection(GmsClient owner, int startId) {
      this.owner = owner;
      this.startId = startId;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      // A null binder is handed to onBindingFailed instead of being wrapped.
      if(binder == null) {
         GmsClient.onBindingFailed(this.owner);
      } else {
         synchronized(this.owner.serviceLock) {
            GmsClient client = this.owner;
            // queryLocalInterface returns the broker object itself only when the service lives in
            // this process; otherwise the raw binder is wrapped in a new proxy.
            IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            client.serviceBroker = local != null && local instanceof ServiceBrokerProxy ? (ServiceBrokerProxy)local : new ServiceBrokerProxy(binder);
         }

         GmsClient client = this.owner;
         int startId = this.startId;
         ConnectionStatusHandler statusHandler = new ConnectionStatusHandler(client, 0);
         Handler handler = client.handler;
         handler.sendMessage(handler.obtainMessage(7, startId, -1, statusHandler));
      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      GmsClient client;
      synchronized(this.owner.serviceLock) {
         client = this.owner;
         client.serviceBroker = null;
      }

      Handler handler = client.handler;
      handler.sendMessage(handler.obtainMessage(6, this.startId, 1));
   }
}
