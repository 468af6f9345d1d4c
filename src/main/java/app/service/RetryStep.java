/*
 * One step of a per-item sync loop in SyncService. Both methods move on to item count plus one,
 * through syncVehicleAt in mode 0 and syncScheduleAt otherwise, passing on the same list and
 * parent. runIncremented first adds one to the parent's lastReturned, the tally SyncUpTask
 * compares with its index when the pass ends; runNext advances without counting.
 */
package app.service;

import java.util.List;

public final class RetryStep implements Step {
    public final int mode;
    public final SyncService owner;
    public final MapKeyIterator parent;
    public final int count;
    public final List items;

    public RetryStep(SyncService SyncService, MapKeyIterator parent, int n, List list, int i) {
        this.mode = i;
        this.owner = SyncService;
        this.parent = parent;
        this.count = n;
        this.items = list;
    }

    public final void runIncremented() {
        switch (this.mode) {
            default:
                if (this.parent != null) {
                    this.parent.lastReturned++;
                }
                // For example, a step built with count 3 continues at item 4.
                this.owner.syncScheduleAt(this.count + 1, this.items, this.parent);
                return;
            case 0:
                if (this.parent != null) {
                    this.parent.lastReturned++;
                }
                this.owner.syncVehicleAt(this.count + 1, this.items, this.parent);
        }
    }

    public final void runNext() {
        switch (this.mode) {
            default:
                this.owner.syncScheduleAt(this.count + 1, this.items, this.parent);
                return;
            case 0:
                this.owner.syncVehicleAt(this.count + 1, this.items, this.parent);
        }
    }
}
