/*
 * Declares an empty class that holds an empty nested static ToolState class.
 */
package tools;

/**
 * Controller of the collage tools and its state; only named as the types of fields.
 */
public class ToolController {
    public static class ToolState {
    }
}
