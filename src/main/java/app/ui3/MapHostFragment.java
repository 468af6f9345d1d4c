/*
 * Map fragment that lays a TouchInterceptLayout, built with this fragment and its activity, over
 * the view that SupportMapFragment creates.
 */
package app.ui3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class MapHostFragment extends SupportMapFragment {
    public MapFragmentListener mapHelper;

    @Override // com.google.android.gms.maps.SupportMapFragment, androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The root view is cast to ViewGroup so a child can be added to it. The overlay is added
        // after the existing map content and sized to fill the parent in both directions.
        ViewGroup layout = (ViewGroup) view;
        layout.addView(new TouchInterceptLayout(this, getActivity()), new ViewGroup.LayoutParams(-1, -1));
        return view;
    }

    @Override // com.google.android.gms.maps.SupportMapFragment, androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
    }
}
