package utils;

/**
 * The same debug log as v2.Logger2, under the name the AdMob wrappers import.
 */
public class Logger2 extends v2.Logger2 {
}
