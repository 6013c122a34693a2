/*
 * Has no members beyond the empty Listener marker interface.
 */
package lists;

/**
 * An item list of the frame editor; only its listener type is named (a field of the editor).
 */
public class ItemListAdapter {
    public interface Listener {
    }
}
