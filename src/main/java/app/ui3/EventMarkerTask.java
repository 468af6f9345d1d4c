/*
 * Runs one of two kinds of UI work, chosen by kind. Kinds 0 to 2 widen a child widget's touch
 * area: payload is the parent view and callback is the child. Any other kind rebuilds a trip's
 * event markers on the map. In that case state is a TripUpdatePoster carrying the trip, the detail
 * views and the host, payload is the event list, and callback is the activity. For each event of a
 * known type, the marker branch picks the list that counts it and draws a speed route where
 * needed. It then renders a tinted marker icon to a bitmap, adds the marker hidden, and reveals
 * only the selected one. The per-type counts go into five labels at the end.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.datamodel.BWTrip;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivaren.apis.objects.TLTelematicsEvent;
import com.mivaren.apis.objects.TLTelematicsEventType;

import java.util.ArrayList;

import app.ui.BaseFragmentActivity;
import androidx.core.content.ContextCompat;
import app.dialogs.DialogUtils;

public final class EventMarkerTask implements Runnable {
    /**
     * Read only in the marker branch, where it must be a TripUpdatePoster.
     */
    public final Object state;
    /**
     * For kinds 0 to 2 a View; otherwise an ArrayList of TLTelematicsEvent.
     */
    public final Object payload;
    /**
     * For kinds 0, 1 and 2 a CheckBox, ImageButton or TextView respectively; in the marker branch
     * it must be a BaseFragmentActivity.
     */
    public final KeyEvent.Callback callback;
    public final int kind;

    public EventMarkerTask(Object state, Object payload, KeyEvent.Callback callback, int kind) {
        this.state = state;
        this.payload = payload;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // getHitRect gives the parent view's bounds. TouchDelegate then forwards touches
                // inside that rect on this view to the child passed as callback.
                Rect delegate = new Rect();
                View view = (View) payload;
                view.getHitRect(delegate);
                view.setTouchDelegate(new TouchDelegate(delegate, (CheckBox) callback));
                break;
            }
            case 1: {
                Rect delegate = new Rect();
                View view = (View) payload;
                view.getHitRect(delegate);
                view.setTouchDelegate(new TouchDelegate(delegate, (ImageButton) callback));
                break;
            }
            case 2: {
                Rect delegate = new Rect();
                View view = (View) payload;
                view.getHitRect(delegate);
                view.setTouchDelegate(new TouchDelegate(delegate, (TextView) callback));
                break;
            }
            default: {
                TripUpdatePoster poster = (TripUpdatePoster) state;
                BWTrip trip = poster.trip;
                TripDetailViews views = poster.views;
                // Work runs only while the poster's trip is still the one the views show. An
                // update for a different trip falls through and changes nothing.
                if (trip == views.trip) {
                    GoogleMap tripDetail = views.mapHelper;
                    // With no map, the lists, markers and labels are left as they were.
                    if (tripDetail == null) break;
                    // Runs before the loop adds any marker or route to the lists whose sizes fill
                    // the labels below.
                    views.clearLists();
                    for (TLTelematicsEvent event : (ArrayList<TLTelematicsEvent>) payload) {
                        // An event is selected when its Id equals the host's selectedIndex. Every
                        // other event's marker and route stay hidden.
                        boolean selected = poster.host.selectedIndex == event.Id();
                        ArrayList list;
                        // The event type picks the list that counts the marker. LEFT and RIGHT
                        // share noteList, so labelThree counts turns of both directions. Any
                        // unlisted type skips the event entirely, with no marker and no count.
                        switch (event.Type()) {
                            case ACCEL: {
                                list = views.stopsList;
                                break;
                            }
                            case BRAKE: {
                                list = views.photoList;
                                break;
                            }
                            case LEFT:
                            case RIGHT: {
                                list = views.noteList;
                                break;
                            }
                            case SPEED: {
                                list = views.expenseList;
                                // Speed events also draw their MapPoints as a 7-pixel red line.
                                // Every route is kept in routeList, but only the selected event's
                                // route is visible.
                                PolylineOptions lineOptions = new PolylineOptions();
                                ArrayList<LatLng> latLng = DialogUtils.toLatLngs(event.MapPoints());
                                lineOptions.addAll(latLng);
                                lineOptions.width(7.0F);
                                lineOptions.color(ContextCompat.getColor((BaseFragmentActivity) callback, R.color.red));
                                Polyline polyline = tripDetail.addPolyline(lineOptions);
                                // Only the selected event's route is visible.
                                polyline.setVisible(selected);
                                views.routeList.add(polyline);
                                break;
                            }
                            case PHONE: {
                                list = views.phoneList;
                                break;
                            }
                            default:
                                continue;
                        }
                        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) callback;
                        LatLng latLng = new LatLng(event.Latitude(), event.Longitude());
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        LayoutInflater inflater = (LayoutInflater) baseFragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        int markerLayout = R.layout.event_marker;
                        // The layout is inflated with no parent, because it is never attached. It
                        // is only measured, laid out and drawn into a bitmap below.
                        View view = inflater.inflate(markerLayout, null);
                        double severity = event.Severity();
                        // Three colour bands by severity: below about 2.6 uses event_color_0, from
                        // there below about 3.84 uses event_color_1, and above that event_color_2.
                        // For example, severity 3.0 gets event_color_1 and 4.0 gets event_color_2.
                        int color = severity < 2.5999999046325684 ? ContextCompat.getColor(baseFragmentActivity, R.color.event_color_0) : severity < 3.8399999141693115 ? ContextCompat.getColor(baseFragmentActivity, R.color.event_color_1) : ContextCompat.getColor(baseFragmentActivity, R.color.event_color_2);
                        Drawable mutate = DialogUtils.tintDrawable(ContextCompat.getDrawable(baseFragmentActivity, R.drawable.event_marker_background), color);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_background);
                        imageView.setImageDrawable(mutate);
                        TLTelematicsEventType type = event.Type();
                        ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_event);
                        // No default is needed, since only the six types kept by the first switch
                        // reach this point. Each of them gets its own icon.
                        switch (type) {
                            case ACCEL: {
                                imageView2.setImageDrawable(ContextCompat.getDrawable(baseFragmentActivity, R.drawable.event_accel));
                                break;
                            }
                            case BRAKE: {
                                imageView2.setImageDrawable(ContextCompat.getDrawable(baseFragmentActivity, R.drawable.event_brake));
                                break;
                            }
                            case LEFT: {
                                imageView2.setImageDrawable(ContextCompat.getDrawable(baseFragmentActivity, R.drawable.event_turn_left));
                                break;
                            }
                            case RIGHT: {
                                imageView2.setImageDrawable(ContextCompat.getDrawable(baseFragmentActivity, R.drawable.event_turn_right));
                                break;
                            }
                            case SPEED: {
                                imageView2.setImageDrawable(ContextCompat.getDrawable(baseFragmentActivity, R.drawable.event_speed));
                                break;
                            }
                            case PHONE: {
                                imageView2.setImageDrawable(ContextCompat.getDrawable(baseFragmentActivity, R.drawable.event_phone));
                                break;
                            }
                        }
                        DisplayMetrics displayMetrics = baseFragmentActivity.getResources().getDisplayMetrics();
                        // Raw pixel counts carry no mode bits, so they act as UNSPECIFIED measure
                        // specs. The view takes its natural size, which then sets the bitmap size.
                        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
                        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
                        int measuredWidth = view.getMeasuredWidth();
                        int measuredHeight = view.getMeasuredHeight();
                        // Drawing the laid-out view onto a bitmap-backed canvas turns the inflated
                        // layout into the marker icon.
                        Bitmap createBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                        view.draw(new Canvas(createBitmap));
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createBitmap));
                        Marker marker = tripDetail.addMarker(markerOptions);
                        // The marker carries its event, so a tap on it can tell which event it is.
                        marker.setTag(event);
                        // Each marker starts hidden and goes into its type list whether shown or
                        // not, so the counts include unselected events.
                        marker.setVisible(false);
                        list.add(marker);
                        if (!selected) continue;
                        // Only the marker whose Id matches the host's selected event is shown, with
                        // its info window open.
                        marker.setVisible(true);
                        marker.showInfoWindow();
                    }
                    // Each label shows one list's size, counting every event of that kind in this
                    // payload. labelFour counts speed events.
                    views.labelOne.setText(String.valueOf(views.stopsList.size()));
                    views.labelTwo.setText(String.valueOf(views.photoList.size()));
                    views.labelThree.setText(String.valueOf(views.noteList.size()));
                    views.labelFour.setText(String.valueOf(views.expenseList.size()));
                    views.labelFive.setText(String.valueOf(views.phoneList.size()));
                    break;
                }
            }
        }
    }
}
