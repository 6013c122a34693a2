/*
 * A class and a nested interface, neither of them with members.
 */
package app.crop;

/**
 * The collage screen keeps a field of this type and of its listener; nothing calls either, so
 * they declare no members.
 */
public class OptionDialog {

    public interface Listener {
    }
}
