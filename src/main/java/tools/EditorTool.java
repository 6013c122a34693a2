package tools;

/**
 * An editor tool; only named as the type of a field.
 */
public class EditorTool {}
