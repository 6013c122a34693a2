/*
 * Plain mutable settings; a width or height of 0 keeps the source's size.
 */
package blur;

/**
 * What BlurBuilder makes: the output size in pixels and the blur radius.
 */
public class BlurOptions {
    public int width;
    public int height;
    public int radius;
}
