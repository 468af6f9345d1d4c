/*
 * Debug screen for reporting a trip problem with a title, start and end times and a description.
 * The form is built once, on the first onResumeFragments, and only when a non-empty token is
 * stored. When a "keyTripUuid" extra is present, the trip is loaded on a background thread and the
 * time fields are filled from it. Otherwise they show the current time in the device zone. onSkip
 * checks the required fields and parses both times back in the same zone they were formatted in,
 * and shows an alert when either one fails to parse.
 */
package com.talvolia.debug.report;

import android.content.DialogInterface;
import android.os.Bundle;

import com.talvolia.R;
import com.talvolia.datamodel.BWTrip;

import base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import services.ServiceContainer;
import services.TripManager;

import fragments.DividerFragment;
import fragments.HeaderFragment;
import fragments.LabelFragment;
import fragments.TextInputFragment;

import utils.BackgroundExecutor;
import app.dialogs.DialogUtils;
import utils.TokenStore;

public class ReportActivity extends BaseActivity {
    public TextInputFragment titleField;
    public TextInputFragment startTimeField;
    public TextInputFragment endTimeField;
    public TextInputFragment descriptionField;

    /**
     * Null when no trip UUID was passed; every zone and time choice below then falls back to the
     * device default zone and the current time.
     */
    public BWTrip trip;

    /**
     * onResumeFragments runs on every resume, so this flag keeps the form from being rebuilt and
     * fragments from being added twice.
     */
    private boolean contentBuilt;

    /**
     * Left empty because the form is built in onResumeFragments on the first resume.
     */
    @Override
    public final void onCreateContent(ServiceContainer container) {
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        if(contentBuilt) return;
        contentBuilt = true;
        clearContent();

        setHeader(HeaderFragment.newInstance("Report", true, R.drawable.debug_report));
        // A null or empty token shows the same error alert, and dismissing it leaves the screen
        // without building the form.
        if(TokenStore.getToken(getApplicationContext()) == null) {
            DialogUtils.showAlert(this, getResources().getString(R.string.error), getResources().getString(R.string.report_issue_error_token), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                }
            });

            return;
        }
        if(TokenStore.getToken(getApplicationContext()).isEmpty()) {
            DialogUtils.showAlert(this, getResources().getString(R.string.error), getResources().getString(R.string.report_issue_error_token), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                    overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                }
            });

            return;
        }

        // The extra must be a valid UUID string, since UUID.fromString rejects any other format
        // when the background task runs.
        final String tripUuid = getIntent().getExtras().getString("keyTripUuid");
        if(tripUuid != null) {
            showLoading();

            // Load the trip off the main thread, then build the form on it
            BackgroundExecutor.execute(new BackgroundExecutor.Task() {
                @Override
                public void run() {
                    // Fetching the trip by id 15 happens off the main thread, and trip is only
                    // read on the UI thread after runOnUi posts back.
                    TripManager manager = (TripManager) getServiceContainer().getService(15);
                    trip = manager.getTrip(UUID.fromString(tripUuid));

                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // Loading is hidden before the fields are added, so the form appears
                            // only once the trip times are known.
                            buildForm();
                        }
                    });
                }
            });
        }
        else {
            buildForm();
        }
    }

    public final void buildForm() {
        addFragment(LabelFragment.newInstance("Title", true));
        addFragment(new DividerFragment());
        titleField = TextInputFragment.newInstance("Ex. Missing/Partial/False drive detected",
                getIntent().getExtras().getString("keyReportTitle"), 0x00044001);
        addFragment(titleField);
        addFragment(new DividerFragment());

        addFragment(LabelFragment.newInstance("Trip Start Time", true));
        // Prefilled with the trip's start time in the trip's own start zone, or with the current
        // time in the device zone when no trip was loaded.
        addFragment(startTimeField = TextInputFragment.newInstance("", trip == null ? formatTime(System.currentTimeMillis(), TimeZone.getDefault()) : formatTime(trip.getStartTime(), trip.getStartTimeZone()), 4));
        addFragment(new DividerFragment());

        addFragment(LabelFragment.newInstance("Trip End Time", true));
        // The end time follows the same rule, using the trip's end time and end zone.
        addFragment(endTimeField = TextInputFragment.newInstance("", trip == null ? formatTime(System.currentTimeMillis(), TimeZone.getDefault()) : formatTime(trip.getEndTime(), trip.getEndTimeZone()), 4));
        addFragment(new DividerFragment());

        addFragment(LabelFragment.newInstance("Description", true));
        // Built by hand from an arguments bundle, with a hint and raw input type and no initial
        // value, unlike the other fields, which use newInstance.
        TextInputFragment description = new TextInputFragment();
        Bundle arguments = new Bundle(3);
        arguments.putString("keyHintText", "More details");
        arguments.putInt("keyRawInputType", 0x00044001);
        arguments.putBoolean("keyIsRawInputType", true);
        description.setArguments(arguments);
        descriptionField = description;
        addFragment(description);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public final String formatTime(long timestamp, TimeZone timeZone) {
        // A new formatter is made per call; Locale.US keeps the digits and pattern the same as the
        // parser expects whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(timestamp);
    }

    @Override
    public final void onBackClick() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onSkip() {
        // These fields stay null until buildForm runs, for example while the trip is loading or
        // after the token alert, so submitting does nothing then.
        if(titleField == null || descriptionField == null) return;
        // Checks run in order and stop at the first empty field, so only one validation message
        // shows at a time.
        if(!titleField.validateNotEmpty("Title is empty")) return;
        if(!startTimeField.validateNotEmpty("User start time is empty")) return;
        if(!endTimeField.validateNotEmpty("User end time is empty")) return;

        titleField.getValue();
        descriptionField.getValue();
        getIntent().getExtras().getString("keyImagePath");
        // Parsing in the zone used for formatting means an unedited prefilled time reads back as
        // the same instant, truncated to the minute.
        final long startTime = parseTimestamp(startTimeField.getValue(), trip == null ? TimeZone.getDefault() : trip.getStartTimeZone());
        final long endTime = parseTimestamp(endTimeField.getValue(), trip == null ? TimeZone.getDefault() : trip.getEndTimeZone());

        // Zero is the parse-failure marker from parseTimestamp, so either bad time string leads to
        // the invalid-date alert.
        if(startTime == 0 || endTime == 0) {
            DialogUtils.showAlert(this, getResources().getString(R.string.error), getResources().getString(R.string.invalid_date_format), new InvalidDateDialogListener());
        }
    }

    /**
     * Public form that always parses in the device's default zone.
     */
    public final long parseTimestamp(String userTimeString) {
        return parseTimestamp(userTimeString, TimeZone.getDefault());
    }

    private long parseTimestamp(String userTimeString, TimeZone timeZone) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
            // The text is parsed in the zone it was formatted in.
            format.setTimeZone(timeZone);
            // parse throws ParseException when the start of the text does not match the pattern;
            // the catch below turns that into zero.
            return format.parse(userTimeString).getTime();
        }
        catch (ParseException e) {
            return 0;
        }
    }
}
