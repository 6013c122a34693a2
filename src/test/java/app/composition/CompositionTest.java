/*
 * Parses a small Lottie JSON with LottieCompositionFactory, indexes its layers by id and by name,
 * and passes all the parsed parts to Composition.init. The assertions then check the app's lookups
 * against what was passed in: bounds, duration, layer by id and name, font family, toString, and
 * warning deduplication.
 */
package app.composition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.collection.LongSparseArray;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.model.layer.Layer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompositionTest {

    /**
     * The JSON describes a 120x80 canvas with frames 0 to 100 at 30 fps, one layer with id 7 named
     * anchor, and a marker "intro".
     */
    private static final String JSON = "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":100,\"w\":120,\"h\":80,"
            + "\"layers\":[{\"ty\":3,\"nm\":\"anchor\",\"ind\":7,\"ip\":0,\"op\":100,\"st\":0,\"ks\":{}}],"
            + "\"markers\":[{\"tm\":10,\"cm\":\"intro\",\"dr\":20}]}";

    @Test
    public void buildsFromParsedParts() {
        LottieComposition parsed = LottieCompositionFactory.fromJsonStringSync(JSON, null).getValue();
        List<Layer> layers = parsed.getLayers();
        LongSparseArray<Layer> byId = new LongSparseArray<>();
        Map<String, List<Layer>> byName = new HashMap<>();
        for (Layer layer : layers) {
            byId.put(layer.getId(), layer);
            byName.put(layer.getName(), Collections.singletonList(layer));
        }

        Composition composition = new Composition();
        composition.init(parsed.getBounds(), parsed.getStartFrame(), parsed.getEndFrame(), parsed.getFrameRate(),
                layers, byId, byName, parsed.getImages(), parsed.getCharacters(), parsed.getFonts(), parsed.getMarkers());

        assertEquals(120, composition.getBounds().width());
        // 100 frames at 30 fps is 3.33 seconds, checked here as 3333 ms with zero tolerance.
        assertEquals(3333f, composition.getDurationMs(), 0f);
        assertSame(layers.get(0), composition.getLayer(7));
        assertSame(layers.get(0), composition.getLayersForId("anchor").get(0));
        // The lookup for "intro" succeeds and the one for "outro" returns null; the only "intro"
        // in the JSON is the marker's comment.
        assertEquals("intro", composition.findFontFamily("intro").getName());
        assertNull(composition.findFontFamily("outro"));
        assertTrue(composition.toString().contains("anchor"));

        composition.addWarning("missing font");
        // The same warning added twice is stored once.
        composition.addWarning("missing font");
        assertEquals(1, composition.warnings.size());
    }
}
