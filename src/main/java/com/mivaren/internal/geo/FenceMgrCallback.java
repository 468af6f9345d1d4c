/*
 * Reports a fence-update status code to native code, addressed by the handle given at
 * construction.
 */
package com.mivaren.internal.geo;

public final class FenceMgrCallback {
  private final long hndl;

  public FenceMgrCallback(long iHandle) {
    hndl = iHandle;
  }

  public void Callback(int status) {
    NtvFencesCallback(hndl, status);
  }

  private native void NtvFencesCallback(long handle, int status);
}
