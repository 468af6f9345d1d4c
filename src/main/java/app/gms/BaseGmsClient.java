/*
 * Base type for clients that are binder stubs and implement RemoteAccessor, with DEFAULT_FLAGS
 * fixed at zero.
 */
package app.gms;

import binder.BinderStub;

public abstract class BaseGmsClient extends BinderStub implements RemoteAccessor {
   public static final int DEFAULT_FLAGS;

   static {
      DEFAULT_FLAGS = 0;
   }

   protected BaseGmsClient() {
      super(null, 0);
   }
}
