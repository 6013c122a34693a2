package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import banner.BannerHelper;
import bitmap.BitmapUtils;
import app.blur.CollageStateSaver;
import app.blur.StickerView2;
import collage.CellGroup;
import collage.CellRenderer;
import collage.CellSpec;
import display.DisplayUtils;
import hair.color.editor.different.frames.motion.configs.StickerData;
import hair.color.editor.different.frames.motion.configs.TextData;
import image.ImageSaver;
import layout.CellMapping;
import layout.LayoutFactory;
import listener.ActionListener;
import loading.LoadingHelper;
import overlay.TextOverlayView;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener,
        View.OnClickListener {

    /**
     * This is static, so all instances share it. It is passed to every CellRenderer built and to
     * setBitmap.
     */
    public static boolean gridLocked = false;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Animation fadeAnimation;
    /**
     * Source images, one per piece. Index k feeds renderer k in every layout group, and
     * removePiece compacts the array.
     */
    public Bitmap[] bitmaps;
    public Animation fadeOutAnimation;
    public LoadingHelper stickerHelper;
    public BannerHelper bannerHelper;
    public RecyclerView thumbnailList;
    public FrameLayout stickerContainer;
    public CollageView collageView2;
    public LinearLayout bottomBar;
    public int canvasWidth;
    public int canvasHeight;
    public int canvasWidth2;
    public AlertDialog dialog;
    public LinearLayout bottomBar2;
    public Button cancelButton2;
    public Button resetButton;
    public NinePatchDrawable frameDrawable;
    public FrameLayout canvasLayout;
    public Button[] menuButtons;
    public View overlayView;
    public View divider;
    public SeekBar hueSeekBar2;
    public TextView titleView;
    public SeekBar opacitySeekBar2;
    public ImageView previewImage;
    public CollageView2 currentStroke;
    public final int MODE_ZOOM;
    public final int MODE_TEXT;
    public final int MODE_SHAPE;
    public final int MODE_EXTRA;
    public final int MODE_STICKER;
    public final int TOUCH_NONE;
    public final int REQUEST_CODE;
    public final int minSize2;
    public final int maxSize2;
    public int currentMode;
    public final int cancelButton3;
    public ArrayList<CollageView2> cells;
    public boolean isEditing;
    public Paint overlayPaint;
    public boolean hasBorder;
    public final int MODE_BORDER;
    public Activity hostActivity;
    public boolean isReplacing;
    public Bitmap cachedBitmap;
    public Bitmap previewBitmap;
    public Context appContext;
    public boolean isBorderHidden;
    public float aspectWidth;
    public float aspectHeight;
    public boolean isAnimating;
    public long lastTapTime;
    public final long startTime;

    public class CollageView extends View {
        public RectF frameRect;
        public int activePointer;
        public float borderWidth;
        public Bitmap backgroundBitmap;
        public int offsetX;
        public int offsetY;
        public int gridCount = 5;
        public float minScale = 0.1F;
        public RectF cellRect = new RectF();
        public int borderPadding = 20;
        public int columnOffset;
        public int borderColorIndex;
        public boolean isAnimating;
        public int currentAlpha;
        public Runnable longPressTask;
        public int borderMode;
        public Rect clipRect;
        public Paint borderPaint;
        public RectF borderRect;
        public int highlightIndex;
        public float cornerSize;
        public float cornerSizeY;
        public RectF[] cellRects;
        public int activeIndex;
        public float lastRotation;
        public int centerIndex;
        public boolean isLocked;
        public boolean isFlipped;
        public RectF leftRect;
        public Paint backgroundPaint;
        public ArrayList<CellSpec> cellItems;
        public PointF lastPoint;
        public int activeCell;
        public boolean isDragging;
        public Paint bitmapPaint;
        public Paint backgroundPaint2;
        public int previewIndex;
        public List<CellGroup> cellGroups;
        public Matrix baseMatrix;
        public float scaleFactor;
        public ArrayList<Float> cellScales;
        public Matrix dragMatrix;
        public float[] endPoints;
        public float maxOffset;
        public float endScale;
        public int borderWidth2;
        public Paint fillPaint;
        public RectF bottomRect;
        public RectF bottomRect2;
        public Bitmap arrowBitmap;

        /**
         * Handles taps on the collage. Both tap paths pass the touch point to applyTranslation,
         * the double tap with false and the single tap with true.
         */
        public class CanvasGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Translation is skipped while isFlipped is set, but the cell adjustment below
                // still runs.
                if (!isFlipped) {
                    CollageView.applyTranslation(collageView2, event.getX(), event.getY(), false);
                }

                // Returns false when no cell is selected, so the double tap is not consumed.
                if (collageView2.activeIndex < 0) {
                    return false;
                }
                CollageView.adjustCell(collageView2, 1);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {

                if (!isFlipped) {
                    CollageView.applyTranslation(collageView2, event.getX(), event.getY(), true);
                }

                // Single taps always report handled, even when isFlipped skips the translation.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // The confirmation is consumed with no action, since the tap work was already done
                // in onSingleTapUp.
                return true;
            }
        }

        /**
         * Rebuilds one CellGroup and one min scale per layout from the factory. cellGroups and
         * cellScales stay parallel, so index i in each describes layout i. totalframes is not read
         * here.
         */
        public final void buildLayouts(int gridCount, int size, int totalframes) {
            this.cellGroups.clear();
            this.cellScales.clear();
            LayoutFactory factory;

            factory = LayoutFactory.create(CollageArtActivity.this, gridCount, size, size, isBorderHidden);

            // Renderer arrays are sized from the first layout's cell count, and only the first
            // gridCount slots are filled.
            int numCells = factory.layouts.get(0).cellPoints.size();
            for (int o = 0; o < factory.layouts.size(); o++) {
                CellRenderer[] renderers = new CellRenderer[numCells];

                for (int k = 0; k < gridCount; k++) {
                    int value = -1;
                    boolean hasMap = false;
                    // a mapped cell takes a fixed value instead of a span
                    if (factory.layouts.get(o).mappings != null && !factory.layouts.get(o).mappings.isEmpty()) {
                        // All mappings are scanned without a break, so if a cell appears twice the
                        // last mapping wins.
                        for (CellMapping cellMap : factory.layouts.get(o).mappings) {
                            if (k == cellMap.cell) {
                                value = cellMap.value;
                                hasMap = true;
                            }
                        }
                    }

                    if (hasMap) {
                        PointF[] points = factory.layouts.get(o).cellPoints.get(k);
                        CellRenderer renderer = new CellRenderer(
                                points,
                                CollageArtActivity.this.bitmaps[k],
                                null,
                                this.offsetX,
                                this.offsetY,
                                isBorderHidden,
                                k, false, cachedBitmap, previewBitmap, borderWidth2,
                                factory.layouts.get(o).isRounded(),
                                value, size, size, gridLocked
                        );
                        renderers[k] = renderer;
                        if (isBorderHidden) {
                            renderers[k].applyFrame(frameDrawable);
                        }
                    } else {
                        // The layout's active cell gets type 4; all others get 1.
                        int cellType = k == factory.layouts.get(o).getActiveCell() ? 4 : 1;
                        PointF[] points = factory.layouts.get(o).cellPoints.get(k);
                        CellRenderer renderer = new CellRenderer(
                                points,
                                CollageArtActivity.this.bitmaps[k],
                                factory.layouts.get(o).getCellSpan(k),
                                this.offsetX,
                                this.offsetY,
                                isBorderHidden,
                                k, false, cachedBitmap, previewBitmap, borderWidth2,
                                cellType,
                                factory.layouts.get(o).isRounded(),
                                size, size, gridLocked
                        );

                        renderers[k] = renderer;
                        if (isBorderHidden) {
                            renderers[k].applyFrame(frameDrawable);
                        }
                    }
                }

                float scale = getMinScale(renderers);
                this.cellScales.add(scale);
                CellGroup group = new CellGroup(renderers);
                group.gap = factory.layouts.get(o).gap;
                group.setSelectedIndex(factory.layouts.get(o).getActiveCell());
                this.cellGroups.add(group);
            }
            // Default spacing and size are applied only with borders shown. A single-cell grid
            // gets the size only when exactly one bitmap exists, with the last flag false.
            if (!isBorderHidden) {
                if (gridCount != 1) {
                    for (int i = 0; i < this.cellGroups.size(); i++) {
                        setCellZoom(i, getResources().getInteger(R.integer.default_space_value), false);
                    }
                    applyScaleMatrix(0, this.baseMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                } else if (CollageArtActivity.this.bitmaps.length == 1) {
                    applyScaleMatrix(0, this.baseMatrix, getResources().getInteger(R.integer.default_ssize_value), false);
                }
            }
            if (!isBorderHidden) {
                // Items are sized to the export proportions. For example, size 1000 with fractions
                // 0.833 and 1.25 gives 833 x 1250.
                buildItems((int) ((float) size * this.maxOffset), (int) ((float) size * this.endScale));
            }
        }

        public final void removePiece(int removeIndex, int totalFrames, int borderStyle) {
            CellRenderer[] oldRenderers = this.cellGroups.get(0).renderers;
            // An out-of-range index leaves the collage untouched.
            if (removeIndex >= 0 && removeIndex < this.cellGroups.get(0).renderers.length) {
                // The new piece count is one less than the first group's current renderer count.
                int gridCount = this.cellGroups.get(0).renderers.length - 1;
                Bitmap[] croppedBitmaps = new Bitmap[gridCount];
                Bitmap[] originalBitmap = new Bitmap[gridCount];
                int count = 0;

                // This runs over the old count (gridCount + 1) and skips removeIndex, so the
                // survivors keep their order. Removing index 1 of 4 maps old 0, 2 and 3 to new 0,
                // 1 and 2.
                for (int i = 0; i < gridCount + 1; i++) {
                    if (i != removeIndex) {
                        croppedBitmaps[count] = this.cellGroups.get(0).renderers[i].getBitmap();
                        originalBitmap[count++] = CollageArtActivity.this.bitmaps[i];
                    }
                }

                // Recycle only the removed piece's source and cell bitmaps. The survivors were
                // copied out above and keep their own.
                CollageArtActivity.this.bitmaps[removeIndex].recycle();
                this.cellGroups.get(0).renderers[removeIndex].getBitmap().recycle();
                this.cellGroups.clear();
                this.cellScales.clear();

                LayoutFactory factory = LayoutFactory.create(CollageArtActivity.this, gridCount, totalFrames, totalFrames, isBorderHidden);
                int numCells = factory.layouts.get(0).cellPoints.size();
                // This is replaced before the layout loop, so mapped cells below read the
                // compacted array. Unmapped cells take the cropped bitmaps instead.
                CollageArtActivity.this.bitmaps = originalBitmap;

                for (int o = 0; o < factory.layouts.size(); o++) {
                    CellRenderer[] renderers = new CellRenderer[numCells];

                    for (int k = 0; k < gridCount; k++) {
                        int value = -1;
                        boolean hasMap = false;
                        if (factory.layouts.get(o).mappings != null && !factory.layouts.get(o).mappings.isEmpty()) {
                            for (CellMapping cellMap : factory.layouts.get(o).mappings) {
                                if (k == cellMap.cell) {
                                    value = cellMap.value;
                                    hasMap = true;
                                }
                            }
                        }

                        if (hasMap) {
                            PointF[] points = factory.layouts.get(o).cellPoints.get(k);
                            CellRenderer renderer = new CellRenderer(
                                    points,
                                    CollageArtActivity.this.bitmaps[k],
                                    null,
                                    this.offsetX,
                                    this.offsetY,
                                    isBorderHidden,
                                    k, false, cachedBitmap, previewBitmap, borderWidth2,
                                    factory.layouts.get(o).isRounded(),
                                    value, totalFrames, totalFrames, gridLocked
                            );
                            renderers[k] = renderer;
                            if (isBorderHidden) {
                                renderers[k].applyFrame(frameDrawable);
                            }
                        } else {
                            int cellType = k == factory.layouts.get(o).getActiveCell() ? 4 : 1;
                            PointF[] points = factory.layouts.get(o).cellPoints.get(k);
                            CellRenderer renderer = new CellRenderer(
                                    points,
                                    croppedBitmaps[k],
                                    factory.layouts.get(o).getCellSpan(k),
                                    this.offsetX,
                                    this.offsetY,
                                    isBorderHidden,
                                    k, true, cachedBitmap, previewBitmap, borderWidth2,
                                    cellType,
                                    factory.layouts.get(o).isRounded(),
                                    totalFrames, totalFrames, gridLocked
                            );
                            renderers[k] = renderer;
                            if (isBorderHidden) {
                                renderers[k].applyFrame(frameDrawable);
                            }
                        }
                    }

                    // the remaining pieces keep their previous cell rects
                    if (isBorderHidden) {
                        // Old renderer j keeps its slot below removeIndex and moves down one slot
                        // above it, matching the compaction above. The removed slot's rect is
                        // dropped.
                        for (int j = 0; j < oldRenderers.length; j++) {
                            if (j < removeIndex) {
                                CellRenderer oldRenderer = oldRenderers[j];
                                renderers[j].cellRect.set(oldRenderer.cellRect);
                            }

                            if (j > removeIndex) {
                                CellRenderer oldRenderer = oldRenderers[j];
                                renderers[j - 1].cellRect.set(oldRenderer.cellRect);
                            }
                        }
                    }

                    CellGroup group = new CellGroup(renderers);
                    group.gap = factory.layouts.get(o).gap;
                    group.setSelectedIndex(factory.layouts.get(o).getActiveCell());
                    this.cellGroups.add(group);
                    float scale = this.getMinScale(renderers);
                    this.cellScales.add(scale);
                }

                this.activeIndex = 0;
                bannerHelper.selectedIndex = 0;
                // Colour grid rows are indexed by piece count minus one.
                bannerHelper.setColors(CollageArtActivity.getColorGrid()[gridCount - 1]);
                bannerHelper.notifyDataSetChanged();
                if (!isBorderHidden) {
                    this.rebuildLayout(totalFrames, borderStyle);
                }
                this.hideSelection();
                this.invalidate();
                if (gridCount == 1) {
                    CollageArtActivity.callResetCollage(CollageArtActivity.this);
                }

                // With one piece left its zoom is zeroed. The base scale is reapplied only if zoom
                // is still 1 and borders are shown.
                if (gridCount == 1) {
                    setCellZoom(0, 0f, false);
                    if (this.scaleFactor == 1.0f && !isBorderHidden) {
                        applyScaleMatrix(0, this.baseMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                    }
                }

                if (!isBorderHidden) {
                    buildItems((int) ((float) totalFrames * this.maxOffset), (int) ((float) totalFrames * this.endScale));
                }
            }
        }

        /**
         * Crops inputBitmap to the given edges and installs the result for previewIndex. Right and
         * bottom are clamped to the bitmap; left and top are not. An empty or inverted crop does
         * nothing and keeps inputBitmap. For example, an 800 x 600 bitmap with edges 100, 50, 900,
         * 700 clamps to 800, 600 and yields 700 x 550.
         */
        public void cropBitmap(int cropLeft, int cropTop, int cropRight, int cropBottom, Bitmap inputBitmap, boolean isSelf, boolean isSelf2) {
            int bitmapWidth = inputBitmap.getWidth();
            int bitmapHeight = inputBitmap.getHeight();
            if (cropRight > bitmapWidth) {
                cropRight = bitmapWidth;
            }

            if (cropBottom > bitmapHeight) {
                cropBottom = bitmapHeight;
            }

            int cropWidth = cropRight - cropLeft;
            int cropHeight = cropBottom - cropTop;
            if (cropWidth > 0 && cropHeight > 0) {
                Bitmap croppedBitmap;
                if (Build.VERSION.SDK_INT < 12) {
                    croppedBitmap = BitmapUtils.createCropped(inputBitmap, cropLeft, cropTop, cropWidth, cropHeight, false);
                } else {
                    croppedBitmap = Bitmap.createBitmap(inputBitmap, cropLeft, cropTop, cropWidth, cropHeight);
                }

                // createBitmap can return the same instance when the crop covers the whole bitmap.
                // Recycling it then would destroy the result.
                if (inputBitmap != croppedBitmap) {
                    inputBitmap.recycle();
                }

                // When isSelf is false the crop becomes the source bitmap. When isSelf2 is true it
                // is pushed into the renderer at previewIndex in every group.
                if (!isSelf) {
                    CollageArtActivity.this.bitmaps[this.previewIndex] = croppedBitmap;
                }

                if (isSelf2) {
                    for (int i = 0; i < cellGroups.size(); i++) {
                        this.cellGroups.get(i).renderers[this.previewIndex].setBitmap(croppedBitmap, false, gridLocked);
                        if (isBorderHidden) {
                            this.cellGroups.get(i).renderers[this.previewIndex].refresh();
                        }
                    }
                }
            }

        }

        /**
         * Reads the matrix into endPoints, which must hold at least nine floats. Returns atan2 of
         * the first two entries in whole degrees, between -180 and 180.
         */
        public float getRotationDegrees(Matrix transformMatrix) {
            transformMatrix.getValues(this.endPoints);
            return java.lang.Math.round(Math.atan2(this.endPoints[1], this.endPoints[0]) * (180.0D / Math.PI));
        }

        /**
         * Returns width and height as fractions of the base size, also stored in maxOffset and
         * endScale. Aspect is height over width. With aspect 6/4 = 1.5 and borders shown, height
         * is capped at 1.25 and width becomes 1.25 / 1.5 = 0.833, which keeps the 1.5 ratio.
         * Otherwise width is 1 and height equals the aspect.
         */
        public PointF computeScale() {
            this.maxOffset = this.endScale = 1.0f;
            float aspect = aspectHeight / aspectWidth;
            this.endScale = aspect;
            // with borders shown the height is capped at 1.25 times the width
            if (!CollageArtActivity.this.isBorderHidden && aspect > 1.25f) {
                this.endScale = 1.25f;
                this.maxOffset = 1.25f / aspect;
            }
            return new PointF(this.maxOffset, this.endScale);
        }

        public final Uri exportImage(int targetSize, int finalHeight) {
            float maxOffsett = CollageArtActivity.this.collageView2.maxOffset;
            float endScalee = CollageArtActivity.this.collageView2.endScale;
            int finalWidth = (int) ((float) targetSize * maxOffsett);
            int finalHeightt = (int) ((float) targetSize * endScalee);
            // With targetSize 1000 and fractions 0.833 and 1.25, the layout is 833 x 1250. If 1500
            // dp is 3000 px, the scale is 2.4 and the bitmap is 1999 x 3000.
            float maxAllowedSize = (float) DisplayUtils.dpToPx(appContext, 1500.0F);
            int dimensionWithMaxSize = Math.max(finalWidth,
                    finalHeightt);

            // rescale so that the longer side matches the export size
            float scaleFactor = maxAllowedSize / (float) dimensionWithMaxSize;
            float diviededBorderWidth = (float) (finalWidth);
            int outputWidth = (int) (diviededBorderWidth * scaleFactor);

            float diviededheight = (float) (finalHeightt);
            int outputHeight = (int) (diviededheight * scaleFactor);
            // A non-positive scaled size falls back to the unscaled layout size.
            finalWidth = outputWidth > 0 ? outputWidth : finalWidth;
            finalHeightt = outputHeight > 0 ? outputHeight : finalHeightt;

            Bitmap bitmap = Bitmap.createBitmap(finalWidth, finalHeightt, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            CellGroup group = this.cellGroups.get(activeIndex);
            Matrix matrix = new Matrix();
            // c and matrix are the same object, so the export pre-scale set here stays underneath
            // the zoom and offset added below.
            Matrix c = matrix;
            c.reset();
            c.preScale(scaleFactor, scaleFactor);
            canvas.setMatrix(c);

            // The background is drawn in unscaled layout units, and the pre-scale stretches it to
            // fill the whole bitmap.
            if (this.borderMode == 0) {
                canvas.drawRect(0f, 0f, diviededBorderWidth, diviededheight, this.backgroundPaint2);

            }

            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                if (borderMode == 1 || borderMode == 2) {

                    if (borderMode == 2) {

                        // Mode 2 nests highlightIndex copies of the background, each inset by one
                        // more step. A width of 800 with highlightIndex 3 gives a step of 50, so
                        // the insets are 50, 100 and 150. cellRects must hold at least
                        // highlightIndex entries.
                        float diviededRadius = diviededBorderWidth / 4f / (this.highlightIndex + 1);
                        float diviededInset = diviededheight / 4f / (this.highlightIndex + 1);

                        for (int i = 0; i < this.highlightIndex; i++) {

                            float radius = diviededRadius * (i + 1f);
                            float inset = diviededInset * (i + 1f);
                            this.cellRects[i].set(radius, inset, diviededBorderWidth - radius, diviededheight - inset);
                        }
                    }

                    RectF borderRects = new RectF(0, 0, diviededBorderWidth, diviededheight);

                    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                        canvas.drawBitmap(backgroundBitmap, clipRect, borderRects, bitmapPaint);
                    }

                    if (this.borderMode == 2) {
                        for (int i = 0; i < this.highlightIndex; i++) {
                            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                canvas.drawBitmap(backgroundBitmap, clipRect, cellRects[i], bitmapPaint);
                            }

                        }
                    }
                }
            }

            // this.scaleFactor is the view zoom. The bare scaleFactor in this method is the export
            // scale computed above. Cells get both; overlays get only the export scale.
            float finalScaleFactor = this.scaleFactor;
            // Zoom is applied about the centre of the output. The pre-translate undoes the view
            // offset before anything else.
            matrix.postScale(finalScaleFactor, finalScaleFactor, (float) (finalWidth) / 2f, (float) (finalHeightt) / 2f);
            matrix.preTranslate((float) (-offsetX), (float) (-offsetY));
            canvas.setMatrix(matrix);
            // 31 is Canvas.ALL_SAVE_FLAG. The layer id is passed to bordered renderers, and
            // restoring it at the end composites everything drawn since.
            int saveLayer = canvas.saveLayer(-targetSize / finalScaleFactor, -finalHeight / finalScaleFactor, offsetX + (float) targetSize / finalScaleFactor, offsetY + (float) finalHeight / finalScaleFactor, null, 31);

            for (int i = 0; i < group.renderers.length; ++i) {
                boolean active = i == group.getSelectedIndex();

                if (isBorderHidden) {
                    group.renderers[i].draw(canvas, finalWidth, finalHeightt, false, false);
                } else {
                    group.renderers[i].drawWithLayer(canvas, finalWidth, finalHeightt, saveLayer, active, true, group.renderers.length == 1);
                }
            }

            // Each overlay replaces the canvas matrix with its own, plus the offset and export
            // scale, so zoom does not apply to overlays. Later children draw over earlier ones.
            if (stickerContainer != null) {
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    Matrix matrix2 = new Matrix();
                    View childAt = stickerContainer.getChildAt(i);
                    if (childAt instanceof StickerView2) {
                        StickerView2 cell = (StickerView2) childAt;
                        StickerData stickerData = cell.getStickerData();
                        matrix2.set(stickerData.getCanvasMatrix());
                        matrix2.postTranslate((-offsetX), (-offsetY));
                        matrix2.postScale(scaleFactor, scaleFactor);
                        canvas.setMatrix(matrix2);
                        Bitmap savedStickerBitmap = cell.getSavedStickerBitmap();
                        if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                            canvas.drawBitmap(savedStickerBitmap, stickerData.xPos, stickerData.yPos, cell.paint);
                        }
                    } else {
                        if (childAt instanceof CollageView2) {
                            CollageView2 cell2 = (CollageView2) childAt;
                            cell2.setDrawingCacheEnabled(true);
                            matrix2.postTranslate((-offsetX), (-offsetY));
                            matrix2.postScale(scaleFactor, scaleFactor);
                            canvas.setMatrix(matrix2);
                            canvas.drawBitmap(cell2.getDrawingCache(), cell2.getxLeft(), 0.0f, cell2.bitmapPaint);
                            Log.e("position", "left " + cell2.getxLeft() + " top " + cell2.getLeft());
                        } else if (childAt instanceof TextOverlayView) {
                            TextData sd = ((TextOverlayView) childAt).getTextData();
                            // In snap mode the text's own matrix is ignored, and only the offset
                            // and scale apply.
                            if (!sd.getSnapMode()) {
                                matrix2.set(sd.getCanvasMatrix());
                            }
                            matrix2.postTranslate((-offsetX), (-offsetY));
                            matrix2.postScale(scaleFactor, scaleFactor);
                            canvas.setMatrix(matrix2);
                            CollageStateSaver.drawText(canvas, sd, borderWidth2);
                        }
                    }
                }
            }


            // Mask children are drawn after the sticker layer, so they end up on top.
            if (CollageArtActivity.getMaskContainer(CollageArtActivity.this) != null) {
                for (int i = 0; i < CollageArtActivity.getMaskContainer(CollageArtActivity.this).getChildCount(); i++) {
                    Matrix matrix2 = new Matrix();
                    View childAt = CollageArtActivity.getMaskContainer(CollageArtActivity.this).getChildAt(i);
                    if (childAt instanceof CollageView2) {
                        CollageView2 cell2 = (CollageView2) childAt;
                        cell2.setDrawingCacheEnabled(true);
                        matrix2.postTranslate((-offsetX), (-offsetY));
                        matrix2.postScale(scaleFactor, scaleFactor);
                        canvas.setMatrix(matrix2);
                        canvas.drawBitmap(cell2.getDrawingCache(), cell2.getxLeft(), 0.0f, cell2.bitmapPaint);
                        Log.e("position", "left " + cell2.getxLeft() + " top " + cell2.getLeft());
                    }
                }
            }

            canvas.restoreToCount(saveLayer);
            // The name is the current time in milliseconds, so two exports in the same millisecond
            // share a name.
            String name = System.currentTimeMillis() + ".jpg";
            Uri imageUri = ImageSaver.saveBitmap(CollageArtActivity.this, bitmap, name, "/" + CollageArtActivity.this.getString(R.string.directory), false);
            // The bitmap is recycled once saved; only the Uri leaves this method.
            bitmap.recycle();
            return imageUri;
        }

        /**
         * Routes the drag by border state: hidden borders go to dragHidden, shown borders to
         * dragVisible.
         */
        public final void dispatchMove(float x, float y, boolean isTap) {
            if (CollageArtActivity.this.isBorderHidden) {
                this.dragHidden(x, y, isTap);
            } else {
                this.dragVisible(x, y, isTap);
            }

        }

    }

}
