/*
 * Single-method callback used to signal that something should refresh.
 */
package app.blur;

public interface StickerRefreshListener {
    void onRefresh();
}
