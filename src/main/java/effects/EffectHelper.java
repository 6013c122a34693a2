package effects;

/**
 * Effects of the collage editor; only named as the type of a field.
 */
public class EffectHelper {}
