package com.mivaren.internal.permission;

/**
 * Told when the permission a PermissionManager watches is granted or revoked.
 */
public interface PermissionListener {
    void onPermissionUpdate(PermissionManager permission, boolean granted);
}
