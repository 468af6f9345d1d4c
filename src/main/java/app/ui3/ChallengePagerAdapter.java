/*
 * Pager adapter with exactly one page, a ChallengeFragment built from the team flag and remaining
 * distance given at construction.
 */
package app.ui3;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public final class ChallengePagerAdapter extends FragmentStatePagerAdapter {
    public final double distance;
    public final boolean hasTeam;

    public ChallengePagerAdapter(FragmentManager fragmentManager, boolean z, double d) {
        super(fragmentManager);
        this.hasTeam = z;
        this.distance = d;
    }

    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final Fragment getItem(int position) {
        boolean z = this.hasTeam;
        Double valueOf = Double.valueOf(this.distance);
        Fragment challengeFragment = new ChallengeFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones ChallengeFragment reads in onResume; a new fragment and
        // bundle are made on every call, whatever the position.
        bundle.putBoolean("keyHasTeam", z);
        bundle.putDouble("keyRemainingChallengeDistance", valueOf.doubleValue());
        challengeFragment.setArguments(bundle);
        return challengeFragment;
    }
}
