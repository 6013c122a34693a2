package ads;

/**
 * BannerListener under the name the banner loaders take.
 */
public interface BannerCallback extends BannerListener {
}
