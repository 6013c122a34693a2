package app.cookie;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.cookie.MalformedCookieException;

import java.util.List;

/**
 * This interface represents a cookie management specification.
 *
 * <p> This interface provides methods that serve the following purposes:
 * <ul>
 *   <li>{@link #parse} cookie declarations received
 *       from a service
 *   <li>{@link #validate} parsed cookies
 *   <li>{@link #match} parsed cookies that are appropriate
 *       for transmission to a target service
 *   <li>{@link #formatCookies} into request headers
 *   <li>{@link #getVersionHeader} that provides information about
 *       compatibility to transmit declarations formatted accordingly
 * </ul>
 */
public interface CookieSpec {

    /**
     * Returns version of the cookie specification that is supported
     * by this cookie spec.
     */
    int getVersion();

    /**
     * Returns version header of the cookie specification.
     */
    Header getVersionHeader();

    /**
     * Parse the given header into a list of {@link Cookie}s.
     *
     * @see #validate
     *
     * @param header the header received from the server
     * @param origin details of the cookie origin
     * @return the cookies parsed from the header
     * @throws MalformedCookieException if cookie parsing fails for any reason
     */
    List<Cookie> parse(Header header, CookieOrigin origin) throws MalformedCookieException;

    /**
     * Peforms a validation of the cookie against the given origin.
     *
     * @param cookie to validate
     * @param origin the cookie source to report errors against
     * @throws MalformedCookieException if the specified cookie is invalid
     */
    void validate(Cookie cookie, CookieOrigin origin)
        throws MalformedCookieException;

    /**
     * Matches the given value (property of the destination host where request is being
     * submitted) with the corresponding cookie attribute (e.g. domain or path).
     *
     * @param cookie to be matched
     * @param origin the cookie source to report errors against
     * @return true if the cookie should be submitted with a request with
     *  given attributes, false otherwise.
     */
    boolean match(Cookie cookie, CookieOrigin origin);

    /**
     * Create request headers from the supplied collection of cookies.
     */
    List<Header> formatCookies(List<Cookie> cookies);

}
