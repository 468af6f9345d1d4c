/*
 * Applies one transport tag to the given trip tag string on click. The kind chooses which TripTag
 * constant and label are passed to TagFragment.applyTag.
 */
package app.ui3;

import android.view.View;

public final class TransportTagClickListener implements View.OnClickListener {
    public final int kind;
    public final TagFragment owner;
    public final String tag;

    public TransportTagClickListener(TagFragment owner, String tag, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onClick(View v) {
        // Kinds 0 to 3 map to driver, passenger, public transport and water. Any other value,
        // including negative ones, applies OTHER.
        switch (kind) {
            case 0:
                TagFragment.applyTag(owner, tag, TripTag.TAG_DRIVER, "DRIVER");
                break;
            case 1:
                TagFragment.applyTag(owner, tag, TripTag.TAG_PASSENGER, "PASSENGER");
                break;
            case 2:
                TagFragment.applyTag(owner, tag, TripTag.TAG_PUBLIC_TRANSPORTATION, "PUBLIC_TRANSPORT");
                break;
            case 3:
                TagFragment.applyTag(owner, tag, TripTag.TAG_WATER, "WATER");
                break;
            default:
                TagFragment.applyTag(owner, tag, TripTag.TAG_OTHER, "OTHER");
                break;
        }
    }
}
