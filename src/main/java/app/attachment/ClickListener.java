/*
 * Handles a tap on one attachment button: the popup is dismissed, then the action starts at once
 * if its permission is held, or the fragment requests it with the code that
 * onRequestPermissionsResult maps back to the same action.
 */
package app.attachment;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class ClickListener implements View.OnClickListener {

    public final AttachmentMenu owner;
    /**
     * 0 is camera, 1 gallery, and any other value location.
     */
    public final int  index;


    public ClickListener(AttachmentMenu menu, int index) {
        this.index = index;
        this.owner = menu;
    }


    @Override
    public final void onClick(View view) {
        int index = this.index;
        AttachmentMenu owner = this.owner;
        switch (index) {
            case 0: {
                owner.popup.dismiss();
                // Re-read because the weakly held fragment may already be gone; then the tap does
                // nothing.
                Fragment fragment = (Fragment) owner.fragmentRef.get();
                if (fragment != null) {
                    if (AttachmentMenu.hasPermissions(fragment, "android.permission.CAMERA")) {
                        owner.launchCamera();
                    } else {
                        // 1101 must match the camera case in onRequestPermissionsResult.
                        fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 1101);
                    }
                }
                return;
            }
            case 1: {
                owner.popup.dismiss();
                Fragment fragment = (Fragment) owner.fragmentRef.get();
                if (fragment != null) {
                    String strArr[] = new String[1];
                    String str = strArr[0] = AttachmentMenu.storagePermission;
                    if (AttachmentMenu.hasPermissions(fragment, strArr)) {
                        owner.openGallery();
                    } else {
                        // Requests the same API-dependent permission that was checked.
                        fragment.requestPermissions(new String[]{str}, 1102);
                    }
                }
                return;
            }
            default: {
                owner.popup.dismiss();
                Fragment fragment = (Fragment) owner.fragmentRef.get();
                if (fragment != null) {
                    if (AttachmentMenu.hasPermissions(fragment, "android.permission.ACCESS_FINE_LOCATION")) {
                        owner.fetchLocation();
                    } else {
                        fragment.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1103);
                    }
                }
            }
        }

    }
}
