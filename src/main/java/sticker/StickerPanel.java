package sticker;

/**
 * The editor's sticker panel slot; only declared by the hosts.
 */
public class StickerPanel {
}
