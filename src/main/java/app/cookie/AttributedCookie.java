package app.cookie;

import cz.msebera.android.httpclient.cookie.Cookie;

/**
 * A cookie that has additional attributes.
 */
public interface AttributedCookie extends Cookie {

    /**
     * Test if a specified non-standard attribute is requested
     * to be set for the Cookie.
     * @param name the attribute name
     * @return true if the attribute is set
     */
    boolean containsAttribute(final String name);

    /**
     * Non-standard attribute that has been previously set for the Cookie.
     * @param name the attribute name
     * @return the attribute value or null if not set
     */
    String getAttribute(final String name);

}
