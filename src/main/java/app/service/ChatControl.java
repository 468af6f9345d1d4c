package app.service;

/**
 * A service registered with ServiceFactory.
 */
public interface ChatControl extends Service {
}
