/*
 * Holds only an empty nested interface, Listener, with no methods.
 */
package editing;

/**
 * An edit session of the frame editor; only its listener type is named (a field of the editor).
 */
public class EditSession {
    public interface Listener {
    }
}
