/*
 * Callback interface whose two setters report undo and redo availability separately.
 */
package editor;

/**
 * Receives whether undo and redo are possible (the undo-state listener of the eraser tools).
 * Also named undo.EraserView and app.eraser.EraserView by callers: it is this one interface.
 */
public interface EraserView {
    void setUndoEnabled(boolean enabled);

    void setRedoEnabled(boolean enabled);
}
