/*
 * Supplies a bitmap for an image asset, or null when none is available.
 */
package app.composition;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieImageAsset;

public interface BitmapFetcher {
   @Nullable Bitmap fetchBitmap(LottieImageAsset asset);
}
