/*
 * Shows a total score and four sub-scores, each as a title, a progress bar and a text, beneath a
 * mask layout used while no score can be shown. Construction inflates the layout, applies fonts
 * and sets the titles from the account's score type and sign-in settings. It then either binds the
 * cached report from the score report manager, or shows the mask and requests a new report. A
 * pending flag allows at most one request through requestReportOnce until setErrorState clears it
 * and sets the mask message. refresh rebinds from the cache without making a request.
 */
package app.countrycode;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWScoreReportType;
import com.talvolia.datamodel.ScoreType;

import app.callbacks.TaggedCallback;
import app.controls.ClickDispatcher;
import app.service.ScoreReportManager;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.ui4.AccountSession;
import app.ui4.Fonts;

public final class ScoreView extends LinearLayout {

    public View rootView;
    public LinearLayout subScoresLayout;
    public TextView totalTitle;
    public ProgressBar totalProgress;
    public TextView totalText;
    public TextView sub1Title;
    public ProgressBar sub1Progress;
    public TextView sub1Text;
    public TextView sub2Title;
    public ProgressBar sub2Progress;
    public TextView sub2Text;
    public TextView sub3Title;
    public ProgressBar sub3Progress;
    public TextView sub3Text;
    public TextView sub4Title;
    public ProgressBar sub4Progress;
    public TextView sub4Text;
    public TextView maskText;
    public RelativeLayout maskLayout;
    public ScoreReportManager scoreReports;
    /**
     * True from requestReportOnce until setErrorState runs; while it is true, further requests are
     * skipped.
     */
    public boolean reportPending = false;

    public ScoreView(Context context) {
        super(context);

        // Use the Inflater to Inflate the view and add accordingly
        rootView = inflate(context, R.layout.view_score, this);

        rootView.setOnClickListener(new ClickDispatcher(5, this));

        subScoresLayout = (LinearLayout)rootView.findViewById(R.id.layout_sub_scores_3_4);
        totalTitle = (TextView)rootView.findViewById(R.id.tv_total_title);
        totalProgress = (ProgressBar)rootView.findViewById(R.id.pb_total);
        totalText = (TextView)rootView.findViewById(R.id.tv_total_text);

        sub1Title = (TextView)rootView.findViewById(R.id.tv_sub1_title);
        sub1Progress = (ProgressBar)rootView.findViewById(R.id.pb_sub1);
        sub1Text = (TextView)rootView.findViewById(R.id.tv_sub1_text);

        sub2Title = (TextView)rootView.findViewById(R.id.tv_sub2_title);
        sub2Progress = (ProgressBar)rootView.findViewById(R.id.pb_sub2);
        sub2Text = (TextView)rootView.findViewById(R.id.tv_sub2_text);

        sub3Title = (TextView)rootView.findViewById(R.id.tv_sub3_title);
        sub3Progress = (ProgressBar)rootView.findViewById(R.id.pb_sub3);
        sub3Text = (TextView)rootView.findViewById(R.id.tv_sub3_text);

        sub4Title = (TextView)rootView.findViewById(R.id.tv_sub4_title);
        sub4Progress = (ProgressBar)rootView.findViewById(R.id.pb_sub4);
        sub4Text = (TextView)rootView.findViewById(R.id.tv_sub4_text);

        maskText = (TextView)rootView.findViewById(R.id.tv_mask);
        maskLayout = (RelativeLayout)rootView.findViewById(R.id.rl_mask);

        Typeface regularFont = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");
        Typeface boldFont = Fonts.loadTypeface(context, "fonts/Lato-Bold.ttf");

        totalTitle.setTypeface(boldFont);
        totalText.setTypeface(boldFont);
        sub1Title.setTypeface(regularFont);
        sub1Text.setTypeface(regularFont);
        sub2Title.setTypeface(regularFont);
        sub2Text.setTypeface(regularFont);
        sub3Title.setTypeface(regularFont);
        sub3Text.setTypeface(regularFont);
        sub4Title.setTypeface(regularFont);
        sub4Text.setTypeface(regularFont);
        maskText.setTypeface(boldFont);

        // Get previous report so we can display immediately
        scoreReports = (ScoreReportManager)ServiceFactory.getInstance(context).getService(27);
        BWScoreReport lastReport = scoreReports.loadCachedReport();

        // Get our our service to find out if we should display the ECO score as our primary score
        SigninService signinService = (SigninService)ServiceFactory.getInstance(context).getService(23);

        // Find out which report we're listening for
        BWScoreReportType scoreReportType = BWScoreReportType.DEFAULT;
        // Any score type other than SCORE_LAFARGE keeps the DEFAULT report type for the titles.
        if (AccountSession.getInstance(context).getScoreType() == ScoreType.SCORE_LAFARGE) {
            scoreReportType = BWScoreReportType.LAFARGE;
        }

        // Update our labels
        boolean displayEcoAsPrimary = signinService.isScoreEcoAsPrimary();
        boolean displayEcoGhgAsENV = signinService.isScoreEcoGHGAsEco();
        // The main and fourth sub-score titles also depend on the two sign-in flags; the other
        // titles depend only on the report type.
        totalTitle.setText(BWScoreReport.getScoreMainName(getContext(), scoreReportType, displayEcoAsPrimary, displayEcoGhgAsENV));
        sub1Title.setText(BWScoreReport.getScoreSub1Name(getContext(), scoreReportType));
        sub2Title.setText(BWScoreReport.getScoreSub2Name(getContext(), scoreReportType));
        sub3Title.setText(BWScoreReport.getScoreSub3Name(getContext(), scoreReportType));
        sub4Title.setText(BWScoreReport.getScoreSub4Name(getContext(), scoreReportType, displayEcoAsPrimary, displayEcoGhgAsENV));

        // Determine if we can immediately display a report
        if ((lastReport != null) &&
                (!lastReport.getHideScoreWhenZero() || (lastReport.getScoreMainRate() != 0.0f))) {
            // A cached report is shown unless it asks to hide a zero score and its main rate is
            // exactly 0; such a report is treated as no report at all.
            bindReport(lastReport);
        } else {
            // The mask covers the scores and blocks clicks while the request runs.
            setMaskVisible(true);
            requestReportOnce();
        }
    }

