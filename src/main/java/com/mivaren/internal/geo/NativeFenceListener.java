/*
 * Wraps a native fence listener handle: OnEvent forwards FenceEvent objects to native code with
 * that handle, compareTo orders wrappers by native comparison, and finalization releases the
 * native side.
 */
package com.mivaren.internal.geo;

// Wrapper around native listener class
public final class NativeFenceListener implements Comparable {
  private static final String LOG_AREA = "NativeFenceListener";
  private long handle;

  public NativeFenceListener(long iHandle) {
    handle = iHandle;
  }

  @Override
  public void finalize() throws Throwable {
    FreeNative();
    super.finalize();
  }

  @Override
  public int compareTo(Object other) {
    return NativeCompare((NativeFenceListener) other);
  }

  public void OnEvent(FenceEvent e) {
    NtvOnEvent(handle, e);
  }

  private native void FreeNative();

  private native int NativeCompare(NativeFenceListener l);

  private native void NtvOnEvent(long handle, FenceEvent event);
}
