/*
 * An enum of three job load states: success, initChipGroup and updateJobError.
 */
package app.ui3;

public enum JobLoadState {
        success,
        initChipGroup,
        updateJobError;
    }
