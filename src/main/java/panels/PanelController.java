package panels;

/**
 * Controller of the editors' panels; only named as the type of a field.
 */
public class PanelController {}
