package app.ui3;

/**
 * State of a swipe gesture on a view.
 */
public enum SwipeState
    {
        /**
         * The view rests at its original position.
         */
        none,
        /**
         * A swipe is in progress.
         */
        swiping,
        /**
         * The view rests at a translated position.
         */
        anchor
    }
