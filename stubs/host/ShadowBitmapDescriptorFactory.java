package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the renderer's bitmap-descriptor factory (which MapsInitializer loads from the Play
 * services APK the host lacks): a descriptor carries the bitmap or the resource id it was made
 * from, and PlainMapView draws it as the marker's icon.
 */
@Implements(BitmapDescriptorFactory.class)
public class ShadowBitmapDescriptorFactory {

    @Implementation
    protected static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        return new BitmapDescriptor(ObjectWrapper.wrap(image));
    }

    @Implementation
    protected static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
    }

    /** The icon a descriptor stands for, from the app's resources where it names one. */
    static Drawable drawable(BitmapDescriptor descriptor, Context context) {
        Object source = ObjectWrapper.unwrap(descriptor.zza());
        if (source instanceof Bitmap) {
            return new BitmapDrawable(context.getResources(), (Bitmap) source);
        }
        return context.getDrawable((Integer) source);
    }
}
