package editor;

/**
 * The frame editor keeps a field for its gradient list; the gradient strip is never filled, so nothing calls a member of it.
 */
public class GradientAdapter {
}
