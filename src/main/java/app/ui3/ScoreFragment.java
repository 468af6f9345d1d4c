/*
 * Drives the score screen. bindViews looks up and styles the views, wires up the refresh, panic
 * and coach listeners, and then either binds a cached report or hides both layouts behind the
 * refresh spinner. bindReport fills the main and four sub-score texts and defers the progress
 * colouring to a layout listener. placeMarker positions the marker on the semicircular scale using
 * geometry that it measures once and keeps in fields. showReport and updatePanicButton both depend
 * on orgId and on the views found in bindViews, so they must run after it.
 */
package app.ui3;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.service.ScoreReportManager;
import app.service.ServiceFactory;
import app.service.TripService;
import app.sync.TaskRunner;
import app.ui4.Fonts;
import app.ui4.TrigTables;

import com.talvolia.R;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWScoreReportType;
import com.squareup.picasso.Picasso;

public class ScoreFragment extends BaseFragment {

    public static final int NO_FLAGS;

    /**
     * Read from the arguments with a default of 0, then replaced by each call to showReport.
     */
    public int orgId = 0;

    /**
     * Read without a default, so a missing argument gives 0.
     */
    public int listenerId;

    public int scrollOffset = 0;

    public LinearLayout scoreLayout;

    public ImageView scoreScale;

    public ImageView scoreMarker;

    public TextView scoreMainText;

    public TextView scoreMainDiff;

    public LinearLayout scoreLayout34;

    public ProgressBar progressSub1;

    public TextView scoreSub1Title;

    public TextView scoreSub1Text;

    public ProgressBar progressSub2;

    public TextView scoreSub2Title;

    public TextView scoreSub2Text;

    public ProgressBar progressSub3;

    public TextView scoreSub3Title;

    public TextView scoreSub3Text;

    public ProgressBar progressSub4;

    public TextView scoreSub4Title;

    public TextView scoreSub4Text;

    public SwipeRefreshLayout refreshLayout;

    public ViewPager teamPager;

    public LinearLayout noScoreLayout;

    public TextView alertText;

    public ImageButton alertButton;

    public TextView coachText;

    public ImageButton coachButton;

    public int lastFlag = 0;

    public float lastMainRate = 0;

    public float lastSub1Rate = 0;

    public float lastSub2Rate = 0;

    public float lastSub3Rate = 0;

    public float lastSub4Rate = 0;

    /**
     * Marker geometry in pixels. A value of 0 means not yet measured. placeMarker computes each
     * value from the scale image's size on first use and reuses it after that.
     */
    public int markerSize = 0;

    public int markerCenterX = 0;

    public int markerCenterY = 0;

    public int ringRadius = 0;

    static {
        // NO_FLAGS is assigned here, once, when the class loads.
        NO_FLAGS = 0;
    }

