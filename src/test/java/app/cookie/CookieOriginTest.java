/*
 * Checks the app's CookieOrigin and its CookieAttributeHandler interface against the httpclient
 * library's domain rule. domainRule adapts the interface to BasicDomainHandler by copying host,
 * port, path and the secure flag into the library's own CookieOrigin for every call. The tests
 * cover lower-casing of the host, the toString form, acceptance of a cookie for the origin's own
 * domain, rejection of a foreign one, and constructor refusals.
 */
package app.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.cookie.MalformedCookieException;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;
import cz.msebera.android.httpclient.impl.cookie.BasicDomainHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieOriginTest {

    /** The app's handler contract, served by the library's domain rule. */
    private final CookieAttributeHandler domainRule = new CookieAttributeHandler() {
        private final BasicDomainHandler served = new BasicDomainHandler();

        private cz.msebera.android.httpclient.cookie.CookieOrigin served(CookieOrigin origin) {
            return new cz.msebera.android.httpclient.cookie.CookieOrigin(origin.getHost(), origin.getPort(), origin.getPath(), origin.getSecure());
        }

        @Override
        public void parse(MutableCookie cookie, String value) {
            // parse throws UnsupportedOperationException; only validate and match are used here.
            throw new UnsupportedOperationException();
        }

        @Override
        public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
            served.validate(cookie, served(origin));
        }

        @Override
        public boolean match(Cookie cookie, CookieOrigin origin) {
            return served.match(cookie, served(origin));
        }
    };

    /**
     * Each cookie is named session with path "/", so only the domain decides the outcome.
     */
    private static Cookie cookie(String domain) {
        BasicClientCookie cookie = new BasicClientCookie("session", "1");
        cookie.setDomain(domain);
        cookie.setPath("/");
        return cookie;
    }

    @Test
    public void cookieOfOwnDomainAcceptedForeignOneRejected() throws Exception {
        // The mixed-case host is stored in lower case, and the blank path " " appears as "/" in
        // toString.
        CookieOrigin origin = new CookieOrigin("WWW.Example.COM", 443, " ", true);
        assertEquals("www.example.com", origin.getHost());
        assertEquals("[(secure)www.example.com:443/]", origin.toString());

        Cookie own = cookie("www.example.com");
        domainRule.validate(own, origin);
        assertTrue(domainRule.match(own, origin));

        Cookie foreign = cookie("other.org");
        // A foreign domain fails validation with MalformedCookieException and does not match
        // either.
        assertThrows(MalformedCookieException.class, () -> domainRule.validate(foreign, origin));
        assertFalse(domainRule.match(foreign, origin));
    }

    @Test
    public void originRefusesBlankHostNegativePortAndNullPath() {
        // A blank host, a negative port and a null path each raise IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin(" ", 80, "/", false));
        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin("example.com", -1, "/", false));
        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin("example.com", 80, null, false));
    }
}
