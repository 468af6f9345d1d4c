/*
 * Fragment that unwraps a location list and a marker location from its arguments and, once its
 * child map is ready, hands them to a MapReadyCallback in mode 0.
 */
package app.loma;

import android.view.View;

import com.talvolia.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.mivaren.apis.objects.TLLocation;

import app.model.ParcelableWrapper;
import app.service.ServiceFactory;
import app.ui3.BaseFragment;

public class BannerMapFragment extends BaseFragment {
   @Override
   public final void bindViews(ServiceFactory services, View view) {
      // Both argument keys must be present: a missing one yields a null wrapper, and the value
      // read below then throws.
      ParcelableWrapper listWrapper = (LocationListParcelable)this.getArguments().getParcelable("keyLomaList");
      ParcelableWrapper locationWrapper = (LocationParcelable)this.getArguments().getParcelable("keyMarkerLocation");
      LocationList locations = (LocationList)listWrapper.value;
      TLLocation markerLocation = (TLLocation)locationWrapper.value;
      SupportMapFragment mapFragment = (SupportMapFragment)this.getChildFragmentManager().findFragmentById(R.id.loma_view_map);
      mapFragment.getMapAsync(new MapReadyCallback(this, locations, markerLocation, mapFragment, 0));
   }

   @Override
   public final int getLayoutId() {
      return R.layout.loma_fragment_banner_map;
   }
}
