/*
 * Builds a popup of attachment buttons for a fragment and runs the chosen action: photographing
 * into a new file, picking an image, or reading the last known location. ClickListener checks the
 * needed permission and either starts the action here or asks the fragment to request it. The
 * fragment must then route its results back to onRequestPermissionsResult and onActivityResult,
 * which resume the action or pass the image URI to the listener. The fragment is held weakly, so
 * each action re-reads it and returns once it is gone.
 */
package app.attachment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.listeners.Preconditions;

import com.talvolia.R;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ui3.MediaSender;

import app.compat.ColorResolver;
import app.compat.DrawableLoader;

import app.core.MultiTypeHandler;

public final class AttachmentMenu {

    /**
     * Gallery read permission, chosen once per process by API level: READ_MEDIA_IMAGES from API
     * 33, READ_EXTERNAL_STORAGE below.
     */
    public static final String storagePermission;
    public final Preconditions listener;
    public PopupWindow popup;
    public WeakReference fragmentRef = new WeakReference((Object) null);
    /**
     * Content URI of the file handed to the camera app; onActivityResult reports this for request
     * 201 instead of reading the result intent.
     */
    public Uri cameraImageUri;
    /**
     * Kept so fetchLocation can disable it while a lookup runs.
     */
    public LinearLayout locationButton;


