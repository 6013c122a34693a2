/*
 * Holds the parsed animation data, which init fills in with one call; until then every collection
 * field is null, so getLayers returns null and getLayer, getLayersForId, findFontFamily and
 * toString throw NullPointerException. Durations in frames and milliseconds are derived from the
 * start frame, end frame and frame rate. Warnings are logged and also gathered into a set, and
 * activeCount is a plain counter that callers move through addActiveCount.
 */
package app.composition;

import android.graphics.Rect;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.Marker;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Parsed animation data: bounds, frame timing, layers, images and fonts.
 */

public class Composition {

  public final PerformanceTracker performanceTracker = new PerformanceTracker();
  /**
   * Because this is a set, a repeated warning is stored once, though addWarning logs it again on
   * every call.
   */
  public final HashSet<String> warnings = new HashSet<>();
  /**
   * Changed only by addActiveCount, which accepts negative amounts and does no bounds check, so
   * the count can fall below zero.
   */
  public int activeCount = 0;

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void addWarning(String warning) {
    Logger.warning(warning);
    warnings.add(warning);
  }

  public Rect bounds;
  public float startFrame;
  public float endFrame;
  public float frameRate;
  public boolean dashPatternEnabled;

  public List<Layer> layers;

  /**
   * Keyed by numeric layer id for getLayer, while layersByName is keyed by name string for
   * getLayersForId.
   */
  public LongSparseArray<Layer> layerMap;
  public Map<String, List<Layer>> layersByName;
  public Map<String, LottieImageAsset> images;
  public SparseArrayCompat<FontCharacter> characters;

  public Map<String, Font> fonts;
  public List<Marker> fontFamilies;

  public Rect getBounds() {
    return bounds;
  }

  /**
   * 获取该合成的持续时间，以毫秒为单位。
   */
  public float getDurationMs() {
    // The cast to long drops the fractional milliseconds: start 0, end 100 and frameRate 30 give
    // 3.333 s, or 3333.33 ms, which becomes 3333. A frameRate of 0 makes the quotient infinite, or
    // NaN when the duration is also 0, and the cast turns these into Long.MAX_VALUE or 0.
    return (long) ((getDurationFrames() / frameRate) * 1000);
  }

  /**
   * 获取此合成的持续时间，以帧为单位。
   */
  public float getDurationFrames() {
    // No clamping is done, so an end frame before the start frame gives a negative duration.
    return endFrame - startFrame;
  }

  public float getEndFrame() {
    return endFrame;
  }

  public float getStartFrame() {
    return startFrame;
  }

  public float getFrameRate() {
    return frameRate;
  }

  public PerformanceTracker getPerformanceTracker() {
    return performanceTracker;
  }

  public List<Layer> getLayers() {
    return layers;
  }

  @Nullable @RestrictTo(RestrictTo.Scope.LIBRARY)
  public List<Layer> getLayersForId(String id) {
    return layersByName.get(id);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public Layer getLayer(long id) {
    return layerMap.get(id);
  }

  public Map<String, LottieImageAsset> getImages() {
    return images;
  }

  public SparseArrayCompat<FontCharacter> getCharacters() {
    return characters;
  }

  public Map<String, Font> getFonts() {
    return fonts;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public boolean hasDashPattern() {
    return dashPatternEnabled;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void setHasDashPattern(boolean hasDashPattern) {
    dashPatternEnabled = hasDashPattern;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void addActiveCount(int amount) {
    activeCount += amount;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public int getActiveCount() {
    return activeCount;
  }

  @Nullable
  public Marker findFontFamily(final String name) {
    // This is a linear scan that returns the first entry whose matchesName accepts the name, or
    // null when none does.
    for (int i = 0, count = fontFamilies.size(); i < count; i++) {
      Marker font = fontFamilies.get(i);
      if (font.matchesName(name)) {
        return font;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    // Each layer is rendered with a tab indent under a one-line header.
    final StringBuilder sb = new StringBuilder("LottieComposition:\n");
    for (Layer layer : layers) {
      sb.append(layer.toString("\t"));
    }
    return sb.toString();
  }

  public void setPerformanceTracking(boolean enabled) {
    performanceTracker.setEnabled(enabled);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void init(Rect bounds, float startFrame, float endFrame, float frameRate,
      List<Layer> layers,
      LongSparseArray<Layer> layerMap, Map<String, List<Layer>> layerMapName, Map<String, LottieImageAsset> images,
      SparseArrayCompat<FontCharacter> characters, Map<String, Font> fonts, List<Marker> fontFamilies) {
    // The given references are stored as they are, so later changes to those collections are seen
    // through this object.
    this.bounds = bounds;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.frameRate = frameRate;
    this.layers = layers;
    this.layerMap = layerMap;
    // The layerMapName parameter becomes layersByName, which getLayersForId reads.
    this.layersByName = layerMapName;
    this.images = images;
    this.characters = characters;
    this.fonts = fonts;
    this.fontFamilies = fontFamilies;
  }
}
