/*
 * Mutable statics that are read and written across the app: colour tables indexed by tag position
 * or kind, one shared GridSpacing and one ErrorLogger, the measured preview width, and the
 * start-up state that RemoteConfigLoader.finish writes. Readers must allow for the initial values,
 * previewWidth 0 and startupState -1, because nothing else sets them before those events.
 */
package palette;

import grid.GridSpacing;
import logging.ErrorLogger;

/**
 * App-wide constants and state: chip and picker colours, the shop's ad placement, the measured
 * preview width and the start-up state set by the remote configuration.
 */
public class ColorPalette {

    /** Tag chip colours, one per tag position. */
    public static int[] backgroundColors = {
            0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF03A9F4, 0xFF009688, 0xFF8BC34A, 0xFFFFC107,
            0xFFFF5722, 0xFF795548, 0xFF607D8B, 0xFFF44336, 0xFF673AB7, 0xFF2196F3, 0xFF00BCD4,
            0xFF4CAF50, 0xFFCDDC39, 0xFFFF9800, 0xFF9E9E9E, 0xFFAD1457, 0xFF283593
    };

    /** Tag chip text colours; [0] is also the fill of an unselected chip. */
    public static int[] textColors = {0xFFFFFFFF};

    /** Shop item tag colours by tag kind. */
    public static int[] tagColors = {0xFFE91E63, 0xFF2196F3, 0xFF4CAF50, 0xFFFF9800};

    /** Tag colour of ad items in the shop. */
    public static int[] adTagColors = {0xFFFFC107};

    /** Colour picker swatches. */
    public static int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7,
            0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF607D8B
    };

    /**
     * One instance for the whole process, created when the class loads and shared by every reader.
     */
    public static GridSpacing gridSpacing = new GridSpacing();

    /**
     * A single logger for the whole process, created with the class.
     */
    public static ErrorLogger logger = new ErrorLogger();

    /** Width of the preview list in pixels; 0 until a list has been laid out. */
    public static int previewWidth = 0;

    /**
     * -1 until the remote configuration is processed, then 0 (nothing to do), 1 (offer an
     * update once) or 2 (update required).
     */
    public static int startupState = -1;
}
