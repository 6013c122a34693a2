/*
 * Holds the host, port, path and secure flag that cookie specs validate and match cookies against.
 * The constructor normalizes these values once, so callers can read the public final fields
 * directly or through the getters.
 */
package app.cookie;

import cz.msebera.android.httpclient.util.Args;

import java.util.Locale;

/**
 * Cookie origin details.
 *
 * @see CookieSpec#match(Cookie, CookieOrigin)
 * @see CookieSpec#validate(Cookie, CookieOrigin)
 */
public final class CookieOrigin {

    public final String host;
    public final int port;
    public final String path;
    public final boolean secure;

    public CookieOrigin(
            final String host,
            int port,
            String path,
            boolean secure) {
        super();
        // A blank host, a negative port or a null path is rejected by Args before any field is
        // set, so every instance has a non-blank host and a port of zero or more.
        Args.notBlank(host, "Host");
        Args.notNegative(port, "Port");
        Args.notNull(path, "Path");

        // The host is lowercased with the English locale, so later comparisons don't depend on the
        // device's default locale; for example "Example.COM" becomes "example.com".
        this.host = host.toLowerCase(Locale.ENGLISH);
        this.port = port;
        // A path that is empty or only whitespace becomes the root "/". Any other path is kept as
        // given and untrimmed, so " /a" stays " /a".
        if (path.trim().length() != 0) {
            this.path = path;
        } else {
            this.path = "/";
        }
        this.secure = secure;
    }

    public String getHost() {
        return this.host;
    }

    public String getPath() {
        return this.path;
    }

    public int getPort() {
        return this.port;
    }

    public boolean getSecure() {
        return this.secure;
    }

    /**
     * Produces, for example, "[(secure)example.com:443/path]" for a secure origin; the "(secure)"
     * marker is left out otherwise.
     */
    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        if (this.secure) {
            buffer.append("(secure)");
        }
        buffer.append(this.host);
        buffer.append(':');
        buffer.append(Integer.toString(this.port));
        buffer.append(this.path);
        buffer.append(']');
        return buffer.toString();
    }

}
