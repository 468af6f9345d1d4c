/*
 * Names the sign-up and login screens the hosting activity can be asked to show.
 */
package app.ui3;

public enum SignUpOption {
    _anonymous_,
    _register_,
    _login_,
    _device,
    _microsoft_
}
