/*
 * Opens the Google Maps app at the latitude and longitude fixed at construction when the view is
 * clicked, starting the activity from the given fragment.
 */
package app.ui3;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class MapIntentClickListener implements View.OnClickListener {
    public final double _latitude;

    public final double _longitude;

    public final MapFragment _f_fragment;

    public MapIntentClickListener(MapFragment fragment, double lat, double lng){
        this._f_fragment = fragment;
        this._latitude = lat;
        this._longitude = lng;
    }

    @Override
    public final void onClick(View view){
        Fragment fragment = this._f_fragment;
        try {
            // With latitude 48.1 and longitude 11.5, this builds geo:0,0?q=48.1,11.5.
            Uri gmapsIntentUri = Uri.parse("geo:0,0?q=" + this._latitude + "," + this._longitude);
            Intent mapIntent = new Intent("android.intent.action.VIEW", gmapsIntentUri);
            // Only the Maps package may handle the intent. If no activity handles it,
            // startActivity throws and the catch below drops the error.
            mapIntent.setPackage("com.google.android.apps.maps");
            fragment.startActivity(mapIntent);
        } catch (Exception e){
            // Failure to open the maps app is ignored
        }
    }
}
