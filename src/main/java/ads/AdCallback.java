/*
 * Single-method callback whose onAction takes no arguments and returns nothing.
 */
package ads;

public interface AdCallback {
    void onAction();
}
