/*
 * Checks that advancing a ScalableBitmapView from its start into mode 1 produces an echo image.
 * The 50x50 red photo is given a 500x500 target, and the main looper is idled for 200 ms so posted
 * rendering work can finish. The echo must be wider than tall, and its middle row must hold both
 * fully opaque pixels and partly transparent ones, meaning the copies fade. The source photo must
 * stay red.
 */
package app.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import helper.ActivityHelper;

@RunWith(RobolectricTestRunner.class)
public class ScalableBitmapViewTest {

    @Test
    public void theFirstEchoRepeatsThePhotoInFadingCopies() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ScalableBitmapView view = new ScalableBitmapView(activity, photo, new ActivityHelper(activity));
        activity.setContentView(view);
        view.setTargetSize(500, 500);
        view.advanceMode();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(1, view.getMode());
        Bitmap echo = view.getBitmap();
        assertNotNull(echo);
        assertTrue(echo.getWidth() > echo.getHeight());
        int faded = 0, solid = 0;
        // Only the middle row is sampled; fully transparent pixels count in neither total.
        for (int x = 0; x < echo.getWidth(); x++) {
            int alpha = Color.alpha(echo.getPixel(x, echo.getHeight() / 2));
            if (alpha == 255) solid++;
            else if (alpha > 0) faded++;
        }
        assertTrue(solid > 0);
        assertTrue(faded > 0);
        assertEquals(Color.RED, photo.getPixel(25, 25));
    }
}
