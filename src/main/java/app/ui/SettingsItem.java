/*
 * Four settings entries, named with surrounding underscores, in declaration order.
 */
package app.ui;

public enum SettingsItem
{
    _privacy_,
    _tou_,
    _delete_account_,
    _version_
}
