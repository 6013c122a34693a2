package app.ads;

/**
 * ads.AdGate under the name the home screen imports.
 */
public class AdGate extends ads.AdGate {
}
