package com.mivaren.internal.listeners;

/**
 * Engine events by number; EngineEvent.getType turns the number into its type.
 */
public interface EngineEventListener {
    void OnEvent(int event);
}
