package adjust;

/**
 * Adjustments of the frame editor; only named as the type of a field.
 */
public class AdjustmentController {}
