/*
 * Team score page that builds its text views and arrows from the fragment arguments and wires
 * arrow clicks to the host. bindViews reads the arguments, gives every text the Lato Regular
 * typeface, and sets the visibility of the arrows and of the optional sub 3 and sub 4 rows.
 * onAttach records the host as the StatusListener2 that ArrowClickListener calls.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.service.ServiceFactory;
import app.ui4.Fonts;
import app.ui4.StatusListener2;
import com.talvolia.R;

public class TeamScoreFragment extends BaseFragment {

    /**
     * Null when the host does not implement StatusListener2; arrow clicks then do nothing.
     */
    public StatusListener2 listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_score_team;
    }

    @Override
    public void bindViews(ServiceFactory serviceFactory, View view) {
        Typeface typeface = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        // Arguments must be set before the view is bound. A missing boolean defaults to false and
        // a missing listenerId defaults to 0.
        Bundle arguments = getArguments();
        boolean hasLeftArrow = arguments.getBoolean("hasLeftArrow", false);
        boolean hasRightArrow = arguments.getBoolean("hasRightArrow", false);
        int listenerId = arguments.getInt("listenerId");

        ImageView leftArrow = (ImageView)view.findViewById(R.id.image_view_left_arrow);
        // INVISIBLE rather than GONE keeps a hidden arrow's space in the layout.
        leftArrow.setVisibility(hasLeftArrow ? View.VISIBLE : View.INVISIBLE);
        // Both arrows carry the same listenerId; the left arrow (kind 0) triggers onSelected and
        // the right arrow (kind 1) triggers onStateChanged.
        leftArrow.setOnClickListener(new ArrowClickListener(this, listenerId, 0));

        ImageView rightArrow = (ImageView)view.findViewById(R.id.image_view_right_arrow);
        rightArrow.setVisibility(hasRightArrow ? View.VISIBLE : View.INVISIBLE);
        rightArrow.setOnClickListener(new ArrowClickListener(this, listenerId, 1));

        // A missing key yields null, and setText(null) leaves the view empty.
        String title = arguments.getString("fragmentTitleKey");
        String scoreTitle = arguments.getString("scoreMainTitleKey");
        String scoreValue = arguments.getString("scoreMainTextKey");
        String sub1Title = arguments.getString("scoreSub1TitleKey");
        String sub1Text = arguments.getString("scoreSub1TextKey");
        String sub2Title = arguments.getString("scoreSub2TitleKey");
        String sub2Text = arguments.getString("scoreSub2TextKey");
        String sub3Title = arguments.getString("scoreSub3TitleKey");
        String sub3Text = arguments.getString("scoreSub3TextKey");
        String sub4Title = arguments.getString("scoreSub4TitleKey");
        String sub4Text = arguments.getString("scoreSub4TextKey");
        String rank = arguments.getString("rankTextKey");

        // Every text view below reuses the one typeface loaded at the top.
        TextView scoreTitleView = (TextView)view.findViewById(R.id.team_score_main_title);
        scoreTitleView.setTypeface(typeface);
        scoreTitleView.setText(scoreTitle);

        TextView teamNameView = (TextView)view.findViewById(R.id.team_name_text);
        teamNameView.setTypeface(typeface);
        teamNameView.setText(title);

        TextView sub1TitleView = (TextView)view.findViewById(R.id.team_score_sub1_title);
        sub1TitleView.setTypeface(typeface);
        sub1TitleView.setText(sub1Title);

        TextView sub1TextView = (TextView)view.findViewById(R.id.team_score_sub1_text);
        sub1TextView.setTypeface(typeface);
        sub1TextView.setText(sub1Text);

        TextView mainTextView = (TextView)view.findViewById(R.id.team_score_main_text);
        mainTextView.setTypeface(typeface);
        mainTextView.setText(scoreValue);

        TextView sub2TitleView = (TextView)view.findViewById(R.id.team_score_sub2_title);
        sub2TitleView.setTypeface(typeface);
        sub2TitleView.setText(sub2Title);

        TextView sub2TextView = (TextView)view.findViewById(R.id.team_score_sub2_text);
        sub2TextView.setTypeface(typeface);
        sub2TextView.setText(sub2Text);

        TextView sub3TitleView = (TextView)view.findViewById(R.id.team_score_sub3_title);
        sub3TitleView.setTypeface(typeface);
        sub3TitleView.setText(sub3Title);

        TextView sub3TextView = (TextView)view.findViewById(R.id.team_score_sub3_text);
        sub3TextView.setTypeface(typeface);
        sub3TextView.setText(sub3Text);

        TextView sub4TitleView = (TextView)view.findViewById(R.id.team_score_sub4_title);
        sub4TitleView.setTypeface(typeface);
        sub4TitleView.setText(sub4Title);

        TextView sub4TextView = (TextView)view.findViewById(R.id.team_score_sub4_text);
        sub4TextView.setTypeface(typeface);
        sub4TextView.setText(sub4Text);

        TextView rankTextView = (TextView)view.findViewById(R.id.team_rank_text);
        LinearLayout layout3 = (LinearLayout)view.findViewById(R.id.layout_sub_3);
        LinearLayout layout4 = (LinearLayout)view.findViewById(R.id.layout_sub_4);

        // Only subs 3 and 4 are optional: a null title removes the whole row with GONE, while subs
        // 1 and 2 are always shown even when their texts are null.
        layout3.setVisibility(sub3Title == null ? View.GONE : View.VISIBLE);
        layout4.setVisibility(sub4Title != null ? View.VISIBLE : View.GONE);

        rankTextView.setTypeface(typeface);
        rankTextView.setText(rank);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement StatusListener2 throws ClassCastException here, which
            // is caught and turned into a null listener.
            listener = (StatusListener2)context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }
}
