/*
 * Shows a map snapshot for a point given in the fragment arguments. The arguments also set the
 * background colour and padding. The snapshot is requested from the host MapBaseActivity only once
 * the fragment's width and height are positive. If they are not yet known at bind time, a
 * global-layout listener is registered on the image view.
 */
package app.ui3;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.service.ServiceFactory;
import app.overlays.PointSnapshotRequest;
import app.ui.MapBaseActivity;
import app.compat.ColorResolver;

import com.talvolia.R;

public final class MapFragment extends BaseFragment {

	// --------------------------------------------------------------------------------------------
	// Fragment methods

	@Override
	public int getLayoutId() {
		return R.layout.fragment_map;
	}

	@Override
	public void bindViews(ServiceFactory services, View rootView) {
		this.rootView = (LinearLayout) rootView.findViewById(R.id.root_view);
		imageView = (ImageView) rootView.findViewById(R.id.image_view);

		applyArgumentsStyling();

		// Width and height start at 0, so on a first bind the layout listener is registered.
		if (this.height <= 0 || this.width <= 0) {
			ViewTreeObserver observer = this.imageView.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewSizeListener(this, 1));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void applyArgumentsStyling() {
		Bundle now = getArguments();
		if (now == null) {
			return;
		}
		// Missing keys fall back to a clear background and zero padding.
		int backgroundRes = now.getInt("KeyBackgroundColorRes", R.color.clear);
		int paddingStart = now.getInt("KeyPaddingStart", 0);
		int paddingTop = now.getInt("KeyPaddingTop", 0);
		int paddingEnd = now.getInt("KeyPaddingEnd", 0);
		int paddingBottom = now.getInt("KeyPaddingBottom", 0);
		rootView.setBackgroundColor(ColorResolver.resolve(requireContext(), backgroundRes));
		// Padding arguments are in dp and are scaled by screen density, with the fraction dropped
		// by the int cast. For example, 15 at density 1.5 gives 22 px.
		float scale = getResources().getDisplayMetrics().density;
		rootView.setPadding((int)(paddingStart * scale),(int)(paddingTop * scale),(int)(paddingEnd * scale),(int)(paddingBottom * scale));
		// Styling is applied even when the size is unknown, but the snapshot request needs both
		// dimensions to be positive.
		if (this.height <= 0 || this.width <= 0) {
			return;
		}

		// A missing coordinate defaults to 0.0.
		double lat = now.getDouble("KeyLat", 0.0);
		double lng = now.getDouble("KeyLng", 0.0);
		BitmapCallback cb = new BitmapCallback(this, lat, lng);
		PointSnapshotRequest builder = new PointSnapshotRequest(lat, lng, this.width, this.height, cb);
		// The host must be a MapBaseActivity, or this cast throws ClassCastException.
		MapBaseActivity activity = (MapBaseActivity) requireActivity();
		activity.loadOverlay(builder);
	}

	public LinearLayout rootView;
	public ImageView imageView;
	public int width = 0;
	public int height = 0;
}
