package app.cookie;

import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * {@code CookieSpecProvider} is used to create instances of {@link CookieSpec} cookie spec
 * handlers.
 */
public interface CookieSpecProvider {

    /**
     * Creates an instance of {@link CookieSpec cookie spec
     * handler} for the given HTTP context
     *
     * @param context HTTP context
     *
     * @return cookie spec handler instance
     */
    public CookieSpec create(HttpContext context);

}
