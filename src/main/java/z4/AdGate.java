package z4;

/**
 * ads.AdGate under the name MainActivity and the shop import.
 */
public class AdGate extends ads.AdGate {
}
