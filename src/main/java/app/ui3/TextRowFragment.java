/*
 * Builds a single list row. The factory methods pack every setting into the argument Bundle, and
 * bindViews reads them back to set up the icon, title, support text, arrow and click handling.
 * onAttach runs before the view is created, so listener is already set when bindViews decides
 * whether the row gets a click handler.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.R;

import app.compat.ColorResolver;
import app.compat.DrawableLoader;
import app.core.Dispatcher;
import app.core.ListenerDispatcher;
import imagecache.BitmapCache;
import app.service.ServiceFactory;
import app.ui.BaseFragmentActivity;
import app.ui4.Background;
import app.ui4.Fonts;
import app.ui4.IndexSelectionCallback;

public class TextRowFragment extends BaseFragment {

    /**
     * Stays null when the host activity does not implement IndexSelectionCallback.
     */
    public IndexSelectionCallback listener = null;

    /**
     * Every row from this factory has fixed defaults: a black non-bold title, no icon (id 0, no
     * URL), the icon on the left, and a 15dip icon size.
     */
    public static TextRowFragment newInstance(int keyClickId, String textMain, String textSupport, int textSupportColorId, boolean hasArrow) {
        TextRowFragment cls = new TextRowFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("keyClickId", keyClickId);
        arguments.putString("textMain", textMain);
        arguments.putBoolean("showInBold", false);
        arguments.putInt("textMainColorId", R.color.black);
        arguments.putInt("iconDrawableId", 0);
        arguments.putBoolean("iconDrawableLeft", true);
        arguments.putInt("imageHeightId", R.dimen.view_size_15_dip);
        arguments.putInt("imageWidthId", R.dimen.view_size_15_dip);
        arguments.putString("textSupport", textSupport);
        arguments.putInt("textSupportColorId", textSupportColorId);
        arguments.putBoolean("hasArrow", hasArrow);
        arguments.putBoolean("iconUseUrl", false);
        arguments.putString("iconUrl", "");

        cls.setArguments(arguments);

        return cls;
    }

    public static TextRowFragment newInstanceWithoutSupport(int keyClickId, String textMain, boolean hasArrow) {
        // Passes an empty support text, so bindViews hides the support view and never resolves
        // colour 0.
        return TextRowFragment.newInstance(keyClickId, textMain, "", 0, hasArrow);
    }

    public TextRowFragment() {
    }

    @Override
    public final void bindViews(ServiceFactory facade, View view) {
        Typeface fontLight = Fonts.loadTypeface(this.getActivity(),"fonts/Lato-Regular.ttf");
        Typeface fontBold = Fonts.loadTypeface(this.getActivity(),"fonts/Lato-Bold.ttf");

        String textMain = this.getArguments().getString("textMain");
        int textMainColorId = this.getArguments().getInt("textMainColorId");
        boolean iconUseUrl = this.getArguments().getBoolean("iconUseUrl");
        boolean showInBold = this.getArguments().getBoolean("showInBold");
        String imageUrl = this.getArguments().getString("iconUrl");
        int iconDrawableId = this.getArguments().getInt("iconDrawableId");
        int iconHeightId = this.getArguments().getInt("imageHeightId");
        int iconWidthId = this.getArguments().getInt("imageWidthId");
        boolean iconDrawableLeft = this.getArguments().getBoolean("iconDrawableLeft");
        String textSupport = this.getArguments().getString("textSupport");
        int textSupportColorId = this.getArguments().getInt("textSupportColorId");
        boolean hasArrow = this.getArguments().getBoolean("hasArrow");

        ImageView image = (ImageView) view.findViewById(R.id.text_row_image);
        ImageView imageRight = (ImageView) view.findViewById(R.id.text_row_image_right);

        // With the icon on the right, the left image is made INVISIBLE rather than GONE, so it
        // still takes its space. image then points at the right view, so all later icon steps
        // apply to it.
        if (iconDrawableLeft) {
            image.setVisibility(View.VISIBLE);
            imageRight.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.INVISIBLE);
            imageRight.setVisibility(View.VISIBLE);
            image = imageRight;
        }

        // URL icons are loaded through a Dispatcher built from the bitmap cache and the activity.
        // The activity cast fails unless the host is a BaseFragmentActivity, and the background
        // work is queued only when the dispatcher holds an activity.
        if (iconUseUrl) {
            androidx.activity.result.j_2 businessCallback = new androidx.activity.result.j_2(this, image, iconHeightId, iconWidthId);
            Dispatcher dispatcher = new Dispatcher(BitmapCache.get(this.requireContext()), businessCallback, (BaseFragmentActivity) this.getActivity());
            if (dispatcher.activity != null) {
                Background.runInBackground(new ListenerDispatcher(dispatcher, imageUrl, 10));
            }
        } else {
            // A drawable id of 0 means no icon. The view is hidden but keeps its space.
            if (iconDrawableId == 0) {
                image.setVisibility(View.INVISIBLE);
            } else {
                Context context = this.requireContext();
                Object lock = ColorResolver.lock;
                image.setImageDrawable(DrawableLoader.getDrawable(context, iconDrawableId));
                // The dimension resource ids resolve to pixel sizes, and the int cast truncates
                // them.
                image.getLayoutParams().height = (int) getResources().getDimension(iconHeightId);
                image.getLayoutParams().width = (int) getResources().getDimension(iconWidthId);

                // Needed so the changed height and width take effect.
                image.requestLayout();
            }
        }

        // Update title view.
        TextView title = (TextView) view.findViewById(R.id.text_row_text_main);
        if (showInBold) {
            title.setTypeface(fontBold);
        } else {
            title.setTypeface(fontLight);
        }
        title.setText(textMain);
        title.setTextColor(ColorResolver.getColor(this.requireContext(), textMainColorId));

        //Update support view
        TextView support = (TextView) view.findViewById(R.id.text_row_text_support);
        // A null or empty support text hides the view and leaves its font and colour unset.
        if (textSupport == null || textSupport.equals("")) {
            support.setVisibility(View.INVISIBLE);
        } else {
            support.setTypeface(fontLight);
            support.setText(textSupport);
            support.setTextColor(ColorResolver.getColor(this.requireContext(), textSupportColorId));
        }

        // No arrow: Yes or no?
        ImageView arrow = (ImageView) view.findViewById(R.id.text_row_arrow);
        // Without an arrow the view is hidden, not removed, so the row keeps its width.
        if (!hasArrow) {
            arrow.setVisibility(View.INVISIBLE);
        }

        // Rows without a click id get a plain background and are not clickable
        int clickId = this.getArguments().getInt("keyClickId");
        // A negative id gives a white, non-clickable row. A non-negative id gets a ClickHandler
        // only when a listener exists; with no listener the row has no click handler at all.
        if (clickId < 0) {
            RelativeLayout row = (RelativeLayout) view.findViewById(R.id.text_row);
            row.setBackgroundColor(ColorResolver.getColor(this.requireContext(), R.color.white));
            row.setClickable(false);
        } else if (listener != null) {
            view.setOnClickListener(new ClickHandler(clickId, 0, this));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_text_row;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Check that the container activity has implemented the callback interface
        try {
            // If the host does not implement the interface, the cast fails and the catch leaves
            // listener null.
            this.listener = (IndexSelectionCallback) context;
        } catch (ClassCastException exception) {
            this.listener = null;
        }
    }
}
