/*
 * Callback interface with two no-argument hooks, one for undo and one for redo.
 */
package app.blur;

public interface StickerEditCallback {
    void onUndo();
    void onRedo();
}
