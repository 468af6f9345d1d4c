package app.ui3;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.R;
import com.squareup.picasso.Picasso;

import app.ui4.Fonts;
import app.service.ServiceFactory;

/**
 * The fragment must be created with arguments, or getArguments() returns null. A missing
 * "keyLineOneText" shows an empty first line, and lines two and three keep their layout text.
 */
public class TripCardPlaceholderFragment extends BaseFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.tt_fragment_trip_card_place_holder;
    }

    @Override
    public final void bindViews(ServiceFactory serviceFactory, View rootView) {
        // set the typeface
        Typeface customTypeFace = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        // Show a logo using Picasso's Library
        ImageView logo = rootView.findViewById(R.id.logo);
        // The bundled logo shows until the themed logo URL finishes loading, and stays if that
        // load fails.
        Picasso.get().load(getThemeService().logoUrl)
                .placeholder(R.drawable.logo).into(logo);


        // Apply the typeface to the text lines
        TextView firstLine = rootView.findViewById(R.id.text_view_1);
        firstLine.setTypeface(customTypeFace);

        TextView secondLine = rootView.findViewById(R.id.text_view_2);
        secondLine.setTypeface(customTypeFace);

        TextView thirdLine = rootView.findViewById(R.id.text_view_3);
        thirdLine.setTypeface(customTypeFace);

        // Read the first line from the arguments
        String lineOne = getArguments().getString("keyLineOneText");

        // Show the first line
        firstLine.setText(lineOne);

    }

}
