/*
 * Converts between Strings and byte arrays, mostly in ASCII, with charsets looked up by name. Null
 * inputs are rejected by Args.notNull with an IllegalArgumentException.
 */
package app.util2;

import cz.msebera.android.httpclient.Consts;
import cz.msebera.android.httpclient.util.Args;

import java.io.UnsupportedEncodingException;

public final class StringBytes {
    public static byte[] getAsciiBytes(final String data) {
        Args.notNull(data, "Input");
        try {
            return data.getBytes(Consts.ASCII.name());
        } catch (final UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII, so the checked exception is turned into
            // an Error instead of being declared.
            throw new Error("ASCII not supported");
        }
    }

    public static String toAsciiString(final byte[] bytes) {
        Args.notNull(bytes, "Input");
        return toAsciiString(bytes, 0, bytes.length);
    }

    /**
     * The offset and length go straight to the String constructor, which throws
     * IndexOutOfBoundsException when they fall outside the array.
     */
    public static String toAsciiString(final byte[] bytes, final int offset, final int length) {
        Args.notNull(bytes, "Input");
        try {
            return new String(bytes, offset, length, Consts.ASCII.name());
        } catch (final UnsupportedEncodingException e) {
            throw new Error("ASCII not supported");
        }
    }

    public static byte[] getBytes(final String data, final String charset) {
        Args.notNull(data, "Input");
        Args.notNull(charset, "Charset");
        try {
            return data.getBytes(charset);
        } catch (final UnsupportedEncodingException uee) {
            return data.getBytes();
        }
    }

}
