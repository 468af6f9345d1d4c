/*
 * Runnable that writes text into a TripDetailViews label, but only while the views still show the
 * trip the request was for. Modes 0 and 1 target timeLabel, 2 and above dateLabel; modes 0 and 2
 * fall back to the string in target.listener when text is null or empty, while 1 and the default
 * write text as given.
 */
package app.ui3;

import com.talvolia.datamodel.BWTrip;

import app.content.RequestBuilder;

public final class TripTextUpdater implements Runnable {

    public final int mode;
    public final RequestBuilder target;
    public final String text;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Reference comparison: if the views were rebound to another trip object, the text
                // is dropped rather than shown on the wrong trip.
                if ((BWTrip) target.target == ((TripDetailViews) target.owner).trip) {
                    String tag = (String) target.listener;
                    // Text that is null or "" shows the fallback, while " " is not empty and is
                    // shown as is.
                    String newText = (text == null || text.isEmpty()) ? tag : text;
                    ((TripDetailViews) target.owner).timeLabel.setText(newText);
                }
                break;
            case 1:
                if ((BWTrip) target.target == ((TripDetailViews) target.owner).trip) {
                    ((TripDetailViews) target.owner).timeLabel.setText(text);
                }
                break;
            case 2:
                if ((BWTrip) target.target == ((TripDetailViews) target.owner).trip) {
                    String tag = (String) target.listener;
                    String newText = (text == null || text.isEmpty()) ? tag : text;
                    ((TripDetailViews) target.owner).dateLabel.setText(newText);
                }
                break;
            default:
                if ((BWTrip) target.target == ((TripDetailViews) target.owner).trip) {
                    ((TripDetailViews) target.owner).dateLabel.setText(text);
                }
                break;
        }
    }

    public TripTextUpdater(RequestBuilder target, String text, int mode) {
        this.mode = mode;
        this.target = target;
        this.text = text;
    }
}