    /**
     * The root view is clickable only while the mask is hidden, so taps do nothing while no score
     * is shown.
     */
    public void setMaskVisible(boolean maskShouldVisible) {
        if (maskShouldVisible) {
            maskLayout.setVisibility(View.VISIBLE);
            rootView.setClickable(false);
        } else {
            maskLayout.setVisibility(View.GONE);
            rootView.setClickable(true);
        }
    }

    public void bindReport(BWScoreReport report) {
        // Binding hides the mask even if a request is still pending.
        setMaskVisible(false);

        // The main text gets its progress text in parentheses with no space, unless that text is
        // empty or "0". Sub texts use " (" and skip only an empty one. For main text "Good" and
        // progress "12", the result is "Good(12)".
        String mainSubText = report.getScoreMainProgressText();
        totalText.setText(report.getScoreMainText()
                + (!mainSubText.isEmpty() && !mainSubText.equals("0") ? "(" + mainSubText + ")" : ""));
        mainSubText = report.getScoreSub1ProgressText();
        sub1Text.setText(report.getScoreSub1Text() + (mainSubText.isEmpty() ? "" : " (" + mainSubText + ")"));
        mainSubText = report.getScoreSub2ProgressText();
        sub2Text.setText(report.getScoreSub2Text() + (mainSubText.isEmpty() ? "" : " (" + mainSubText + ")"));
        mainSubText = report.getScoreSub3ProgressText();
        sub3Text.setText(report.getScoreSub3Text() + (mainSubText.isEmpty() ? "" : " (" + mainSubText + ")"));
        mainSubText = report.getScoreSub4ProgressText();
        sub4Text.setText(report.getScoreSub4Text() + (mainSubText.isEmpty() ? "" : " (" + mainSubText + ")"));

        // Rates are fractions scaled to whole percent and truncated, so 0.756 becomes 75.
        int mainRate = (int)(report.getScoreMainRate() * 100f);

        // Bind to our views
        int sub1Rate = (int)(report.getScoreSub1Rate() * 100f);
        int sub2Rate = (int)(report.getScoreSub2Rate() * 100f);
        int sub3Rate = (int)(report.getScoreSub3Rate() * 100f);
        int sub4Rate = (int)(report.getScoreSub4Rate() * 100f);

        // The primary bar stays one below the secondary bar. With a rate of 75, primary is 74 and
        // secondary is 75; a rate of 0 keeps both at 0.
        totalProgress.setProgress(mainRate > 0 ? (mainRate - 1) : 0);
        totalProgress.setSecondaryProgress(mainRate);
        sub1Progress.setProgress(sub1Rate);
        sub2Progress.setProgress(sub2Rate);
        sub3Progress.setProgress(sub3Rate);
        sub4Progress.setProgress(sub4Rate);

        // The LAFARGE report hides sub-scores 3 and 4
        if (report.getReportType() == BWScoreReportType.LAFARGE) {
            // For any other report type, the layout's visibility is left as it was.
            subScoresLayout.setVisibility(View.GONE);
        }
    }

    public void requestReportOnce() {
        // Returning early stops a second call from issuing another request before the first one
        // ends.
        if (reportPending) {
            return;
        }
        reportPending = true;
        scoreReports.requestReport( new TaggedCallback(16, this));
    }

    /**
     * A failed report request ends the pending request, so the next refresh may ask again; the
     * mask then says that no score is available.
     */
    public void setErrorState(boolean error) {
        reportPending = false;
        // With error false, the mask text goes back to the loading message.
        maskText.setText(error ? R.string.score_not_available : R.string.loading);
    }

    /**
     * Shows the cached report when it is usable, else keeps the mask up.
     */
    public void refresh() {
        // Unlike the constructor, this never issues a request when the cache has no usable report.
        BWScoreReport report = scoreReports.loadCachedReport();
        if ((report != null) && (!report.getHideScoreWhenZero() || (report.getScoreMainRate() != 0.0f))) {
            bindReport(report);
        } else {
            setMaskVisible(true);
        }
    }

    @Override
    public void finalize() {}
}
