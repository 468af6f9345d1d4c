/*
 * Fills the column headers of the weekly score table from the arguments. When KEY_DEFAULT_SCORE is
 * true, only the week, main score and coach columns show, and the main column gets a fixed weight.
 * Otherwise both sub-score columns appear as well.
 */
package app.ui3;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.service.ServiceFactory;
import app.ui4.Fonts;

import com.talvolia.R;

public class WeekScoreHeaderFragment extends BaseFragment
{
    @Override
    public final int getLayoutId()
    {
        return R.layout.fragment_weekly_score_header;
    }

    @Override
    public final void bindViews(ServiceFactory sf, View root)
    {
        // week text titles "Week", "Score", "Coach/Comments"
        Typeface typefaceLatoBold = Fonts.loadTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        // getBoolean returns false when the key is missing, so the sub-score columns show by
        // default.
        final boolean isDefaultScore = getArguments().getBoolean("KEY_DEFAULT_SCORE");
        final String mainScoreTitle = getArguments().getString("KEY_SCORE_MAIN_TITLE");
        final String subScore1Title = getArguments().getString("KEY_SCORE_SUB1_TITLE");
        final String subScore2Title = getArguments().getString("KEY_SCORE_SUB2_TITLE");
        // The coach column header is always set to this empty text.
        final String coachTitle = "";

        TextView textView;

        // Week
        textView = (TextView) root.findViewById(R.id.textview_week);
        textView.setTypeface(typefaceLatoBold);
        textView.setText(getString(R.string.Week));

        // Score Main Title
        textView = (TextView) root.findViewById(R.id.textview_score_main);
        textView.setTypeface(typefaceLatoBold);
        // A missing title shows as empty text rather than null.
        textView.setText(mainScoreTitle != null ? mainScoreTitle : "");
        if (isDefaultScore)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // (3/4) * 0.9 gives the main column a weight of 0.675 in the default layout.
            layoutParams.weight = (3.0f/4.0f)*0.9f;
        }

        //score sub1 Title
        textView = (TextView) root.findViewById(R.id.textview_score_sub1);
        textView.setTypeface(typefaceLatoBold);
        textView.setText(subScore1Title != null ? subScore1Title : "");
        // In default mode the sub-score columns are GONE rather than INVISIBLE, so they take no
        // space and the remaining weights share the row.
        textView.setVisibility(isDefaultScore ? View.GONE : View.VISIBLE);

        //score sub2 Title
        textView = (TextView) root.findViewById(R.id.textview_score_sub2);
        textView.setTypeface(typefaceLatoBold);
        textView.setText(subScore2Title != null ? subScore2Title : "");
        textView.setVisibility(isDefaultScore ? View.GONE : View.VISIBLE);

        //Coach title
        textView = (TextView) root.findViewById(R.id.textview_coach);
        textView.setTypeface(typefaceLatoBold);
        textView.setText(coachTitle);
    }
}
