/*
 * Type an activity implements to become WelcomeFragment's listener; it declares no methods.
 */
package app.ui3;

public interface WelcomeListener {
}
