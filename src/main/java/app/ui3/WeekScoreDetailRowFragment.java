/*
 * Fills one weekly score row from its arguments: the score name, the score value on a coloured
 * background, and an optional comment.
 */
package app.ui3;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.service.ServiceFactory;
import app.ui4.Fonts;

import com.talvolia.R;

public class WeekScoreDetailRowFragment extends BaseFragment
{
    @Override
    public final int getLayoutId()
    {
        return R.layout.fragment_week_score_detail_row;
    }

    @Override
    public final void bindViews(ServiceFactory sf, View root)
    {
        Typeface typefaceLatoReg = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        String scoreName = getArguments().getString("KEY_SCORE_NAME");
        String scoreValue = getArguments().getString("KEY_MY_SCORE");
        String comment = getArguments().getString("KEY_MY_COMMENT");
        // getInt returns 0 when KEY_MY_COLOR is absent, and colour 0 is fully transparent.
        int scoreColor = getArguments().getInt("KEY_MY_COLOR");

        //score_name
        TextView name = (TextView) root.findViewById(R.id.textview_score_name);
        name.setTypeface(typefaceLatoReg);
        name.setText(scoreName);

        //my_score
        TextView score = (TextView) root.findViewById(R.id.textview_my_score);
        score.setTypeface(typefaceLatoReg);
        score.setBackgroundColor(scoreColor);
        score.setText(scoreValue);

        //comment
        TextView commentView = (TextView) root.findViewById(R.id.textview_comment);
        commentView.setTypeface(typefaceLatoReg);
        // Both visibilities are set explicitly, so a view that was hidden before is shown again
        // when a comment exists. An empty string counts as no comment.
        if (comment == null || comment.isEmpty())
        {
            commentView.setVisibility(View.GONE);
        }
        else
        {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(comment);
        }
    }
}
