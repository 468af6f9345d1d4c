package b6;

/**
 * Receiver of single taps fed by TouchDismissListener. doubleTap is true while a tap follows the
 * previous one within 300 ms; lastTapTime is the time of the previous tap.
 */
public abstract class TapHandler {
    public long lastTapTime;
    public boolean doubleTap;

    public abstract void onTap();
}