    static {
        String READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 33) {
            READ_EXTERNAL_STORAGE = "android.permission.READ_MEDIA_IMAGES";
        } else {
            READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        }
        storagePermission = READ_EXTERNAL_STORAGE;
    }


    /**
     * Wiring happens only when the fragment has an activity; otherwise popup and locationButton
     * stay null. Example: buttons = 5 (binary 101) shows gallery and location and hides the
     * camera.
     */
    public AttachmentMenu(Fragment fragment, int buttons, MediaSender mediaSender) {
        LinearLayout menuView;
        LinearLayout button;
        LinearLayout hiddenButton;
        boolean showCamera;
        boolean showGallery;
        boolean showLocation;
        FragmentActivity activity;
        this.fragmentRef = new WeakReference(fragment);
        this.listener = mediaSender;

        activity = fragment.getActivity();
        if (activity != null) {
            Object lock = ColorResolver.lock;
            menuView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_attachment_dropdown_menu, null);
            // -2 is WRAP_CONTENT for both sides, and true makes the popup focusable.
            PopupWindow popupWindow = new PopupWindow(menuView, -2, -2, true);
            this.popup = popupWindow;
            popupWindow.setOutsideTouchable(true);
            this.popup.setBackgroundDrawable(DrawableLoader.getDrawable(activity, R.drawable.xdk_ui_popup_background));
            // Bit 1 shows the gallery button, bit 2 the camera button, bit 4 the location button.
            showGallery = (buttons & 1) != 0;
            showCamera = (buttons & 2) != 0;
            showLocation = (buttons & 4) != 0;
            button = menuView.findViewById(R.id.button_camera);
            if (showCamera) {
                // Indexes 0, 1 and 2 select the camera, gallery and location branches of
                // ClickListener.
                button.setOnClickListener(new ClickListener(this, 0));
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
            button = menuView.findViewById(R.id.button_gallery);
            if (showGallery) {
                button.setOnClickListener(new ClickListener(this, 1));
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
            button = menuView.findViewById(R.id.button_location);
            this.locationButton = button;
            if (showLocation) {
                button.setOnClickListener(new ClickListener(this, 2));
                this.locationButton.setVisibility(View.VISIBLE);
            } else {
                hiddenButton = this.locationButton;
                hiddenButton.setVisibility(View.GONE);
            }
        }


    }


    /**
     * True only when every non-empty name passes; empty names are skipped, so no names gives true,
     * while a fragment without a context gives false. Any nonzero check result counts as not
     * granted.
     */
    public static boolean hasPermissions(Fragment fragment, String... strArr) {
        Context context = fragment.getContext();
        if (context == null) {
            return false;
        }
        for (String str : strArr) {
            if (!TextUtils.isEmpty(str)) {
                if (ColorResolver.checkPermission(context, str) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void fetchLocation() {
        Fragment fragment = (Fragment) this.fragmentRef.get();
        if (fragment == null) {
            return;
        }
        // Disabled before the context check, so an early return still leaves it disabled.
        this.locationButton.setEnabled(false);
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Preconditions preconditions = this.listener;
        if (preconditions != null) {
            preconditions.onLocationRequested();
        }
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        try {
            // MultiTypeHandler handles the completed task; a SecurityException thrown here is
            // ignored.
            client.getLastLocation().addOnCompleteListener(new MultiTypeHandler(this, fragment, 20));
        } catch (SecurityException securityException) {
        }
    }

    /**
     * Request 201 is the camera and 202 the gallery; only -1, RESULT_OK, with a listener present
     * reports a URI, and other codes do nothing.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Preconditions listener = this.listener;
        if (requestCode != 201) {
            if (requestCode != 202) {
                return;
            }
            if (resultCode == -1 && listener != null) {
                listener.onImageSelected(intent.getData());
                return;
            }
            return;
        }
        if (resultCode == -1 && listener != null) {
            Uri uri = this.cameraImageUri;
            listener.onImageSelected(uri);
        }
    }

    /**
     * Resumes the action whose request ClickListener made, when the first result is 0,
     * PERMISSION_GRANTED. The camera case demands exactly one result; the others accept any
     * non-empty array.
     */
    public final void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1101:
                if (grantResults.length == 1 && grantResults[0] == 0) {
                    launchCamera();
                }
                break;
            case 1102:
                if (grantResults.length != 0 && grantResults[0] == 0) {
                    openGallery();
                }
                break;
            case 1103:
                if (grantResults.length != 0 && grantResults[0] == 0) {
                    fetchLocation();
                }
                break;
            default:
                break;
        }
    }


    public final void showAsDropDown(View view) {
        PopupWindow popupWindow = this.popup;
        LinearLayout linearLayout = (LinearLayout) popupWindow.getContentView();
        // Both specs are UNSPECIFIED, so this yields the menu's natural height before it is shown.
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        // The negative offset lifts the popup above the anchor: a 300 px menu over a 48 px anchor
        // gives yoff -348, so the menu's bottom meets the anchor's top.
        popupWindow.showAsDropDown(view, 0, -linearLayout.getMeasuredHeight() - view.getHeight());
    }

    public final void launchCamera() {
        Fragment fragment = (Fragment) this.fragmentRef.get();
        if (fragment == null) {
            return;
        }
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        File file = null;
        // createTempFile adds a unique number between this prefix and .jpg, so two shots in one
        // second still get distinct files.
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String strB = "camera_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + "_";
        try {
            // If no file can be created, the camera is not launched and nothing is reported.
            file = File.createTempFile(strB, ".jpg", externalFilesDir);
        } catch (IOException e) {
        }
        if (file != null) {
            // The authority is the package name plus .file_provider; getUriForFile throws unless
            // it matches a declared provider.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".file_provider", file);
            this.cameraImageUri = uri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            try {
                fragment.startActivityForResult(intent, 201);
            } catch (Exception e2) {
                // If the capture intent cannot be started, the empty file is removed.
                file.delete();
            }
        }
    }

    public final void openGallery() {
        Fragment fragment = (Fragment) this.fragmentRef.get();
        if (fragment == null) {
            return;
        }
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Intent intent;
        // From API 24 any openable image is requested through GET_CONTENT; older levels pick from
        // the MediaStore images collection.
        if (Build.VERSION.SDK_INT >= 24) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        fragment.startActivityForResult(Intent.createChooser(intent, context.getString(R.string.gallery_sender_chooser)), 202);
    }
}
