package com.mivaren.internal.listeners;

/**
 * Receives each diagnostics line the engine logs, in the form of ContextEngine.NtvLog.
 */
public interface LogLstnr {
    void OnLog(char type, String area, String subject);
}
