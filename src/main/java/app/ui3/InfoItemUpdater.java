/*
 * Writes text into an InfoItemFragment, chosen by mode. Both modes do nothing unless the host
 * BaseFragmentActivity exists and is resumed, the fragment has arguments, and the KeyType
 * accessory is not _button_. Mode 0 fills the row's text, restores the title and text colors,
 * shows the disclosure icon, hides the loading indicator and sets clickability. Every other mode
 * only sets the bottom button's text.
 */
package app.ui3;

import android.os.BaseBundle;
import android.view.View;

import com.talvolia.fragments.InfoItemFragment;

import app.ui.BaseFragmentActivity;

public final class InfoItemUpdater implements Runnable {
    public final int mode;
    public final InfoItemFragment fragment;
    public final String text;

    @Override
    public final void run() {

        int mode = this.mode;
        String text = this.text;
        InfoItemFragment fragment = this.fragment;

        switch (mode) {

            case 0: {

                // The host must be a BaseFragmentActivity or the cast throws; a detached fragment
                // gives null and the method returns.
                BaseFragmentActivity activity = (BaseFragmentActivity) fragment.getActivity();

                if (activity == null || !activity.resumed) {
                    return;
                }

                BaseBundle arguments = fragment.getArguments();

                if (arguments == null) {
                    return;
                }

                // KeyType holds a RowAccessory ordinal. When the key is absent it defaults to 0,
                // the first constant, and a value past the last constant throws
                // ArrayIndexOutOfBoundsException.
                RowAccessory accessory = RowAccessory.values()[arguments.getInt("KeyType", 0)];

                if (accessory == RowAccessory._button_) {
                    return;
                }

                fragment.textTextView.setText(text);
                fragment.textTextView.setTextColor(fragment.textTextColors);
                fragment.titleTextView.setTextColor(fragment.titleTextColors);
                fragment.disclosureImageView.setVisibility(View.VISIBLE);
                fragment.loadingIndicator.setVisibility(View.GONE);
                // Only _none_ leaves the row unclickable.
                fragment.cellLayout.setClickable(accessory != RowAccessory._none_);
                return;
            }

            default: {

                BaseFragmentActivity activity = (BaseFragmentActivity) fragment.getActivity();

                if (activity != null && activity.resumed) {

                    BaseBundle arguments = fragment.getArguments();

                    if (arguments == null) {
                        return;
                    }

                    RowAccessory accessory = RowAccessory.values()[arguments.getInt("KeyType", 0)];

                    if (accessory == RowAccessory._button_) {
                        return;
                    }

                    fragment.bottomButton.setText(text);

                }

                return;
            }
        }
    }

    public InfoItemUpdater(InfoItemFragment fragment, String text, int mode) {

        super();

        this.mode = mode;

        this.fragment = fragment;

        this.text = text;
    }
}
