/*
 * Maps CommentType ordinals to case numbers: eJobComment to 1, eIdentityComment to 2, and any
 * other constant stays 0.
 */
package app.ui3;

public abstract class CommentTypeSwitchMap {

    public static final int[] $SwitchMap$app$fragments$CommentType = new int[CommentType.values().length];

    static {
        // Each assignment has its own try, so a missing constant leaves only its slot at 0.
        try {
            $SwitchMap$app$fragments$CommentType[CommentType.eJobComment.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$fragments$CommentType[CommentType.eIdentityComment.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
