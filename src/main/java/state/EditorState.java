package state;

/**
 * State of the collage editor; only named as the type of a field.
 */
public class EditorState {}
