package app.cookie;

import cz.msebera.android.httpclient.params.HttpParams;

/**
 * {@code CookieSpecFactory} is used to create individually configured instances
 * of cookie spec handlers ({@link CookieSpec}).
 */
@Deprecated
public interface CookieSpecFactory {

    /**
     * Creates an instance of {@link CookieSpec cookie spec
     * handler} with the given parameters.
     *
     * @param params HTTP parameters
     *
     * @return cookie spec handler instance
     */
    CookieSpec create(HttpParams params);

}
