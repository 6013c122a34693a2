package widget;

/**
 * A panel of the editors; only named as the type of a field.
 */
public class EditorPanel {}
