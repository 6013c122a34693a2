/*
 * A single callback; the picked item arrives as its list index.
 */
package listener;

/**
 * Told which position of a list (a colour, a sticker page, a photo) was picked.
 */
public interface ColorSelectListener {
    void onItemSelected(int position);
}
