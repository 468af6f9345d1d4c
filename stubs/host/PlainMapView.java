package host;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

/**
 * Stand-in for the map renderer's view (the Maps SDK draws tiles and overlays with a renderer it
 * loads from the Play services APK, which the host lacks): a plain view that draws the in-memory
 * map of ShadowGoogleMap around its camera in Web Mercator: a blank land colour (no tiles), the
 * visible polylines, the visible markers with their icons (a red dot where none is set), the open
 * info window's title and the my-location dot. It takes no gestures.
 */
public class PlainMapView extends View {
    private static final int LAND = 0xFFEAE6DF;
    private static final int PIN = 0xFFE53935;
    private static final int MY_LOCATION = 0xFF1E88E5;

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PlainMapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        ShadowGoogleMap.shadow(map).attach(this);
    }

    /** Puts the map's plain view into a map container (a map fragment's view or a MapView), once. */
    static void showIn(ViewGroup frame, GoogleMap map) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof PlainMapView) {
                return;
            }
        }
        frame.addView(new PlainMapView(frame.getContext(), map), 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Web Mercator: longitude to 0..1 from west to east. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator: latitude to 0..1 from north to south. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private PointF toScreen(LatLng point, CameraPosition camera, float density) {
        double scale = 256 * Math.pow(2, camera.zoom) * density;
        double dx = x(point.longitude) - x(camera.target.longitude);
        dx -= Math.rint(dx); // the short way round the world
        double dy = y(point.latitude) - y(camera.target.latitude);
        return new PointF((float) (getWidth() / 2.0 + dx * scale), (float) (getHeight() / 2.0 + dy * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ShadowGoogleMap model = ShadowGoogleMap.shadow(map);
        CameraPosition camera = model.camera;
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(LAND);
        canvas.save();
        canvas.rotate(-camera.bearing, getWidth() / 2f, getHeight() / 2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : model.polylines) {
            ShadowPolyline polyline = ShadowPolyline.shadow(line);
            if (!polyline.visible || polyline.points.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < polyline.points.size(); i++) {
                PointF at = toScreen(polyline.points.get(i), camera, density);
                if (i == 0) {
                    path.moveTo(at.x, at.y);
                } else {
                    path.lineTo(at.x, at.y);
                }
            }
            paint.setColor(polyline.color);
            paint.setStrokeWidth(polyline.width);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker each : model.markers) {
            ShadowMarker marker = ShadowMarker.shadow(each);
            if (!marker.visible) {
                continue;
            }
            PointF at = toScreen(marker.position, camera, density);
            Drawable icon = marker.icon != null ? ShadowBitmapDescriptorFactory.drawable(marker.icon, getContext()) : null;
            float top;
            if (icon != null) {
                int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : Math.round(24 * density);
                int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : Math.round(24 * density);
                int left = Math.round(at.x - marker.anchorU * width);
                top = Math.round(at.y - marker.anchorV * height);
                icon.setBounds(left, (int) top, left + width, (int) top + height);
                icon.setAlpha(Math.round(marker.alpha * 255));
                icon.draw(canvas);
            } else {
                float radius = 6 * density;
                paint.setColor(PIN);
                paint.setAlpha(Math.round(marker.alpha * 255));
                canvas.drawCircle(at.x, at.y - radius, radius, paint);
                top = at.y - 2 * radius;
            }
            if (model.infoWindow == each && marker.title != null) {
                paint.setColor(0xFF000000);
                paint.setTextSize(14 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(marker.title, at.x, top - 4 * density, paint);
            }
        }
        if (model.myLocationEnabled) {
            Location here = FusedLocationStandIn.lastLocation(getContext());
            if (here != null) {
                PointF at = toScreen(new LatLng(here.getLatitude(), here.getLongitude()), camera, density);
                paint.setColor(MY_LOCATION);
                canvas.drawCircle(at.x, at.y, 7 * density, paint);
            }
        }
        canvas.restore();
    }
}
