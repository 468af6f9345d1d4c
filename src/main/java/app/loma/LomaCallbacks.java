package app.loma;

/**
 * Marks the screen that shows the engine's recent locations (the debug LoMa screen).
 */
public interface LomaCallbacks {
}
