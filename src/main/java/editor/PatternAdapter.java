package editor;

/**
 * The frame editor keeps a field for its pattern list; frames are listed by StickerGridAdapter, so nothing calls a member of it.
 */
public class PatternAdapter {
}
