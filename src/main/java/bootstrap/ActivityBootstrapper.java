package bootstrap;

/**
 * m7.ActivityBootstrapper under the name ShopActivity imports.
 */
public class ActivityBootstrapper extends m7.ActivityBootstrapper {
}
