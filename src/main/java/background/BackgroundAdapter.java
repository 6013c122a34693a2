package background;

/**
 * The frame editor keeps a field for its background list; nothing calls a member of it.
 */
public class BackgroundAdapter {
}
