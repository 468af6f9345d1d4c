package com.talvolia.activities;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The score tab's team pages, for a driver who has driven the challenge distance. */
@RunWith(AppTestRunner.class)
public class TeamScoreTest {

    @Test
    public void driverPastTheChallengeSeesHisTeamsScoreAndRank() {
        AppRunner runner = TripsTest.signedInAsTwoFleets();
        runner.open("com.talvolia.activities.ScoreActivity", null);
        String team = AppRunner.string(R.string.team) + " Night shift";
        runner.until("the team page", () -> AppRunner.find(runner.top().getWindow().getDecorView(), team) != null);
        String screen = runner.describe();
        // 170 km driven, more than the 160773 m challenge: the team pager, no challenge and no "no score" layout
        assertTrue(screen, runner.view(R.id.view_pager_team).getVisibility() == View.VISIBLE);
        assertTrue(screen, !screen.contains(AppRunner.string(R.string.driver_challenge))
                && !screen.contains(AppRunner.string(R.string.keep_driving_safe)));
        // group 12: rank 1 of 5; safety 17400000 over 200000 m = 87
        assertTrue(screen, screen.contains(team + "\n  " + AppRunner.string(R.string.Rank) + ": #1(" + AppRunner.string(R.string.total)
                + ": 5 " + AppRunner.string(R.string.drivers) + ")\n  Safety\n  87\n"));
    }
}
