/*
 * Reads an HTTP entity's body fully into a byte array, or closes a streaming entity's content
 * stream to release it.
 */
package app.util2;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.io.IOException;
import java.io.InputStream;

public final class EntityUtils {
    public static byte[] toByteArray(HttpEntity entity) throws IOException {
        Args.notNull(entity, "Entity");

        final InputStream inStream = entity.getContent();
        // An entity with no content stream yields null rather than an empty array.
        if (inStream == null) {
            return null;
        }

        try {
            Args.check(entity.getContentLength() <= Integer.MAX_VALUE,
                    "HTTP entity too large to be buffered in memory");

            // A negative content length means the length is unknown, so the buffer starts at 4096
            // bytes and grows as chunks are appended.
            int capacity = (int) entity.getContentLength();
            if (capacity < 0) {
                capacity = 4096;
            }

            final ByteArrayBuffer buffer = new ByteArrayBuffer(capacity);
            final byte[] tmp = new byte[4096];
            int l;
            while ((l = inStream.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
            return buffer.toByteArray();
        } finally {
            inStream.close();
        }
    }

    public static void consumeContent(HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }

        // Non-streaming entities are left untouched, and their content is not opened.
        if (entity.isStreaming()) {
            InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        }
    }
}
