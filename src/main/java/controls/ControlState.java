package controls;

/**
 * State of the frame editor's controls; only named as the type of a field.
 */
public class ControlState {}
