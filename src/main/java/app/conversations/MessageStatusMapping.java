/*
 * Maps each LoadStatus ordinal to a fixed case number, 1 to 4, for switch statements; any constant
 * not listed keeps slot value 0.
 */
package app.conversations;

import app.chat.LoadStatus;

public abstract class MessageStatusMapping {
    public static final int[] $SwitchMap$app$upload$UploadState = new int[LoadStatus.values().length];

    static {
        // Each entry has its own try block. A constant absent at runtime throws NoSuchFieldError,
        // which leaves only its own slot at 0 without skipping the rest.
        try {
            $SwitchMap$app$upload$UploadState[LoadStatus._ready_.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$upload$UploadState[LoadStatus._progress_.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$upload$UploadState[LoadStatus._complete_.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$upload$UploadState[LoadStatus.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
