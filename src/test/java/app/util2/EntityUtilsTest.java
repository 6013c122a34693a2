/*
 * Checks EntityUtils on httpclient entities: reading a body of unknown length, closing the stream
 * when consuming, null content and a declared length too large for an array. Also checks the ASCII
 * and charset conversions in StringBytes and the array comparison and hashing in EqualityUtils.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.entity.BasicHttpEntity;
import cz.msebera.android.httpclient.entity.InputStreamEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityUtilsTest {

    @Test
    public void readsEntityOfUnknownLengthAndConsumesStream() throws Exception {
        byte[] body = new byte[10000];
        for (int i = 0; i < body.length; i++) {
            // (byte) i wraps every 256, so the body repeats 0 to 255, and a dropped or reordered
            // byte would break the array match.
            body[i] = (byte) i;
        }
        // Length -1 marks the size as unknown, so all 10000 bytes have to come from reading the
        // stream to its end.
        assertArrayEquals(body, EntityUtils.toByteArray(new InputStreamEntity(new ByteArrayInputStream(body), -1)));

        boolean[] closed = {false};
        // close only sets a flag, which shows whether consumeContent closed the entity's stream.
        InputStream stream = new ByteArrayInputStream(body) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        EntityUtils.consumeContent(new InputStreamEntity(stream, body.length));
        assertTrue(closed[0]);
    }

    @Test
    public void entityWithoutContentGivesNullAndTooLargeOneIsRefused() throws Exception {
        // An entity whose content is null; toByteArray returns null for it rather than an empty
        // array.
        BasicHttpEntity empty = new BasicHttpEntity() {
            @Override
            public InputStream getContent() {
                return null;
            }
        };
        assertNull(EntityUtils.toByteArray(empty));

        // The declared length is one more than Integer.MAX_VALUE, beyond any Java array, and
        // toByteArray refuses it with IllegalArgumentException even though the stream holds just
        // one byte.
        InputStreamEntity huge = new InputStreamEntity(new ByteArrayInputStream(new byte[1]), Integer.MAX_VALUE + 1L);
        assertThrows(IllegalArgumentException.class, () -> EntityUtils.toByteArray(huge));
    }

    @Test
    public void stringBytesConvertAsciiAndFallBackOnUnknownCharset() {
        // "hair" as ASCII bytes, read from offset 2 for 2 bytes, gives "ir".
        assertEquals("ir", StringBytes.toAsciiString(StringBytes.getAsciiBytes("hair"), 2, 2));
        // With an unknown charset name the bytes equal the platform default encoding that the
        // no-argument String.getBytes uses.
        assertArrayEquals("\u00e9t\u00e9".getBytes(), StringBytes.getBytes("\u00e9t\u00e9", "no-such-charset"));
        // A known charset is honoured: é in UTF-16BE takes two bytes.
        assertArrayEquals("\u00e9".getBytes(StandardCharsets.UTF_16BE), StringBytes.getBytes("\u00e9", "UTF-16BE"));
    }

    @Test
    public void equalityUtilsCompareArraysElementByElement() {
        // Two nulls count as equal, and null elements match when they sit at the same position.
        assertTrue(EqualityUtils.equalArrays(null, null));
        assertTrue(EqualityUtils.equalArrays(new Object[] {"a", null}, new Object[] {"a", null}));
        assertFalse(EqualityUtils.equalArrays(new Object[] {"a", null}, new Object[] {"a", "b"}));
        // Arrays of different lengths are unequal even when the shorter one is a prefix of the
        // longer.
        assertFalse(EqualityUtils.equalArrays(new Object[] {"a"}, new Object[] {"a", "b"}));
        // Pins the exact hash for 1 and 5, so any change to how combineHash mixes its inputs fails
        // here.
        assertEquals(42, EqualityUtils.combineHash(1, 5));
    }
}
