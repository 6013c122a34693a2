package config;

/**
 * The remote config under the name AdConfig imports; one store with x2.RemoteConfig.
 */
public class RemoteConfig extends x2.RemoteConfig {
}
