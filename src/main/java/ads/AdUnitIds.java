package ads;

/**
 * AdConfig2 under the name InterstitialManager uses; getInstance() is AdConfig2's, so both names
 * share the one instance.
 */
public class AdUnitIds extends AdConfig2 {
}
