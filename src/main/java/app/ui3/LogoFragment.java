/*
 * Shows a logo: bindViews asks Picasso to load the theme service's logoUrl into the image view,
 * showing the bundled logo drawable while the image loads. The lifecycle overrides only call the
 * base class.
 */
package app.ui3;

import android.view.View;
import android.widget.ImageView;

import app.service.ServiceFactory;

import com.talvolia.R;
import com.squareup.picasso.Picasso;

public class LogoFragment extends BaseFragment {

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        ImageView bmImage = view.findViewById(R.id.image_view_logo);
        Picasso.get().load(getThemeService().logoUrl).placeholder(R.drawable.logo).into(bmImage);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_logo;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
