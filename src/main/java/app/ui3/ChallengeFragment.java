/*
 * Fills a driver challenge card. onResume reads the remaining distance and a team flag from the
 * fragment arguments, sets the status and encouragement text, then either clears the message or
 * turns a join-a-team phrase into a tappable link. onResume writes to the views that bindViews
 * looks up and stores.
 */
package app.ui3;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.service.ServiceFactory;
import app.service.UnitFormatter;
import app.ui4.Fonts;

import com.talvolia.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChallengeFragment extends BaseFragment {
    public TextView messageView;
    public TextView encouragementView;
    public TextView statusView;
    public TextView titleView;

    @Override
    public final void bindViews(ServiceFactory serviceFactory, View view) {
        // The regular face is used for the title, encouragement and message; only the status line
        // is bold.
        Typeface typeFaceRegular = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface typeFaceBold = Fonts.loadTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        this.titleView = (TextView) view.findViewById(R.id.text_view_title);
        this.titleView.setTypeface(typeFaceRegular);
        this.titleView.setText(getResources().getString(R.string.driver_challenge));
        this.statusView = (TextView) view.findViewById(R.id.text_view_challenge_status);
        this.statusView.setTypeface(typeFaceBold);
        this.encouragementView = (TextView) view.findViewById(R.id.text_view_no_score_drive_your_best);
        this.encouragementView.setTypeface(typeFaceRegular);
        this.messageView = (TextView) view.findViewById(R.id.text_view_msg);
        this.messageView.setTypeface(typeFaceRegular);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Missing arguments default to no team and zero distance, which shows the completed state.
        boolean hasTeam = getArguments().getBoolean("keyHasTeam", false);
        Double remainingChallengeDistance = Double.valueOf(getArguments().getDouble("keyRemainingChallengeDistance", 0.0d));
        // Only a strictly positive distance counts as unfinished; zero or a negative value reads
        // as completed.
        if (remainingChallengeDistance.doubleValue() > 0.0d) {
            // Joins the whole-unit formatted distance, a space and the localized remaining label,
            // for example a formatted 12 followed by that label.
            this.statusView.setText(new StringBuilder().append(UnitFormatter.formatDistanceWhole(getActivity(), remainingChallengeDistance.doubleValue())).append(" ").append(getResources().getString(R.string.driver_challenge_distance_remaining)).toString());
            this.encouragementView.setText(getResources().getString(R.string.driver_challenge_encouragement_incomplete));
        } else {
            this.statusView.setText(getResources().getString(R.string.driver_challenge_completed));
            this.encouragementView.setText(getResources().getString(R.string.driver_challenge_encouragement_complete));
        }
        // The join link appears only for users without a team while the team feature is enabled;
        // otherwise the message is emptied so earlier text does not linger on resume.
        if (hasTeam || !getPreferenceService().isTeamFeatureEnabled()) {
            this.messageView.setText("");
            return;
        }
        String text = getResources().getString(R.string.team_join_a_team);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // The pattern comes from the same resource string as the text and is matched
        // case-insensitively, so each match it finds in that text gets the link span.
        Matcher matcher = Pattern.compile(getResources().getString(R.string.team_join_a_team), Pattern.CASE_INSENSITIVE).matcher(text);
        FleetsLinkSpan linkSpan = new FleetsLinkSpan(this, 0);
        while (matcher.find()) {
            // Text inserted at either edge of a match does not become part of the link.
            spannableStringBuilder.setSpan(linkSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.messageView.setText(spannableStringBuilder);
        // LinkMovementMethod is what makes the clickable span react to taps.
        this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_score_team_placeholder;
    }
}
