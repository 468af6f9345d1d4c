/*
 * Builds a screen header bar. newInstance packs the title, a back-button flag and the button
 * drawables into the fragment arguments. bindViews looks up the views, applies the font and theme
 * colours, and shows, tints and wires the left and right buttons. Each shown button is tinted gray
 * while pressed and white otherwise. Taps on a button's frame or on any of its children reach a
 * NavClickListener, kind 1 for the left button and kind 0 for the right. setupRightButton holds
 * the right-button logic and can also be called on its own.
 */
package app.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.service.ServiceFactory;
import app.service.ThemeStyler;
import androidx.core.content.ContextCompat;
import app.ui4.Fonts;
import app.dialogs.DialogUtils;
import com.talvolia.R;

public class HeaderFragment extends BaseFragment {
    public TextView headerText;
    public FrameLayout headerTextLayout;
    public RelativeLayout header;
    public RelativeLayout leftButtonFrame;
    public ImageButton leftImageButton;
    public RelativeLayout rightButtonFrame;
    public ImageButton rightImageButton;

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
    }
    @Override
    public final void bindViews(final ServiceFactory serviceFactory, final View view) {

        final ThemeStyler s = this.getThemeService();

        this.headerText = (TextView)view.findViewById(R.id.header_text);
        this.headerTextLayout = (FrameLayout) view.findViewById(R.id.header_text_layout);
        this.header = (RelativeLayout) view.findViewById(R.id.header);
        this.leftButtonFrame = (RelativeLayout) view.findViewById(R.id.header_left_button_frame);
        this.leftImageButton = (ImageButton) view.findViewById(R.id.header_left_image_button);
        this.rightButtonFrame = (RelativeLayout) view.findViewById(R.id.header_right_button_frame);
        this.rightImageButton = (ImageButton) view.findViewById(R.id.header_right_image_button);

        // Each frame gets an EventMarkerTask posted to its queue, so the task runs on the UI
        // thread only after bindViews has returned.
        headerTextLayout.post(new EventMarkerTask(this, headerTextLayout, headerText, 2));
        leftButtonFrame.post(new EventMarkerTask(this, leftButtonFrame, leftImageButton, 1));
        rightButtonFrame.post(new EventMarkerTask(this, rightButtonFrame, rightImageButton, 1));

        // Arguments must already be set, as newInstance does; otherwise getArguments() returns
        // null and these reads throw. Missing keys give the defaults false and 0.
        final String headerTextStringValue = getArguments().getString("keyStringHeaderText");
        final boolean hasBackButton = getArguments().getBoolean("keyHasBackButton");
        final int drawableLeftImageButton = getArguments().getInt("keyDrawableLeftImageButton");
        final int drawableRightImageButton = getArguments().getInt("keyDrawableRightImageButton");

        // fonts
        Typeface typeface = Fonts.loadTypeface(getActivity(), "fonts/Lato-Light.ttf");
        headerText.setTypeface(typeface);

        if (headerText != null)
            headerText.setText(headerTextStringValue);

        header.setBackgroundColor(s.primaryColor);

        // The frames and buttons get a clear background so that only the header's primary colour
        // shows behind the icons.
        int clear = ContextCompat.getColor(requireContext(), R.color.clear);
        this.leftButtonFrame.setBackgroundColor(clear);
        this.leftImageButton.setBackgroundColor(clear);

        this.rightButtonFrame.setBackgroundColor(clear);
        this.rightImageButton.setBackgroundColor(clear);

        final Context context = this.getContext();

        if (context != null) {
            // The left frame is shown first and is hidden below only when neither a back arrow nor
            // a left drawable is given. The back flag wins over a left drawable.
            this.leftButtonFrame.setVisibility(View.VISIBLE);

            if (hasBackButton) {
                ThemeStyler s2 = this.getThemeService();
                Drawable drawableBackButton = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black);

                // A colour list matches states in order. The pressed entry comes first, and the
                // empty state set matches anything, so the button is white when not pressed.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{}
                        },
                        new int[]{
                                s2.grayColor,
                                s2.whiteColor
                        }
                );
                drawableBackButton = DialogUtils.tintDrawable(drawableBackButton, colorStateList);
                this.leftImageButton.setImageDrawable(drawableBackButton);
            } else {
                // 0 means no resource. newInstance always stores 0 here, so a fragment made by it
                // shows a left button only when the back flag is set.
                if (drawableLeftImageButton != 0) {
                    ThemeStyler s22 = this.getThemeService();
                    Drawable drawableLeftButton = ContextCompat.getDrawable(context, drawableLeftImageButton);

                    ColorStateList colorStateList2 = new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{}
                            },
                            new int[]{
                                    s22.grayColor,
                                    s22.whiteColor
                            }
                    );
                    drawableLeftButton = DialogUtils.tintDrawable(drawableLeftButton, colorStateList2);
                    this.leftImageButton.setImageDrawable(drawableLeftButton);
                } else {
                    // INVISIBLE, unlike GONE, keeps the frame's space in the layout.
                    this.leftButtonFrame.setVisibility(View.INVISIBLE);
                }
            }

            // Listeners are wired only when the frame ended up visible, that is, when a back arrow
            // or a left drawable was set.
            if (this.leftButtonFrame.getVisibility() == View.VISIBLE) {
                RelativeLayout frame = this.leftButtonFrame;
                NavClickListener navListener = new NavClickListener(this, 1);
                // the frame and each of its children react to taps
                if (frame != null) {
                    frame.setOnClickListener(navListener);
                    // Children get the listener too, because a clickable child such as the
                    // ImageButton takes the tap before the frame would see it.
                    for (int i = 0; i < frame.getChildCount(); i++) {
                        frame.getChildAt(i).setOnClickListener(navListener);
                    }
                }
            }
        }
        // This runs even when no context is available; setupRightButton then returns early by
        // itself.
        setupRightButton(drawableRightImageButton);
    }

    /**
     * Shows the right button with the given drawable, tinted the same way as the left one, and
     * wires NavClickListener kind 0 to the frame and its children. A resource of 0 hides the frame
     * with INVISIBLE. Without a context nothing changes, not even visibility.
     */
    public final void setupRightButton(final int drawableResourceId) {
        final Context context = this.getContext();

        if (context == null) {
            return;
        }

        if (drawableResourceId != 0) {
            final ThemeStyler s = this.getThemeService();
            this.rightButtonFrame.setVisibility(View.VISIBLE);
            Drawable drawableRightButton = ContextCompat.getDrawable(context, drawableResourceId);
            ColorStateList colorStateList2 = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{}
                    },
                    new int[]{
                            s.grayColor,
                            s.whiteColor
                    }
            );
            drawableRightButton = DialogUtils.tintDrawable(drawableRightButton, colorStateList2);

            this.rightImageButton.setImageDrawable(drawableRightButton);

            RelativeLayout frame = this.rightButtonFrame;
            NavClickListener navListener = new NavClickListener(this,0);
            if (frame != null) {
                frame.setOnClickListener(navListener);
                for (int i = 0; i < frame.getChildCount(); i++) {
                    frame.getChildAt(i).setOnClickListener(navListener);
                }
            }
        } else {
            this.rightButtonFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final int getLayoutId() { return R.layout.tt_fragment_header; }


    /**
     * A null title becomes "" and the left drawable is always 0, so drawableOptLeft alone decides
     * whether a left button appears.
     */
    public static HeaderFragment newInstance(final int drawableResourceRight, final String headerText, final boolean drawableOptLeft) {

        final HeaderFragment r = new HeaderFragment();

        final String headerText_nonNull = headerText == null ? "" : headerText;

        final Bundle args = new Bundle();
        args.putString("keyStringHeaderText", headerText_nonNull);
        args.putBoolean("keyHasBackButton", drawableOptLeft);
        args.putInt("keyDrawableLeftImageButton", 0);
        args.putInt("keyDrawableRightImageButton", drawableResourceRight);
        r.setArguments(args);
        return r;

    }

}
