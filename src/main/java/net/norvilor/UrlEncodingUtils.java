/*
 * Percent-encodes and decodes strings for URL parts and for form bodies
 * (application/x-www-form-urlencoded), and formats and parses lists of name=value parameters.
 * Static BitSets, filled once in the static block, mark the byte values that may pass unescaped in
 * each context. encode turns text into bytes in the given charset and writes every other byte as
 * %XX with uppercase hex; decode reverses this. The form variants default to UTF-8 and map a space
 * to '+'. parse splits input with the httpclient header-value parser on '&' or ';' and
 * form-decodes each name and value.
 */
package net.norvilor;

import cz.msebera.android.httpclient.util.CharArrayBuffer;

import cz.msebera.android.httpclient.Consts;
import cz.msebera.android.httpclient.NameValuePair;

import cz.msebera.android.httpclient.message.BasicHeaderValueParser;
import cz.msebera.android.httpclient.message.ParserCursor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public class UrlEncodingUtils {

    /**
     * Separators that parse uses between pairs.
     */
    public static final char[] DEFAULT_SEPARATORS =
            new char[] {'&', ';'};
    /**
     * Regex character class that matches either default separator.
     */
    public static final String SEPARATOR_PATTERN =
            "[" + new String(DEFAULT_SEPARATORS) + "]";
    /**
     * Each set is indexed by an unsigned byte value, 0 to 255. A set bit means encode writes that
     * byte as-is instead of as %XX.
     */
    public static final BitSet ALPHANUM = new BitSet(256);
    public static final BitSet PUNCT_SAFE = new BitSet(256);
    public static final BitSet USERINFO = new BitSet(256);
    public static final BitSet PATH = new BitSet(256);
    public static final BitSet URIC = new BitSet(256);
    public static final BitSet RESERVED = new BitSet(256);
    public static final BitSet FORM_SAFE = new BitSet(256);

    static {

        for (int i = 'a'; i <= 'z'; i++) {
            ALPHANUM.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            ALPHANUM.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            ALPHANUM.set(i);
        }

        ALPHANUM.set('_');
        ALPHANUM.set('-');
        ALPHANUM.set('.');
        ALPHANUM.set('*');

        // Form encoding only keeps the characters set so far, not the marks added below.
        FORM_SAFE.or(ALPHANUM);

        // Because these marks are added after the FORM_SAFE copy, encodeForm("a!b") gives "a%21b"
        // while encodePath("a!b") keeps "a!b".
        ALPHANUM.set('!');
        ALPHANUM.set('~');
        ALPHANUM.set('\'');
        ALPHANUM.set('(');
        ALPHANUM.set(')');

        // Punctuation that userinfo and path keep unescaped on top of the alphanumerics and marks.
        // ':' is included, so "user:pw" passes through unchanged in userinfo.
        PUNCT_SAFE.set(',');
        PUNCT_SAFE.set(';');
        PUNCT_SAFE.set(':');
        PUNCT_SAFE.set('$');
        PUNCT_SAFE.set('&');
        PUNCT_SAFE.set('+');
        PUNCT_SAFE.set('=');


        USERINFO.or(ALPHANUM);
        USERINFO.or(PUNCT_SAFE);

        // '/' is kept so path segments stay separated. '?' and '#' are not in the set, so they are
        // escaped inside a path.
        PATH.or(ALPHANUM);
        PATH.set('/');
        PATH.set(';');
        PATH.set(':');
        PATH.set('@');
        PATH.set('&');
        PATH.set('=');
        PATH.set('+');
        PATH.set('$');
        PATH.set(',');

        // RESERVED also holds '[' and ']'. URIC is the union of these characters with ALPHANUM.
        RESERVED.set(';');
        RESERVED.set('/');
        RESERVED.set('?');
        RESERVED.set(':');
        RESERVED.set('@');
        RESERVED.set('&');
        RESERVED.set('=');
        RESERVED.set('+');
        RESERVED.set('$');
        RESERVED.set(',');
        RESERVED.set('[');
        RESERVED.set(']');

        URIC.or(RESERVED);
        URIC.or(ALPHANUM);
    }

    /**
     * A null content gives null. A null charset falls back to UTF-8, and '+' decodes to a space.
     */
    public static String decodeForm(String content, final Charset charset) {
        if (content == null) {
            return null;
        }
        return decode(content, charset != null ? charset : Consts.UTF_8, true);
    }

    /**
     * Unlike the form variants, these three have no charset fallback: a null charset makes encode
     * throw NullPointerException.
     */
    public static String encodePath(String content, final Charset charset) {
        return encode(content, charset, PATH, false);
    }

    public static String encodeUric(String content, final Charset charset) {
        return encode(content, charset, URIC, false);
    }

    public static String encodeUserInfo(String content, final Charset charset) {
        return encode(content, charset, USERINFO, false);
    }

    /**
     * The charset is looked up by name. An unknown or malformed name makes Charset.forName throw.
     */
    public static String encodeForm(String content, final String charset) {
        if (content == null) {
            return null;
        }
        return encode(content, charset != null ? Charset.forName(charset) : Consts.UTF_8, FORM_SAFE, true);
    }

    public static String encodeForm(String content, final Charset charset) {
        if (content == null) {
            return null;
        }
        return encode(content, charset != null ? charset : Consts.UTF_8, FORM_SAFE, true);
    }

    /**
     * The separator goes only between pairs, and a null value leaves the name without "=". For
     * example, ("a", "1 2") and ("b", null) give "a=1+2&b".
     */
    public static String formatParameters(final Iterable<? extends NameValuePair> parameters,
                                          final char parameterSeparator,
                                          final Charset charset) {
        final StringBuilder result = new StringBuilder();
        for (final NameValuePair parameter : parameters) {
            final String encodedName = encodeForm(parameter.getName(), charset);
            final String encodedValue = encodeForm(parameter.getValue(), charset);
            if (result.length() > 0) {
                result.append(parameterSeparator);
            }
            result.append(encodedName);
            if (encodedValue != null) {
                result.append("=");
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

    public static String formatParameters(final Iterable<? extends NameValuePair> parameters,
                                          final Charset charset) {
        return formatParameters(parameters, '&', charset);
    }

    /**
     * Same joining rule as the Iterable overload, but the charset is given by name and goes
     * through the String form of encodeForm.
     */
    public static String formatParameters(final List <? extends NameValuePair> parameters,
                                          final char parameterSeparator,
                                          final String charset) {
        final StringBuilder result = new StringBuilder();
        for (final NameValuePair parameter : parameters) {
            final String encodedName = encodeForm(parameter.getName(), charset);
            final String encodedValue = encodeForm(parameter.getValue(), charset);
            if (result.length() > 0) {
                result.append(parameterSeparator);
            }
            result.append(encodedName);
            if (encodedValue != null) {
                result.append("=");
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

    public static String formatParameters(final List <? extends NameValuePair> parameters,
                                          final String charset) {
        return formatParameters(parameters, '&', charset);
    }

    public static List<NameValuePair> parse(final String string, final Charset charset) {
        return parseWithSeparators(string, charset, DEFAULT_SEPARATORS);
    }

    /**
     * A null string gives an empty immutable list. The parser moves the cursor past each pair and
     * its separator, so the loop ends at the end of the input. Pairs whose name comes out empty,
     * such as in "=x", are dropped. "a=1&b=x+y" gives a="1" and b="x y".
     */
    public static List<NameValuePair> parseWithSeparators(final String string, final Charset charset,final char... separators) {
        if (string == null) {
            return Collections.emptyList();
        }
        final BasicHeaderValueParser parser = BasicHeaderValueParser.INSTANCE;
        final CharArrayBuffer charBuffer = new CharArrayBuffer(string.length());
        charBuffer.append(string);
        final ParserCursor cursor = new ParserCursor(0, charBuffer.length());
        final List<NameValuePair> list = new ArrayList<NameValuePair>();
        while (!cursor.atEnd()) {
            final NameValuePair nvp = parser.parseNameValuePair(charBuffer, cursor, separators);
            if (nvp.getName().length() > 0) {
                list.add(new cz.msebera.android.httpclient.message.BasicNameValuePair(decodeForm(nvp.getName(), charset), decodeForm(nvp.getValue(), charset)));
            }
        }
        return list;
    }



    /**
     * The buffer is sized to the char count because each char yields at most one byte, and "%XX"
     * yields one byte for three chars. Any other char is stored as its low 8 bits only, so content
     * is expected to be ASCII.
     */
    public static String decode(
            final String content, final Charset charset, final boolean plusAsBlank) {
        if (content == null) {
            return null;
        }
        final ByteBuffer bb = ByteBuffer.allocate(content.length());
        final CharBuffer cb = CharBuffer.wrap(content);
        while (cb.hasRemaining()) {
            final char c = cb.get();
            // "%41" gives u=4 and l=1, which is the byte 0x41, 'A'. A pair that is not hex, such
            // as "%zz", is copied literally. A '%' with fewer than two chars after it is copied as
            // a plain char.
            if (c == '%' && cb.remaining() >= 2) {
                final char uc = cb.get();
                final char lc = cb.get();
                final int u = Character.digit(uc, 16);
                final int l = Character.digit(lc, 16);
                if (u != -1 && l != -1) {
                    bb.put((byte) ((u << 4) + l));
                } else {
                    bb.put((byte) '%');
                    bb.put((byte) uc);
                    bb.put((byte) lc);
                }
            } else if (plusAsBlank && c == '+') {
                bb.put((byte) ' ');
            } else {
                bb.put((byte) c);
            }
        }
        ((Buffer) bb).flip();
        // The flip just above, called through the Buffer type, limits reading to the bytes written
        // and rewinds to the start before the charset turns them back into text.
        return charset.decode(bb).toString();
    }

    /**
     * The "& 0xff" turns signed bytes into the range 0 to 255 used to index safechars. "é" in
     * UTF-8 is the bytes C3 A9, which become "%C3%A9". A space becomes '+' when blankAsPlus is set
     * and "%20" otherwise, since no safe set contains it.
     */
    public static String encode(
            final String content, final Charset charset, final BitSet safechars, final boolean blankAsPlus) {
        if (content == null) {
            return null;
        }
        final StringBuilder buf = new StringBuilder();
        final ByteBuffer bb = charset.encode(content);
        while (bb.hasRemaining()) {
            final int b = bb.get() & 0xff;
            if (safechars.get(b)) {
                buf.append((char) b);
            } else if (blankAsPlus && b == ' ') {
                buf.append('+');
            } else {
                buf.append("%");
                // The high and low nibbles become one hex digit each. forDigit returns lowercase
                // letters, so they are uppercased: 0xA9 gives "A9".
                char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16));
                char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, 16));
                buf.append(hex1);
                buf.append(hex2);
            }
        }
        return buf.toString();
    }

}
