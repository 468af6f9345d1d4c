package app.service;

/**
 * The chat service, which fetches and caches the chat access token; registered under id 26.
 */
public interface ChatTokenSource extends Service {
}
