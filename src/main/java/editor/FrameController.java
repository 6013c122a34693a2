package editor;

/**
 * The frame editor keeps a field of this type; nothing calls a member of it.
 */
public class FrameController {
}
