package app.listeners;

import android.location.Location;
import android.net.Uri;

/**
 * Listener of the attachment picker (AttachmentMenu): a picked or captured image, the start of a
 * location request, and the location to send once it is known.
 */
public abstract class Preconditions {
    public abstract void onImageSelected(Uri uri);

    public abstract void onLocationRequested();

    public abstract void sendLocationMessage(Location location, String message);
}
