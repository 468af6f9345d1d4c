package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The driving score: the newest week with its sub scores, the challenge/team pages, the weekly scores and a week's detail. */
@RunWith(AppTestRunner.class)
public class ScoreTest {

    @Test
    public void scoreShowsTheNewestWeekAndTheChallengeLeft() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.ScoreActivity", null);
        String screen = runner.describe();
        // week of May 27: safety (12500 m at 80, 7500 m at 100) = 87.5, the week before 60
        assertTrue(screen, screen.contains("88\n  (+28)\n  Handling\n  83 (+13)\n  Focus\n  86 (+16)\n  Speeding\n  91 (+41)"));
        // 23 km driven of the 160773 m challenge (imperial units)
        assertTrue(screen, screen.contains(AppRunner.string(R.string.driver_challenge)) && screen.contains("86 mi " + AppRunner.string(R.string.driver_challenge_distance_remaining)));
    }

    @Test
    public void coachListsTheWeeksAndOpensAWeeksDetail() {
        AppRunner runner = AppRunner.signedIn();
        runner.open("com.talvolia.activities.ScoreActivity", null);
        runner.click(R.id.image_button_coach);
        assertEquals(WeeklyScoreActivity.class, runner.top().getClass());
        String screen = runner.describe();
        assertTrue(screen, screen.contains("2024-05-27\n  88\n  2024-05-20\n  60"));
        runner.tap("2024-05-20");
        assertEquals(WeekScoreDetailActivity.class, runner.top().getClass());
        screen = runner.describe();
        assertTrue(screen, screen.startsWith(WeekScoreDetailActivity.class.getName() + "\n  2024-05-20\n"));
    }

}
