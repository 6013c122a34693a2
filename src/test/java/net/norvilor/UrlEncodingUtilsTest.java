/*
 * Checks that UrlEncodingUtils.parse decodes a UTF-8 query string into name/value pairs and that
 * formatParameters writes them back to the same text. Input holding no pairs gives an empty list.
 */
package net.norvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.Consts;
import cz.msebera.android.httpclient.NameValuePair;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlEncodingUtilsTest {

    @Test
    public void parsesQueryAndFormatsItBack() {
        String query = "name=hair+colour&price=%E2%82%AC5&flag&tag=a%2Bb";

        List<NameValuePair> pairs = UrlEncodingUtils.parse(query, Consts.UTF_8);

        assertEquals(4, pairs.size());
        assertEquals("hair colour", pairs.get(0).getValue());
        assertEquals("\u20ac5", pairs.get(1).getValue());
        assertEquals("flag", pairs.get(2).getName());
        assertNull(pairs.get(2).getValue());
        assertEquals("a+b", pairs.get(3).getValue());
        // Getting back the exact input shows how the formatter encodes. A space becomes '+', the
        // euro sign its three UTF-8 percent bytes, and '+' becomes %2B. A name with a null value
        // is written without '='.
        assertEquals(query, UrlEncodingUtils.formatParameters(pairs, Consts.UTF_8));
    }

    @Test
    public void emptyStringGivesNoParameters() {
        assertTrue(UrlEncodingUtils.parse("", Consts.UTF_8).isEmpty());
        // Neither '&' nor ';' comes back as a name, and the empty segments between them yield no
        // pairs.
        assertTrue(UrlEncodingUtils.parse("&;", Consts.UTF_8).isEmpty());
    }
}
