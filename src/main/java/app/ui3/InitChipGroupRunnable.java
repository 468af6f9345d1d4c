/*
 * When run, delivers a string to a CallbackDispatcher as an initChipGroup load result.
 */
package app.ui3;

import app.compat2.CallbackDispatcher;

public final class InitChipGroupRunnable implements Runnable
{
    public final int mode;
    public final CallbackDispatcher owner;
    public final String value;

    public InitChipGroupRunnable(CallbackDispatcher owner, String value, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run()
    {
        int mode = this.mode;
        String value = this.value;
        CallbackDispatcher owner = this.owner;
        switch (mode)
        {
            case 0:
            {
                // Both branches make the same call, so value reaches onLoaded with
                // JobLoadState.initChipGroup whatever mode holds.
                owner.onLoaded(JobLoadState.initChipGroup, value);
                break;
            }
            default:
            {
                owner.onLoaded(JobLoadState.initChipGroup, value);
                break;
            }
        }
    }
}
