package http.auth;

import java.util.Collection;

import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.impl.client.TargetAuthenticationStrategy;

/**
 * Challenge for the target server: status 401, header WWW-Authenticate, target's scheme
 * preferences.
 */
public class WwwAuthenticate extends TargetAuthenticationStrategy {

    public static final WwwAuthenticate INSTANCE = new WwwAuthenticate();

    public WwwAuthenticate() {
        // The served base class is built for status 401 and header WWW-Authenticate; its
        // package-private getPreferredAuthSchemes reads the same target preferences as below.
        super();
    }

    public Collection<String> getPreferredAuthSchemes(final RequestConfig response) {
        return response.getTargetPreferredAuthSchemes();
    }

}
