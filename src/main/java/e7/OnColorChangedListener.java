/*
 * A single-method callback, so a lambda can implement it.
 */
package e7;

/**
 * Listener of the collage screen's horizontal colour strip: told the colour of the cell tapped.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
