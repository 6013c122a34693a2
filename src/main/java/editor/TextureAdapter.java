package editor;

/**
 * The frame editor keeps a field for its texture list; textures are applied through the filter panel, so nothing calls a member of it.
 */
public class TextureAdapter {
}
