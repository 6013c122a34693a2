/*
 * Builds and switches the pattern browsing lists, and loads the user's picked photo as a bitmap.
 * setup creates the category adapter and puts the colour list on the RecyclerView. setupPatterns
 * then fills adapters with a tab adapter followed by one section per asset folder and per built-in
 * group. Category taps go through onTabSelected, which swaps the shared RecyclerView to the
 * matching section. Picked images flow from handleResult through loadImage and loadScaledBitmap,
 * which keeps one current bitmap, to the Listener's onImageLoaded.
 */
package app.blur;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapter.PatternAdapter;
import category.CategoryAdapter;
import imaging.ImageSaver;
import pattern.PatternLoader;
import section.SectionAdapter;
import f5.DisplayUtils;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class PatternData {
    /**
     * Section lists indexed by tab position minus one. Index 0 is the TabAdapter that
     * setupPatterns adds first, followed by asset-folder sections and then built-in group
     * sections.
     */
    public ArrayList<SectionAdapter> adapters = new ArrayList<>();
    /**
     * Most recent decoded image. It is recycled before the next decode, so a bitmap returned
     * earlier by loadScaledBitmap must not be drawn after another load.
     */
    public Bitmap currentBitmap;
    /**
     * Orientation read from the picked image in handleResult and applied when that same image is
     * decoded.
     */
    public int exifRotation;
    /**
     * Static, so it is shared by every instance; each constructor call replaces it with an empty
     * list.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Category list; setup must create it before setupPatterns reads its items.
     */
    public PatternAdapter patternAdapter;
    public Activity activity;
    public Listener listener;
    public LinearLayout contentLayout;
    public LinearLayout placeholderLayout;
    public RecyclerView recyclerView;

    /**
     * Callbacks to the host screen. onPatternApplied gets -1 and null for the tab at position 0,
     * and 0 with the decoded bitmap when a pattern is chosen.
     */
    public interface Listener {
        void onItemSelected(int itemId);

        void onReset();

        void onImageLoaded(Bitmap bitmap);

        void onPatternApplied(int patternId, Bitmap customBitmap);
    }

    public static boolean hasPermission(FragmentActivity activity) {
        return false;
    }

    /**
     * screenWidth and screenHeight are not stored here; the sizes used for the adapters are passed
     * to setup instead.
     */
    public PatternData(FragmentActivity activity, Listener listener, LinearLayout placeholderLayout, LinearLayout contentLayout, RecyclerView recyclerView, int screenWidth, int screenHeight) {
        this.listener = listener;
        this.contentLayout = contentLayout;
        this.placeholderLayout = placeholderLayout;
        this.recyclerView = recyclerView;
        imagePaths = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * Acts only on RESULT_OK with a data URI. The orientation is stored before loadImage because
     * loadScaledBitmap reads exifRotation while decoding.
     */
    public void handleResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            this.exifRotation = ImageSaver.getOrientation(this.activity, data.getData());
            loadImage(ImageSaver.getPath(data));
        }
    }

    /**
     * Without an activity the size stays 800. The decoder is asked for half of it, so 800 becomes
     * 400. The listener is called only when decoding produced a bitmap.
     */
    public final void loadImage(String path) {
        int targetSize = 800;
        Activity activity = this.activity;
        if (activity != null) {
            targetSize = DisplayUtils.getMaxSize(activity, 1, 800.0f);
        }
        Bitmap bitmap = loadScaledBitmap(path, targetSize);
        if (bitmap != null) {
            this.listener.onImageLoaded(bitmap);
        }
    }

    /**
     * Clears adapters first, so calling this again does not stack sections. Section order must
     * match the category list, where position p selects adapters[p - 1].
     */
    public final void setupPatterns(final Activity activity, final int screenWidth, final int screenHeight) {
        final int groupCount;
        this.adapters.clear();
        this.recyclerView.setClipChildren(false);
        this.recyclerView.setClipToPadding(false);
        TabAdapter tabAdapter = new TabAdapter(this.activity, this.recyclerView, CategoryAdapter.ids);
        tabAdapter.setListener(new TabAdapter.Listener() {
            @Override
            public void onIndexSelected(int index, int id) {
                // The id argument is ignored. The index is mapped through CategoryAdapter.ids
                // instead, so index 2 sends ids[2].
                int idActual = CategoryAdapter.ids[index];
                if (PatternData.this.listener != null) {
                    PatternData.this.listener.onItemSelected(idActual);
                }
            }

            @Override
            public void onItemSelected(int itemId) {
                if (PatternData.this.listener != null) {
                    PatternData.this.listener.onItemSelected(itemId);
                }
            }
        });
        this.adapters.add(tabAdapter);
        groupCount = PatternLoader.groupPatterns.length;
        int size = patternAdapter.items.size();
        for (int n = 0; n < size; ++n) {
            // Only asset categories whose folder yields patterns add a section. An empty folder
            // adds no adapter, which moves every later section one position earlier.
            if (patternAdapter.items.get(n).isAsset) {
                ArrayList<PatternItem> patterns = PatternLoader.loadPatternsFromDir(patternAdapter.items.get(n).assetPath, patternAdapter.items.get(n).getDisplayName());

                if (patterns != null && !patterns.isEmpty()) {
                    this.adapters.add(new PatternAdapter(activity, patterns, new PatternAdapter.ItemListener() {
                        @Override
                        public void onPatternSelected(PatternItem pattern, int position) {
                            if (PatternData.this.listener != null) {
                                Bitmap customBitmap = null;
                                // Asset patterns decode from their file path and the rest from
                                // their resource id. The pattern id sent is always 0; the bitmap
                                // carries the choice.
                                if (pattern.isAsset)
                                    customBitmap = BitmapFactory.decodeFile(pattern.assetPath);
                                else
                                    customBitmap = BitmapFactory.decodeResource(activity.getResources(), pattern.resourceId);

                                PatternData.this.listener.onPatternApplied(0, customBitmap);
                            }
                        }

                        @Override
                        public void onTabSelected(int position) {
                        }
                    }, screenWidth, screenHeight, true, true, R.layout.cnitem_collage_pattern));
                }
            }
        }

        for (int n = 0; n < groupCount; ++n) {
            int[][] array = PatternLoader.groupPatterns;
            final ArrayList<PatternItem> patterns = new ArrayList<>();

            for (final int resId : array[n])
                patterns.add(new PatternItem(resId));

            this.adapters.add(new PatternAdapter(activity, patterns, new PatternAdapter.ItemListener() {
                @Override
                public void onPatternSelected(PatternItem pattern, int position) {
                    Bitmap customBitmap = null;
                    if (pattern.isAsset)
                        customBitmap = BitmapFactory.decodeFile(pattern.assetPath);
                    else
                        customBitmap = BitmapFactory.decodeResource(activity.getResources(), pattern.resourceId);

                    PatternData.this.listener.onPatternApplied(0, customBitmap);
                }

                @Override
                public void onTabSelected(int position) {
                }
            }, screenWidth, screenHeight, true, true, R.layout.cnitem_collage_pattern));
        }
        // Reload the category list when it no longer matches the section adapters
        if (patternAdapter.items.size() != this.adapters.size() + 1) {
            // The extra one counts the tab at position 0. For example, with the tab adapter, one
            // folder section and two groups, adapters holds 4 entries, so the list must hold 5
            // items.
            ArrayList<PatternItem> builtinPatterns = PatternLoader.getBuiltinPatterns(activity);
            patternAdapter.setPatterns(builtinPatterns);
        }
    }

    /**
     * Order matters: patternAdapter is created and loaded before setupPatterns reads its items.
     * Tapping a category calls onTabSelected with its position.
     */
    public void setup(final FragmentActivity activity, final int width, final int height) {
        ArrayList<PatternItem> browseItems = PatternLoader.getBuiltinPatterns(activity);
        patternAdapter = new PatternAdapter(activity, browseItems, new PatternAdapter.ItemListener() {
            @Override
            public void onPatternSelected(PatternItem pattern, int position) {
            }

            @Override
            public void onTabSelected(int position) {
                PatternData.this.onTabSelected(position);
            }
        }, width, height, false, false, R.layout.cnitem_collage_pattern);
        patternAdapter.load();
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The colour list reports the tapped colour.
        this.recyclerView.setAdapter(new CategoryAdapter(new PatternAdapter.ItemListener() {
            @Override
            public void onPatternSelected(PatternItem pattern, int position) {
            }

            @Override
            public void onTabSelected(int position) {
                // Forwards the tapped position itself as the item id, unlike the tab adapter,
                // which maps the index through CategoryAdapter.ids.
                if (PatternData.this.listener != null) {
                    PatternData.this.listener.onItemSelected(position);
                }
            }
        }, width, height));
        setupPatterns(activity, width, height);
    }

    public final Bitmap loadScaledBitmap(String imagePath, int targetSize) {
        if (this.currentBitmap != null) {
            this.currentBitmap.recycle();
        }
        Uri imageUri = Uri.parse(imagePath);
        Bitmap bitmap = ImageSaver.decodeBitmap(this.activity, imageUri, this.exifRotation, targetSize / 2);
        // On failure null is returned and currentBitmap is not replaced.
        if (bitmap == null) {
            return null;
        }
        this.currentBitmap = bitmap;
        return this.currentBitmap;
    }

    /**
     * onReset always runs first. Position 0 clears the pattern, and position p shows adapters[p -
     * 1], so tapping position 1 shows the TabAdapter. The RecyclerView adapter is replaced only
     * when it differs; otherwise the current one is reloaded and redrawn.
     */
    public void onTabSelected(int position) {
        if (this.listener != null) {
            this.listener.onReset();
            if (position == 0) {
                this.listener.onPatternApplied(-1, null);
            } else {
                if (position != 0 && this.adapters != null && !this.adapters.isEmpty()) {
                    int adapterIndex = position - 1;

                    if (this.adapters.get(adapterIndex) != this.recyclerView.getAdapter()) {
                        this.recyclerView.setAdapter(this.adapters.get(adapterIndex));
                        this.adapters.get(adapterIndex).load();
                    } else {
                        this.adapters.get(adapterIndex).load();
                        this.adapters.get(adapterIndex).notifyDataSetChanged();
                    }

                    if (this.contentLayout != null)
                        this.contentLayout.setVisibility(View.VISIBLE);
                    if (this.placeholderLayout != null)
                        this.placeholderLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