    public ScoreFragment() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_score;
    }

    @Override
    public final void bindViews(ServiceFactory facade, View view) {
        Bundle args = getArguments();
        this.orgId = args.getInt("keyOrgId", 0);
        this.listenerId = getArguments().getInt("listenerId");
        // One typeface is shared by every text view styled in this method.
        Typeface font = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        scoreLayout = view.findViewById(R.id.linear_layout_score);
        scoreScale = view.findViewById(R.id.image_view_score_scale);
        scoreMarker = view.findViewById(R.id.image_view_score_marker);
        // The marker and the team pager both start invisible.
        scoreMarker.setVisibility(View.INVISIBLE);
        scoreMainText = view.findViewById(R.id.text_view_score_main);
        scoreMainText.setTypeface(font);

        scoreLayout34 = view.findViewById(R.id.score_layout_3_4);
        scoreSub1Title = view.findViewById(R.id.text_view_score_sub1_title);
        scoreSub1Title.setTypeface(font);
        scoreSub1Text = view.findViewById(R.id.text_view_score_sub1_text);
        scoreSub1Text.setTypeface(font);
        scoreSub2Title = view.findViewById(R.id.text_view_score_sub2_title);
        scoreSub2Title.setTypeface(font);
        scoreSub2Text = view.findViewById(R.id.text_view_score_sub2_text);
        scoreSub2Text.setTypeface(font);
        scoreSub3Title = view.findViewById(R.id.text_view_score_sub3_title);
        scoreSub3Title.setTypeface(font);
        scoreSub3Text = view.findViewById(R.id.text_view_score_sub3_text);
        scoreSub3Text.setTypeface(font);
        scoreSub4Title = view.findViewById(R.id.text_view_score_sub4_title);
        scoreSub4Title.setTypeface(font);
        scoreSub4Text = view.findViewById(R.id.text_view_score_sub4_text);
        scoreSub4Text.setTypeface(font);
        scoreMainDiff = view.findViewById(R.id.text_view_score_main_diff);
        scoreMainDiff.setTypeface(font);

        progressSub1 = view.findViewById(R.id.progress_bar_sub1);
        progressSub2 = view.findViewById(R.id.progress_bar_sub2);
        progressSub3 = view.findViewById(R.id.progress_bar_sub3);
        progressSub4 = view.findViewById(R.id.progress_bar_sub4);

        ScrollView shareSl = view.findViewById(R.id.scroll_view);

        teamPager = view.findViewById(R.id.view_pager_team);
        teamPager.setVisibility(View.INVISIBLE);

        //no score
        noScoreLayout = view.findViewById(R.id.linear_layout_no_score);
        ImageView noScoreImageView = view.findViewById(R.id.image_view_no_score);

        // Picasso loads the theme's logo URL into the no-score image and shows the bundled logo
        // until the load finishes.
        Picasso.get()
                .load(this.getThemeService().logoUrl)
                .placeholder(R.drawable.logo)
                .into(noScoreImageView);

        TextView noScoreText = view.findViewById(R.id.text_view_no_score);
        noScoreText.setTypeface(font);
        noScoreText.setText(this.getResources().getString(R.string.keep_driving_safe));

        TextView noScoreDrivingText = view.findViewById(R.id.text_view_no_score_drive_your_best);
        noScoreDrivingText.setTypeface(font);
        noScoreDrivingText.setText(this.getResources().getString(R.string.driver_challenge_encouragement_incomplete));

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.gray);
        // The CallbackAdapter with code 10 handles swipe refreshes. refresh() triggers the same
        // adapter type by hand.
        refreshLayout.setOnRefreshListener(new CallbackAdapter(10, this));

        teamPager.setOnTouchListener(new TouchHighlightListener(this, shareSl,1));

        alertText = view.findViewById(R.id.text_view_alert);
        alertButton = view.findViewById(R.id.image_button_alert);
        // This must run after alertText and alertButton are found, because it sets their
        // visibility.
        this.updatePanicButton();
        // Code 0 is the alert button's listener and code 1 the coach button's.
        alertButton.setOnClickListener(new ScoreClickListener(this, 0));

        coachText = view.findViewById(R.id.text_view_coach);
        coachButton = view.findViewById(R.id.image_button_coach);
        coachButton.setOnClickListener(new ScoreClickListener(this, 1));

        ScoreReportManager scoreManager = null;

        ServiceFactory f = this.getAppContainer();

        if (f != null) {
            // Service 27 is cast to ScoreReportManager. Without a container the manager stays
            // null, and the screen treats this the same as having no cached report.
            scoreManager = (ScoreReportManager) f.getService(27);
        }

        BWScoreReport report = scoreManager != null ? scoreManager.loadCachedReport() : null;

        // If there is no cached report, or the report hides zero scores and its main rate is
        // exactly 0, both layouts are hidden and the spinner runs until a refresh arrives. A main
        // rate of 0.5 with hiding on is still bound.
        if (report == null || (report.getHideScoreWhenZero() && report.getScoreMainRate() == 0)) {
            this.scoreLayout.setVisibility(View.INVISIBLE);
            this.noScoreLayout.setVisibility(View.INVISIBLE);
            refreshLayout.setRefreshing(true);
        } else {
            this.bindReport(report);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The handler posts to the main looper, so DeferredAction with code 8 runs on the UI
        // thread one second after every resume.
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new DeferredAction(8, this), 1000);
    }

    public final void showReport(BWScoreReport report, int orgId) {
        // Updates orgId before updatePanicButton runs. The location service is called only when
        // both the report and the service are non-null.
        this.orgId = orgId;
        this.updatePanicButton();

        TripService locationService = this.getLocationService();

        if (report != null && locationService != null) {
            locationService.refresh(new TaskRunner(this, report, orgId, 1));
        }
    }

    /** Asks for a fresh score report, with the refresh spinner showing until it arrives. */
    public final void refresh() {
        // refresh can run before bindViews has set refreshLayout. In that case only the callback
        // runs.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        new CallbackAdapter(10, this).onRefresh();
    }

    public final void bindReport(BWScoreReport report) {
        // The coach is shown by default when there is no client config. A config overrides that
        // default, and an empty personal history then hides the coach either way.
        boolean showCoach = true;
        BWClientConfig config = this.getPreferenceService().getClientConfig();

        if (config != null) {
            showCoach = config.showCoach();
        }

        showCoach = showCoach && !report.getBwScorePersonalHistory().isEmpty();

        coachText.setVisibility(showCoach ? View.VISIBLE : View.GONE);
        coachButton.setVisibility(showCoach ? View.VISIBLE : View.GONE);

        // The rates are captured here and handed to ProgressColorUpdater at the end of the method.
        final float scoreMainRate = report.getScoreMainRate();
        final float scoreSub1Rate = report.getScoreSub1Rate();
        final float scoreSub2Rate = report.getScoreSub2Rate();
        final float scoreSub3Rate = report.getScoreSub3Rate();
        final float scoreSub4Rate = report.getScoreSub4Rate();

        // Passes the current orgId, so it stays unchanged on this path.
        this.showReport(report, this.orgId);

        // The third and fourth score rows are hidden for exactly one report type.
        scoreLayout34.setVisibility(report.getReportType() != BWScoreReportType.LAFARGE
                ? View.VISIBLE
                : View.GONE);
        scoreLayout.setVisibility(View.VISIBLE);
        noScoreLayout.setVisibility(View.INVISIBLE);
        // Stops the spinner that bindViews or refresh started.
        refreshLayout.setRefreshing(false);
        scoreSub1Title.setText(report.getScoreSub1Name(getContext()));
        scoreSub2Title.setText(report.getScoreSub2Name(getContext()));
        scoreSub3Title.setText(report.getScoreSub3Name(getContext()));
        scoreSub4Title.setText(report.getScoreSub4Name(getContext()));

        scoreMainText.setText(report.getScoreMainText());
        String scoreMainSub1 = report.getScoreMainProgressText();
        // An empty main progress text leaves the diff blank. Otherwise it is wrapped in
        // parentheses, so "+3" becomes "(+3)". This text is not checked for null, unlike the
        // sub-score texts.
        scoreMainDiff.setText(scoreMainSub1.isEmpty()
                ? ""
                : "(" + scoreMainSub1 + ")");

        String diffScoreSub1 = report.getScoreSub1ProgressText();

        // A null progress text leaves the previous sub text in place. An empty one shows the score
        // alone. Score text "82" with progress "-2" becomes "82 (-2)".
        if (diffScoreSub1 != null) {
            scoreSub1Text.setText(report.getScoreSub1Text() +
                    (diffScoreSub1.isEmpty() ? "" : " (" + diffScoreSub1 + ")"));
        }

        String diffScoreSub2 = report.getScoreSub2ProgressText();

        if (diffScoreSub2 != null) {
            scoreSub2Text.setText(report.getScoreSub2Text() +
                    (diffScoreSub2.isEmpty() ? "" : " (" + diffScoreSub2 + ")"));
        }

        String diffScoreSub3 = report.getScoreSub3ProgressText();

        if (diffScoreSub3 != null) {
            scoreSub3Text.setText(report.getScoreSub3Text() +
                    (diffScoreSub3.isEmpty() ? "" : " (" + diffScoreSub3 + ")"));
        }

        String diffScoreSub4 = report.getScoreSub4ProgressText();

        if (diffScoreSub4 != null) {
            scoreSub4Text.setText(report.getScoreSub4Text() +
                    (diffScoreSub4.isEmpty() ? "" : " (" + diffScoreSub4 + ")"));
        }

        // The listener runs after the next layout pass, when the views have real sizes. Each call
        // to bindReport adds another listener.
        scoreLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ProgressColorUpdater(this,
                    scoreMainRate,
                    scoreSub1Rate,
                    scoreSub2Rate,
                    scoreSub3Rate,
                    scoreSub4Rate)
        );
    }

    public final void placeMarker(float rate) {
        // Maps the rate (0..100) onto the upper half circle of the scale, in degrees
        float angle = 270 + (rate / 100 * 180);

        // If this runs before layout, the width and height are 0, so the cached values stay 0 and
        // are measured again on the next call.
        int scoreScaleWidth = scoreScale.getWidth();
        int scoreScaleHeight = scoreScale.getHeight();

        if (markerSize == 0) {
            // With a scale 600 wide and 400 high: markerSize is 76, markerCenterX 300,
            // markerCenterY 338 and ringRadius 237, each truncated by the int cast.
            markerSize = (int) (scoreScaleHeight * 0.1913);
        }

        if (markerCenterX == 0) {
            markerCenterX = (int) (scoreScaleWidth * 0.5);
        }

        if (markerCenterY == 0) {
            markerCenterY = (int) (scoreScaleHeight * 0.847);
        }

        if (ringRadius == 0) {
            ringRadius = (int) (scoreScaleHeight * 0.5948);
        }

        // Sine and cosine of the angle are read from lookup tables
        int coordX = markerCenterX + (int) (ringRadius
                * TrigTables.sinTable[(int) (angle * TrigTables.degreesToIndex) & TrigTables.indexMask]);
        // x adds radius times sine and y subtracts radius times cosine, because screen y grows
        // downward. Traced with the example values, rate 50 (angle 360) gives (300, 101) and rate
        // 0 (angle 270) gives (63, 338).
        int coordY = markerCenterY - (int) (ringRadius
                * TrigTables.cosTable[(int) (TrigTables.degreesToIndex * angle) & TrigTables.indexMask]);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scoreMarker.getLayoutParams();
        params.height = markerSize;
        params.width = markerSize;
        // The margins are moved back by half the marker size so that its centre lands on the
        // computed point. With size 76 the offset is 38, giving a left margin of 262 for x 300.
        params.setMargins(coordX - (markerSize >> 1), coordY - (markerSize >> 1), 0, 0);

        scoreMarker.setLayoutParams(params);
        // Once the new layout params take effect, RotateOnLayout receives the same angle.
        scoreMarker.getViewTreeObserver().addOnGlobalLayoutListener(new RotateOnLayout(this, angle));
    }

    public final void updatePanicButton() {
        BWClientConfig config = this.getPreferenceService().getClientConfig();

        boolean showPanic = config != null && config.showPanicButton();
        // The local named orgId holds the credential service's user id. The alert shows only when
        // that id is non-empty and a client config enables the panic button. With no config it is
        // hidden.
        String orgId = this.getCredentialService().getUserId();

        if (!orgId.isEmpty() && showPanic) {
            alertText.setVisibility(View.VISIBLE);
            alertButton.setVisibility(View.VISIBLE);
            // Raises the alert text above any views it overlaps.
            alertText.bringToFront();
        } else {
            alertText.setVisibility(View.GONE);
            alertButton.setVisibility(View.GONE);
        }
    }
}
