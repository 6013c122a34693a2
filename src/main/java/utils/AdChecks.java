package utils;

/**
 * The same checks as v2.AdChecks, under the name InterstitialManager imports.
 */
public class AdChecks extends v2.AdChecks {
}
