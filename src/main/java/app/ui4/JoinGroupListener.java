package app.ui4;

/**
 * Marks the screen that hosts the join-a-group-by-token form (JoinGroupWithTokenFragment). The
 * fragment keeps the host under this type; the join result itself reaches the host through
 * CallbackAdapter kind 0.
 */
public interface JoinGroupListener {
}
