package app.ui3;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class ChallengePagerAdapter extends androidx.fragment.app.e1_2 {
    public final double distance;
    public final boolean hasTeam;

    public ChallengePagerAdapter(androidx.fragment.app.w0_2 fragmentManager, boolean z, double d) {
        super(fragmentManager);
        this.hasTeam = z;
        this.distance = d;
    }

    @Override
    public final int c() {
        // Always a single page.
        return 1;
    }

    @Override
    public final Fragment h(int position) {
        // Every position gets a new ChallengeFragment; the team flag and remaining distance travel
        // as arguments under the keys ChallengeFragment.onResume reads.
        boolean z = this.hasTeam;
        Double valueOf = Double.valueOf(this.distance);
        Fragment challengeFragment = new ChallengeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("keyHasTeam", z);
        bundle.putDouble("keyRemainingChallengeDistance", valueOf.doubleValue());
        challengeFragment.setArguments(bundle);
        return challengeFragment;
    }
}
