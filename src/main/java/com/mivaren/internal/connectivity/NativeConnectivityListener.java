/*
 * Wraps a native connectivity listener handle so Java code can forward ConnectivityInfo updates to
 * it through OnChange. Ordering in compareTo is decided by native code, and finalization releases
 * the native side through FreeNative.
 */
package com.mivaren.internal.connectivity;

// Wrapper around native listener class
public final class NativeConnectivityListener implements Comparable {
  long		nativeHandle;

  public NativeConnectivityListener(long inNativeHandle) {
    nativeHandle = inNativeHandle;
  }

  @Override
  public void finalize() throws Throwable {
    FreeNative();
    super.finalize();
  }

  private native void FreeNative();
  private native void NativeOnChange(long handle, ConnectivityInfo info);
  private native int  NativeCompare(NativeConnectivityListener listener);

  public void  OnChange(ConnectivityInfo info) {
    NativeOnChange(nativeHandle, info);
  }

  @Override
  public int   compareTo(Object o) {
    return NativeCompare((NativeConnectivityListener) o);
  }
}
