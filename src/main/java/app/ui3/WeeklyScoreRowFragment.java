/*
 * Shows one week of scores as a row: the week label, a main score and two sub-scores, each with
 * its own background color, all read from the fragment arguments. In default score mode only the
 * main score is shown, and it is widened. Clicks go to a ClickHandler that carries the row's click
 * id and this fragment. The host activity is kept as the selection callback when it implements
 * that interface.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.R;

import app.service.ServiceFactory;
import app.ui4.Fonts;
import app.ui4.IndexSelectionCallback;

public class WeeklyScoreRowFragment extends BaseFragment {

    /**
     * Null when the attaching context does not implement IndexSelectionCallback.
     */
    public IndexSelectionCallback listener = null;

    /**
     * Argument keys; the creator must fill them before bindViews runs, because every displayed
     * value is read from the arguments there.
     */
    static final String KEY_WEEK = "KEY_WEEK";
    static final String KEY_MAIN = "KEY_MAIN";
    static final String KEY_MAIN_COLOR = "KEY_MAIN_COLOR";
    static final String KEY_SUB1 = "KEY_SUB1";
    static final String KEY_SUB1_COLOR = "KEY_SUB1_COLOR";
    static final String KEY_SUB2 = "KEY_SUB2";
    static final String KEY_SUB2_COLOR = "KEY_SUB2_COLOR";
    static final String KEY_DEFAULT_SCORE = "KEY_DEFAULT_SCORE";
    static final String KEY_CLICK_ID = "KEY_CLICK_ID";

    @Override
    public final void bindViews(final ServiceFactory services, final View content) {
        final Typeface typeface = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        // in default score mode the sub1 & sub2 scores are hidden
        boolean isDefaultScore = getArguments().getBoolean(KEY_DEFAULT_SCORE);
        // Absent int keys read as 0, so a missing color gives a fully transparent background and a
        // missing click id becomes 0.
        int clickId = getArguments().getInt(KEY_CLICK_ID);

        String week = getArguments().getString(KEY_WEEK);
        String main = getArguments().getString(KEY_MAIN);
        int mainColor = getArguments().getInt(KEY_MAIN_COLOR);
        String sub1 = getArguments().getString(KEY_SUB1);
        int sub1Color = getArguments().getInt(KEY_SUB1_COLOR);
        String sub2 = getArguments().getString(KEY_SUB2);
        int sub2Color = getArguments().getInt(KEY_SUB2_COLOR);

        TextView weekTextView =  content.findViewById(R.id.textview_week);
        weekTextView.setTypeface(typeface);
        weekTextView.setText(week);

        TextView mainTextView = content.findViewById(R.id.textview_score_main);
        mainTextView.setTypeface(typeface);
        mainTextView.setBackgroundColor(mainColor);
        mainTextView.setText(main);

        if (isDefaultScore) {
            // change weight in default score mode
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainTextView.getLayoutParams();
            // The weight is changed in place on the existing params object, while the two
            // sub-scores below are set to GONE and give up their share of the row.
            params.weight = 0.67499995F;

        }

        TextView sub1TextView = content.findViewById(R.id.textview_score_sub1);
        sub1TextView.setTypeface(typeface);
        sub1TextView.setBackgroundColor(sub1Color);
        sub1TextView.setText(sub1);
        sub1TextView.setVisibility(isDefaultScore ? View.GONE:View.VISIBLE);

        TextView sub2TextView = content.findViewById(R.id.textview_score_sub2);
        sub2TextView.setTypeface(typeface);
        sub2TextView.setBackgroundColor(sub2Color);
        sub2TextView.setText(sub2);
        sub2TextView.setVisibility(isDefaultScore ? View.GONE:View.VISIBLE);

        // The whole row is clickable, not just the score cells.
        content.setOnClickListener(new ClickHandler(clickId, 1, this));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (IndexSelectionCallback) context;
        } catch (ClassCastException castException) {
            /** The activity does not implement the listener. */
            listener = null;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_weekly_score_row;
    }
}
