package app.service;

/**
 * A service registered with ServiceFactory.
 */
public interface ServiceComponent extends Service {
}
