/*
 * A section sub-header showing one line of text in Lato Bold. The text, uppercase flag, background
 * flag and height travel in the fragment's arguments: the factory methods set them and bindViews
 * reads them back. Because they live in the arguments bundle, they survive fragment re-creation.
 */
package app.ui3;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.service.ServiceFactory;
import app.ui4.Fonts;

import com.talvolia.R;

import java.util.Locale;

public class SubHeaderFragment extends BaseFragment {

    public static SubHeaderFragment create() {
        // Empty text, uppercase, the layout's own height and a transparent background.
        return newInstance(0, "", true, false);
    }

    public static SubHeaderFragment newInstance (int fragmentHeight, String text, boolean isUppercase, boolean isShowBackground) {
        SubHeaderFragment subHeaderFragment = new SubHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyText", text);
        bundle.putBoolean("keyIsUppercase", isUppercase);
        bundle.putBoolean("keyIsShowBackground", isShowBackground);
        bundle.putInt("keyFragmentHeight", fragmentHeight);
        subHeaderFragment.setArguments(bundle);
        return subHeaderFragment;
    }

    public static SubHeaderFragment createWithBackground (String text) {
        // Text kept as given, with the layout's own background and height.
        return newInstance(0, text, false, true);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.tt_fragment_sub_header;
    }

    @Override
    public final void bindViews(ServiceFactory serviceFactory, View view) {
        Typeface latoBold = Fonts.loadTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        // Read back with the keys set in newInstance. The factory methods never store null text,
        // so toUpperCase below cannot see null for fragments they create.
        String text = getArguments().getString("keyText");
        TextView textView = (TextView) view.findViewById(R.id.view_sub_header_text);
        textView.setTypeface(latoBold);
        // Uppercasing follows the device locale's case rules.
        textView.setText(getArguments().getBoolean("keyIsUppercase") ? text.toUpperCase(Locale.getDefault()) : text);

        LinearLayout subHeaderLayout = (LinearLayout) view.findViewById(R.id.sub_header_layout);
        // A height of 0 or less keeps the layout's own height. A positive value is applied in
        // pixels, so 120 makes the header 120 px tall.
        int subHeaderHeight = getArguments().getInt("keyFragmentHeight", 0);
        if (subHeaderHeight > 0) {
            ViewGroup.LayoutParams layoutParams = subHeaderLayout.getLayoutParams();
            layoutParams.height = subHeaderHeight;
            subHeaderLayout.setLayoutParams(layoutParams);
        }

        boolean showBackground = getArguments().getBoolean("keyIsShowBackground");

        // Without the background flag the layout is made transparent; with it, whatever background
        // the layout defines stays.
        if (!showBackground) {
            subHeaderLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
