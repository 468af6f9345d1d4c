package app.service;

/**
 * An app service held by ServiceFactory. getService(int) hands every registered service out under
 * this type; callers cast it to the class registered under the id.
 */
public interface Service {
}
