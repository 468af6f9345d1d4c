/*
 * Pool of up to 12 reusable objects whose acquire and release run under one lock, so several
 * threads can share it. acquire returns null when the pool is empty, and release returns false
 * when it is full.
 */
package app.sync2;

import androidx.core.util.Pools;

public final class SyncCache extends Pools.SimplePool {
   public final Object lock = new Object();

   public SyncCache() {
      super(12);
   }

   @Override
   public final Object acquire() {
      synchronized(this.lock) {
         return super.acquire();
      }
   }

   @Override
   public final boolean release(Object item) {
      synchronized(this.lock) {
         return super.release(item);
      }
   }
}
