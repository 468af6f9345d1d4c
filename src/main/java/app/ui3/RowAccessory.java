/*
 * Five accessory kinds for a row, with _none_ at ordinal 0.
 */
package app.ui3;

public enum RowAccessory
{
    _none_,
    _clickable_,
    _arrow_,
    _pen_,
    _button_
}
