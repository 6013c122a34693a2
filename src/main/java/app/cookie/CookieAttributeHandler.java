package app.cookie;

import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.cookie.MalformedCookieException;

/**
 * Cookie management functions for cookie attributes. That is the cookie parsing,
 * validation, matching functions for defined attributes.
 */
public interface CookieAttributeHandler {

    /**
     * Parse the given attribute value and update the corresponding
     * {@link Cookie} property accordingly
     *
     * @param cookie to be updated
     * @param value attribute value
     */
    void parse(MutableCookie cookie, String value) throws MalformedCookieException;

    /**
     * Peforms cookie validation for the given attribute value.
     *
     * @param cookie to validate
     * @param origin the cookie source to report errors against
     * @throws MalformedCookieException if cookie validation fails for this attribute
     */
    void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException;

    /**
     * Matches the given value (property of the destination host,
     * where request is being submitted) with the corresponding cookie
     * attribute.
     *
     * @param cookie to match
     * @param origin the cookie source to match against
     * @return <tt>true</tt> if the match is successful;
     *         <tt>false</tt> otherwise
     */
    boolean match(Cookie cookie, CookieOrigin origin);

}
