/*
 * Runnable that applies one of two UI changes to an InfoItemFragment row, chosen by mode. Mode 0
 * puts the row in a busy state: disclosure icon hidden, loading indicator shown, text grayed and
 * the cell made unclickable. Mode 1 undoes each of those steps, restoring the stored text colours
 * and deriving clickability from the KeyType argument. Every other mode, 2 and up, only asks a
 * non-null fragment for postLinkRefresh.
 */
package app.ui3;

import android.os.BaseBundle;
import android.view.View;

import com.talvolia.R;
import com.talvolia.fragments.InfoItemFragment;

import app.ui.BaseFragmentActivity;
import androidx.core.content.ContextCompat;

public final class InfoItemUpdater2 implements Runnable {

    public final int mode;

    public final InfoItemFragment fragment;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                InfoItemFragment fragmentRef = fragment;
                BaseFragmentActivity activity = (BaseFragmentActivity) fragmentRef.getActivity();
                // Only a resumed BaseFragmentActivity gets the change; a detached fragment or a
                // paused activity makes the run a no-op, leaving the views as they were.
                if (activity == null || !activity.resumed) {
                    return;
                }
                fragmentRef.disclosureImageView.setVisibility(View.GONE);
                fragmentRef.loadingIndicator.setVisibility(View.VISIBLE);
                fragmentRef.textTextView.setTextColor(
                        ContextCompat.getColor(activity, R.color.light_gray)
                );
                fragmentRef.cellLayout.setClickable(false);

                break;
            case 1:
                fragmentRef = fragment;
                activity = (BaseFragmentActivity) fragmentRef.getActivity();
                if (activity == null || !activity.resumed) {
                    return;
                }
                fragmentRef.disclosureImageView.setVisibility(View.VISIBLE);
                fragmentRef.loadingIndicator.setVisibility(View.GONE);
                // textTextColors is the fragment's stored colour list, so mode 1 replaces the gray
                // set by mode 0 rather than picking a fixed colour.
                fragmentRef.textTextView.setTextColor(fragmentRef.textTextColors);

                BaseBundle args = fragmentRef.getArguments();
                // With no arguments bundle the click state stays as it was, so after mode 0 the
                // cell remains unclickable.
                if (args != null) {
                    // A missing "KeyType" gives ordinal 0. A stored value outside RowAccessory's
                    // range throws ArrayIndexOutOfBoundsException.
                    int typeId = args.getInt("KeyType", 0);
                    RowAccessory type = RowAccessory.values()[typeId];
                    // Only the _none_ accessory leaves the cell unclickable; every other accessory
                    // type makes it clickable again.
                    fragmentRef.cellLayout.setClickable(type != RowAccessory._none_);
                }
                break;
            // Modes 2 through 6 and the default share one body, so any mode above 1 behaves the
            // same; the null check guards only the fragment reference.
            case 2:
                fragmentRef = fragment;
                if (fragmentRef != null) {
                    fragmentRef.postLinkRefresh();
                }
                break;
            case 3:
                fragmentRef = fragment;
                if (fragmentRef != null) {
                    fragmentRef.postLinkRefresh();
                }
                break;
            case 4:
                fragmentRef = fragment;
                if (fragmentRef != null) {
                    fragmentRef.postLinkRefresh();
                }
                break;
            case 5:
                fragmentRef = fragment;
                if (fragmentRef != null) {
                    fragmentRef.postLinkRefresh();
                }
                break;
            case 6:
                fragmentRef = fragment;
                if (fragmentRef != null) {
                    fragmentRef.postLinkRefresh();
                }
                break;
            default:
                fragmentRef = fragment;
                if (fragmentRef != null) {
                    fragmentRef.postLinkRefresh();
                }
                break;
        }
    }

    public InfoItemUpdater2(final InfoItemFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
