package app.services;

/**
 * A sheet shown over a screen that can be closed from a posted task (TaskDispatcher kind 0).
 */
public interface SheetController {
    void dismiss();
}
