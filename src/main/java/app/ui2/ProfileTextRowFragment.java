/*
 * A profile screen row showing one line of text, optionally with an icon, that can report a click
 * id to its host activity. The factory methods store the text, click id, font size and icon id in
 * the fragment arguments, so they survive recreation, and bindViews reads them back when the
 * layout is bound. onAttach picks up the host as an IndexSelectionCallback when it implements one,
 * and RowTouchListener passes the click id to it.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.R;

import app.service.ServiceFactory;
import app.ui3.BaseFragment;
import app.ui4.Fonts;
import app.ui4.IndexSelectionCallback;

import app.compat.DrawableLoader;

public class ProfileTextRowFragment extends BaseFragment {

    private static final String keyText = "keyText";
    private static final String keyClickId = "keyClickId";
    private static final String keyFontSize = "keyFontSize";
    private static final String keyIconDrawableId = "keyIconDrawableId";

    /**
     * Null when the host is not an IndexSelectionCallback; touches then still show the pressed
     * state but report nothing.
     */
    public IndexSelectionCallback listener = null;

    /**
     * While this is false, each onAttach sets listener again from the new host.
     */
    public boolean attached = false;

    public TextView textView = null;

    /**
     * Click id -1 turns off touch handling and icon id 0 shows no icon, giving a plain row with
     * text size 13.
     */
    public static ProfileTextRowFragment createTextOnly(String text) {
        Bundle args = new Bundle();

        args.putString(keyText, text);
        args.putInt(keyClickId, -1);
        args.putInt(keyFontSize, 13);
        args.putInt(keyIconDrawableId, 0);

        ProfileTextRowFragment fragment = new ProfileTextRowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A negative clickId turns off touch handling, just as in createTextOnly; otherwise the row
     * reports clickId on touch and shows the disclosure icon.
     */
    public static ProfileTextRowFragment createWithClickId(int clickId, String text) {
        Bundle args = new Bundle();

        args.putString(keyText, text);
        args.putInt(keyClickId, clickId);
        args.putInt(keyFontSize, 13);
        args.putInt(keyIconDrawableId, R.drawable.disclosure_2x);

        ProfileTextRowFragment fragment = new ProfileTextRowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_profile_text_row;
    }

    @Override
    public final void bindViews(ServiceFactory services, View root) {
        String labelText = getArguments().getString(keyText);
        Typeface font = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        textView = (TextView) root.findViewById(R.id.id_text_view);
        textView.setText(labelText);
        textView.setTypeface(font);

        // Defaults to -1 when the key is absent, so such a row is not touchable.
        int clickId = getArguments().getInt(keyClickId, -1);
        if (clickId >= 0) {
            root.setOnTouchListener(new RowTouchListener(this, clickId));
        }

        // A size of 0 or less keeps the layout's text size; setTextSize takes the value in scaled
        // pixels.
        int textSize = getArguments().getInt(keyFontSize);
        if (textSize > 0) {
            textView.setTextSize(textSize);
        }

        int iconId = getArguments().getInt(keyIconDrawableId);
        // 0 means no icon, and the image view keeps what the layout gives it.
        if (iconId > 0) {
            ImageView imageView = (ImageView) root.findViewById(R.id.id_image_view);
            Context context = requireContext();

            imageView.setImageDrawable(DrawableLoader.load(context, iconId));
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (!attached) {
            try {
                listener = (IndexSelectionCallback) context;
            } catch (ClassCastException e) {
                listener = null;
            }
        }
    }
}
