package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.photo.frame.async.MyAsyncTask2;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import e7.OnColorChangedListener;
import f5.DisplayUtils;
import app.crop.CropFragment;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import hair.color.editor.different.reflection.pojo.decorator.ColorListPicker;
import k5.BannerHelper;
import m5.AppInitializer;
import n2.CellGroup;
import n2.CellRenderer;
import n2.CellSpec;
import o2.ColorPalette;
import p5.LoadingHelper;
import q2.BitmapUtils;
import r5.ActionListener;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import t2.IconRendererBase;
import app.blur.BackgroundPicker;
import app.blur.CollageStateSaver;
import app.blur.StickerEditor;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener, View.OnClickListener {
    /**
     * Static, so the lock state is shared by every instance and kept across activity recreation
     * until it is read again from preferences.
     */
    public static boolean gridLocked = false;
    public View bottomPanel;
    public View collageView;
    public Animation currentAnimation;
    public Bitmap[] bitmaps;
    public LoadingHelper stickerHelper;
    public BannerHelper bannerHelper;
    public RecyclerView thumbnailList;
    public FrameLayout stickerContainer;
    public CollageView collageView2;
    public LinearLayout bottomBar;
    public CollageStateSaver pickerHelper;
    public int bottomPadding;
    public int bottomEdge;
    public ViewFlipper collageFlipper;
    public ViewGroup contextMenu;
    public int canvasWidth2;
    public int canvasHeight2;
    public ColorListPicker colorPicker;
    public Bitmap maskBitmap;
    public Button cancelButton;
    public RelativeLayout eraserPanel;
    public Button clearButton;
    public NinePatchDrawable frameDrawable;
    public Button moveButton;
    public Button rotateButton;
    public Parameter[] parameters;
    public Button cancelButton2;
    public View divider;
    public TextView titleView;
    public SeekBar blurBar;
    public final int minSize;
    public final int maxSize;
    public final int minSize2;
    public final int maxSize2;
    public final int modeZoom;
    public final int modeText;
    public final int modeSticker;
    public int touchMode;
    public final int modeShape;
    public final int modeExtra;
    public Paint overlayPaint;
    public boolean isAnimating;
    public int currentItem;
    public Activity hostActivity;
    public FragmentActivity fragmentActivity;
    public boolean collageViewMissing;
    public int currentListener;
    public Bitmap previewBitmap;
    public Bitmap cachedBitmap;
    public Context context;
    public CropFragment.CropListener cropCallback;
    public DialogInterface.OnClickListener dialogClickListener;
    public boolean isBorderHidden;
    public boolean isCropping;
    public int pendingIndex;
    public boolean isFrozen;
    public int mirrorMode;
    public final long startTime;

    /**
     * Loads the selected photos off the main thread, then builds the collage views on the main
     * thread once loading ends.
     */
    public class ImageLoadTask extends MyAsyncTask2<Bundle, Void, Void> {
        public View.OnClickListener clickListener;
        public int photoTotal;
        public Bundle argsBundle;
        public Bundle extraBundle;

        @Override
        public void onPreExecute() {
            CollageArtActivity.getDataProvider(CollageArtActivity.this).show();
        }

        @Override
        public Void doInBackground(Bundle... bundleArr) {
            // Two bundles are always expected; the second may be null, and only then the sticker
            // helpers stay unattached.
            this.argsBundle = bundleArr[0];
            this.extraBundle = bundleArr[1];
            isBorderHidden = this.argsBundle.getBoolean("is_scrap_book", false);
            isCropping = this.argsBundle.getBoolean("is_shape", false);
            long[] longArray = this.argsBundle.getLongArray("photo_id_list");
            int[] intArray = this.argsBundle.getIntArray("photo_orientation_list");
            this.photoTotal = 0;
            if (longArray != null) {
                this.photoTotal = longArray.length;
                CollageArtActivity.this.bitmaps = new Bitmap[this.photoTotal];
                // The sample size is computed for at least three photos, so one or two photos load
                // at the same size as three, while five photos are sized for five.
                int i = 3;
                if (this.photoTotal >= 3) {
                    i = this.photoTotal;
                }
                int calculateSampleSize = DisplayUtils.calculateSampleSize(CollageArtActivity.this.context, i, 1500.0f);
                int i2 = 0;
                for (int i3 = 0; i3 < this.photoTotal; i3++) {
                    // The orientation list is read in step with the id list, so it needs an entry
                    // for every id.
                    Bitmap bitmap = DisplayUtils.loadBitmap(CollageArtActivity.this.context, longArray[i3], intArray[i3], calculateSampleSize, isBorderHidden);
                    if (bitmap != null) {
                        CollageArtActivity.this.bitmaps[i3] = bitmap;
                    } else {
                        i2++;
                    }
                }
                // drop the photos that could not be loaded
                if (i2 > 0) {
                    // Failed loads are squeezed out in order: five ids with two failures give a
                    // three-slot array holding the loaded bitmaps in their original order. If
                    // every load fails, the array is empty and photoTotal becomes 0.
                    int loadedCount = this.photoTotal - i2;
                    Bitmap[] bitmapArr2 = new Bitmap[loadedCount];
                    int j = 0;
                    for (int i4 = 0; i4 < this.photoTotal; i4++) {
                        Bitmap[] bitmapArr = CollageArtActivity.this.bitmaps;
                        if (bitmapArr[i4] != null) {
                            bitmapArr2[j] = bitmapArr[i4];
                            j++;
                        }
                    }
                    this.photoTotal = loadedCount;
                    CollageArtActivity.this.bitmaps = bitmapArr2;
                }
            } else {
                // Without an id list a single file path is used instead; if that is also missing,
                // photoTotal stays 0 and the bitmap array is left as it was.
                String string = this.argsBundle.getString("selected_image_path");
                if (string != null) {
                    this.photoTotal = 1;
                    CollageArtActivity.this.bitmaps = new Bitmap[1];
                    CollageArtActivity.this.bitmaps[0] = DisplayUtils.loadBitmapFromPath(string, DisplayUtils.calculateSampleSize(CollageArtActivity.this.context, 3, 1500.0f), isBorderHidden);
                    if (intArray != null) {
                        // Only the first orientation entry applies, and only when an orientation
                        // list was passed.
                        CollageArtActivity.this.bitmaps[0] = DisplayUtils.rotateBitmap(CollageArtActivity.this.bitmaps[0], string, intArray[0]);
                    }
                }
            }
            // Built after compaction, so there is exactly one Parameter per bitmap that actually
            // loaded.
            CollageArtActivity.this.parameters = new Parameter[this.photoTotal];
            int i5 = 0;
            while (i5 < CollageArtActivity.this.parameters.length) {
                CollageArtActivity.this.parameters[i5] = new Parameter();
                i5++;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            CollageArtActivity.getDataProvider(CollageArtActivity.this).hide();
            // With nothing loaded the screen shows a centered toast and closes without building
            // any views, so the later code can rely on at least one bitmap.
            if (this.photoTotal <= 0) {
                Toast makeText = Toast.makeText(CollageArtActivity.this.context, R.string.collage_loading_error_message, Toast.LENGTH_LONG);
                makeText.setGravity(17, makeText.getXOffset() / 2, makeText.getYOffset() / 2);
                makeText.show();
                finish();
                return;
            }
            if (!isBorderHidden) {
                // The stored lock flag is read only outside scrapbook mode, with the current
                // static value as its default.
                gridLocked = PreferenceManager.getDefaultSharedPreferences(CollageArtActivity.this.context).getBoolean("is_grid_locked2", gridLocked);
                updateLockButton();
            }
            // The color grid row is chosen by photo count: one photo uses row 0, four photos use
            // row 3. The comparison is by reference, so the adapter is refreshed only when a
            // different array is picked.
            int[] colors = getColorGrid()[bitmaps.length - 1];
            if (colors != bannerHelper.currentColors) {
                bannerHelper.setColors(getColorGrid()[bitmaps.length - 1]);
                bannerHelper.notifyDataSetChanged();
            }
            // Scrapbook mode needs the delete and zoom icons and the shadow nine-patch; other
            // modes leave these fields unset.
            if (isBorderHidden) {
                previewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cnic_delete);
                cachedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cnic_zoom);
            }
            if (isBorderHidden) {
                frameDrawable = (NinePatchDrawable) ContextCompat.getDrawable(CollageArtActivity.this.context, R.drawable.cnshadow_7);
            }
            // canvasWidth2 and canvasHeight2 must already hold the canvas size, since the view and
            // its mask container are both sized from them.
            collageView2 = new CollageView(CollageArtActivity.this.context, canvasWidth2, canvasHeight2);
            eraserPanel = (RelativeLayout) findViewById(R.id.collage_main_layout);
            CollageArtActivity.setMaskContainer(CollageArtActivity.this, new FrameLayout(CollageArtActivity.this.context));
            CollageArtActivity.getMaskContainer(CollageArtActivity.this).setLayoutParams(new FrameLayout.LayoutParams(canvasWidth2, canvasHeight2));
            CollageArtActivity.getMaskContainer(CollageArtActivity.this).setDrawingCacheEnabled(true);
            CollageArtActivity.getMaskContainer(CollageArtActivity.this).bringToFront();
            // The collage view is added before the mask container, so the container draws above
            // it.
            eraserPanel.addView(collageView2);
            eraserPanel.addView(CollageArtActivity.getMaskContainer(CollageArtActivity.this));
            CollageArtActivity.setTopSlideInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.cnslide_top_bottom_for_start));
            CollageArtActivity.setTopSlideOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.cnslide_top_bottom_for_exit));
            CollageArtActivity.setBottomSlideInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.cnslide_bottom_top_for_start));
            CollageArtActivity.setBottomSlideOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(hostActivity, R.anim.cnslide_bottom_top_for_exit));
            collageView2.setOnClickListener(this.clickListener);
            // A single photo goes through the reset path; several photos set the layer maximum to
            // 0 instead.
            if (photoTotal == 1) {
                CollageArtActivity.CallResetCollage(CollageArtActivity.this);
            } else {
                CollageArtActivity.setMaxLayers(CollageArtActivity.this, 0);
            }
            if (isBorderHidden) {
                CollageArtActivity.refreshLayout(CollageArtActivity.this);
            }
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fml_collage_sticker_shop_container);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.height = AppInitializer.getHeight();
            // -1 is MATCH_PARENT.
            layoutParams.width = -1;
            frameLayout.setLayoutParams(layoutParams);
            showStickerShop();
            stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            // Each bringToFront call raises its view above those raised earlier, so this order
            // sets the final stacking, with the swap and filter panels on top.
            stickerContainer.bringToFront();
            findViewById(R.id.collage_footer_container).bringToFront();
            if (collageFlipper == null) {
                collageFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            }
            collageFlipper.bringToFront();
            findViewById(R.id.collage_header).bringToFront();
            findViewById(R.id.rlt_collage_decoration).bringToFront();
            contextMenu = (ViewGroup) findViewById(R.id.collage_context_menu);
            contextMenu.bringToFront();
            collageView = findViewById(R.id.select_image_swap);
            collageView.bringToFront();
            // The swap and filter panels are kept hidden until an image is selected.
            collageView.setVisibility(View.INVISIBLE);
            bottomPanel = findViewById(R.id.select_image_filter);
            bottomPanel.bringToFront();
            bottomPanel.setVisibility(View.INVISIBLE);
            stickerContainer.setOnHierarchyChangeListener(new StickerHierarchyListener());
            colorPicker = (ColorListPicker) findViewById(R.id.line_color_picker);
            colorPicker.setColors(ColorPalette.colors);
            colorPicker.setSelectedColor(-1);
            colorPicker.setOnColorChangedListener(new ColorChangeListener());
            // mirrorMode and pendingIndex are used here as view ids.
            findViewById(mirrorMode).bringToFront();
            pickerHelper = new CollageStateSaver();
            findViewById(pendingIndex).bringToFront();
            stickerHelper = new LoadingHelper();
            if (this.extraBundle != null) {
                pickerHelper.attach(fragmentActivity, stickerContainer, mirrorMode);
                stickerHelper.attach(fragmentActivity, stickerContainer);
            }
            CollageView collage = collageView2;
        }

        /**
         * Returns this for chaining; it has to be called before the task runs, since onPostExecute
         * attaches this listener.
         */
        public ImageLoadTask withClickListener(View.OnClickListener onClickListener) {
            this.clickListener = onClickListener;
            return this;
        }

        public class ColorChangeListener implements OnColorChangedListener {
            @Override
            public void onColorChanged(int color) {
                // The line color is a static shared by every renderer, so the collage view is
                // redrawn to show it.
                IconRendererBase.lineColor = color;
                View view = collageView2;
                if (view != null) {
                    view.invalidate();
                }
            }
        }

        public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only decorate views get the touch-up hook; other children added to the sticker
                // container are ignored.
                if (child instanceof DecorateView) {
                    ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                        @Override
                        public void onTouchUp(BaseData data) {
                            // When no matrix can be computed, the sticker keeps whatever save
                            // matrix it already had.
                            Matrix matrix = computeMatrix();
                            if (matrix != null) {
                                data.setImageSaveMatrix(matrix);
                            }
                        }
                    });
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {}
        }
    }

    public class BackgroundListener implements BackgroundPicker.OnBackgroundListener {
        @Override
        public void onColorPicked(int index) {
            CollageArtActivity.this.collageView2.setBackgroundColorIndex(index);
        }

        @Override
        public void onBackgroundCleared() {
            // Mode 0 is the state used after the background is cleared.
            CollageArtActivity.this.collageView2.backgroundMode = 0;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // A null bitmap is ignored, leaving the view and the missing flag untouched.
            if (bitmap != null) {
                CollageView view = collageView2;
                if (view == null) {
                    // Records whether the collage view existed when the background arrived.
                    collageViewMissing = true;
                } else {
                    collageViewMissing = false;
                }
                if (view != null) {
                    Bitmap oldBackground = view.backgroundBitmap;
                    if (oldBackground != null) {
                        // The previous background is recycled to release its pixel memory before
                        // the view switches to bitmap mode.
                        oldBackground.recycle();
                    }
                }
                CollageView view1 = collageView2;
                if (view1 != null) {
                    // The layout pattern is applied again without animation, and mode 1 then marks
                    // a bitmap background before the redraw.
                    view1.setLayerCount(CollageArtActivity.getLayoutPattern(CollageArtActivity.this), false);
                    CollageView view2 = collageView2;
                    view2.backgroundMode = 1;
                    view2.invalidate();
                }
            }
        }

        @Override
        public void onBackgroundPicked(int index, Bitmap bitmap) {
            CollageArtActivity.this.collageView2.setBackgroundPattern(index, bitmap);
        }
    }

    /**
     * Custom view that draws the collage cells, their bitmaps, borders and background, and keeps
     * the touch and gesture state for them.
     */
    public class CollageView extends View {
        public CellRenderer decorateState;
        public Bitmap overlayBitmap;
        public RectF frameRect;
        public Matrix inverseMatrix;
        public int activeIndex;
        public float centerX;
        public float centerY;
        public float translateX;
        public float translateY;
        public Bitmap[] pieceBitmaps;
        public Bitmap backgroundBitmap;
        public int offsetX;
        public BitmapUtils bitmapUtils;
        public int offsetY;
        public Bitmap arrowBitmap;
        public int borderColorIndex;
        public float[] matrixValues;
        public int gridCount = 5;
        public float minScale = 0.1F;
        public RectF cellRect = new RectF();
        public int borderPadding = 20;
        public int cellCount;
        public int borderMode;
        public boolean isLocked;
        public int columnOffset;
        public int rowOffset;
        public int activeCell;
        public Runnable longPressTask;
        public int backgroundMode;
        public RectF outerRect;
        public Rect clipBounds;
        public Paint bitmapPaint;
        public RectF boundsRect;
        public int highlightIndex;
        public float lastTouchX;
        public float lastTouchY;
        public RectF[] cellRects;
        public float baseScale;
        public int previewIndex;
        public RectF canvasRect;
        public final float minCornerRadius;
        public float cornerRadius;
        public int frameCount;
        public Matrix transformMatrix;
        public boolean isDragging;
        public boolean isFlipped;
        public RectF dropRect;
        public Paint fillPaint;
        public ArrayList<CellSpec> cellItems;
        public PointF lastPoint;
        public int activePointer;
        public float scaleFactor;
        public Matrix dragMatrix;
        public float[] endPoints;
        public boolean skipDraw;
        public int lastProgress;
        public boolean isAnimating;
        public float cornerSize;
        public Paint backgroundPaint;
        public Paint strokePaint;
        public Paint arrowPaint;
        public Paint borderPaint;
        public float borderWidth;
        public Rect innerClipBounds;
        public RectF leftRect;
        public StickerEditor.OnCellActionListener pieceListener;
        public int currentAlpha;
        public List<CellGroup> cellGroups;
        public Matrix drawMatrix;
        public float endScale;
        public ArrayList<Float> cellScales;
        public float startAngle;
        public Matrix baseMatrix;
        public long lastFrameTime;
        public Matrix resetMatrix;
        public float[] matrixBuffer;
        public float[] startPoints;
        public int gapSize;
        public float cornerSize2;
        public float arrowRadius;
        public PointF centerPoint;
        public int frameInset;
        public float lastScale;
        public int canvasWidth;
        public int canvasHeight;
        public Paint highlightPaint;
        public RectF bottomRect;
        public RectF topRect;
        public RectF fullRect;
        public RectF borderRect;
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap previewBitmap;
    }
}
