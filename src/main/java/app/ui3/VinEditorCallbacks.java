/*
 * Empty interface; VinEditorFragment casts its host context to it in onAttach.
 */
package app.ui3;

public interface VinEditorCallbacks {
}
