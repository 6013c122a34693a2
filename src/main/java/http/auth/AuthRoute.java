/*
 * Immutable pairing of an AuthState with the HttpRoute it belongs to, exposed both as public final
 * fields and through final getters.
 */
package http.auth;

import cz.msebera.android.httpclient.auth.AuthState;
import cz.msebera.android.httpclient.conn.routing.HttpRoute;

@Deprecated
public class AuthRoute {

    public final AuthState state;
    public final HttpRoute route;

    public AuthRoute(final AuthState state, final HttpRoute route) {
        super();
        this.state = state;
        this.route = route;
    }

    public final AuthState getState() {
        return state;
    }

    public final HttpRoute getRoute() {
        return route;
    }
}
