package http.auth;

import java.net.HttpURLConnection;
import java.util.Collection;

import http.ResponseMessage;

/**
 * Challenge for the target server: status 401, header WWW-Authenticate, target's scheme
 * preferences.
 */
public class WwwAuthenticate extends HeaderChallenge {

    public static final WwwAuthenticate INSTANCE = new WwwAuthenticate();

    public WwwAuthenticate() {
        super(HttpURLConnection.HTTP_UNAUTHORIZED, "WWW-Authenticate");
    }

    @Override
    public Collection<String> getPreferredAuthSchemes(final ResponseMessage response) {
        return response.getTargetPreferredAuthSchemes();
    }

}
