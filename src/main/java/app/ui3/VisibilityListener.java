/*
 * Shows its target view when a toggle turns on and sets it to GONE, taking no layout space, when
 * it turns off. Every kind runs the same code, and the toggle index is ignored.
 */
package app.ui3;

import android.view.View;

public final class VisibilityListener implements ToggleListener {
    public final int kind;
    public final View target;

    public VisibilityListener(View target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onToggle(int index, boolean isOn) {
        switch (kind){
            case 0 -> {
                target.setVisibility(isOn ? View.VISIBLE : View.GONE);
            }
            case 1 -> {
                target.setVisibility(isOn ? View.VISIBLE : View.GONE);
            }
            default -> {
                target.setVisibility(isOn ? android.view.View.VISIBLE : android.view.View.GONE);
            }
        }
    }
}
