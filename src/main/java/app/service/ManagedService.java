package app.service;

/**
 * A service registered with ServiceFactory.
 */
public interface ManagedService extends Service {
}
