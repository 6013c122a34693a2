package hair.color.editor.different.scope.receivers.helper;

import actions.ActionListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import cells.CellGroup;
import cells.CellRenderer;
import cells.CellSpec;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import effects.EffectHelper;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import helpers.ActivityHelper;
import imaging.BitmapUtils;
import rendering.IconRendererBase;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import tools.ToolController;
import utils.BlurUtils;
import app.blur.CollagePanel;
import app.blur.StickerEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Collage editor screen. bitmaps and parameters are indexed like the cells of the active cell
 * group, so code that reorders one must reorder all three or a cell ends up paired with another
 * photo.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener, View.OnClickListener {
    public ActivityHelper activityHelper;
    public View selectionView;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Bitmap[] bitmaps;
    public Animation fadeAnimation;
    public CollageView collageView;
    public LinearLayout toolsLayout;
    public int pageIndex;
    public ViewGroup contextMenuLayout;
    public int defaultOffset;
    public ToolController toolController;
    public int layoutIndex;
    public EffectHelper effectHelper;
    public String[] filePaths;
    public Button layoutButton;
    public Button spaceButton;
    public Button backgroundButton;
    public RelativeLayout mainLayout;
    public Button swapButton;
    public Parameter[] parameters;
    public CollagePanel collagePanel;
    public View headerView;
    public View footerView;
    public FrameLayout stickerFrame;
    public TextView titleText;
    public SeekBar cornerSeekBar;
    public DrawingView drawingView;
    public SeekBar cascadeBlurSeekBar;
    public SeekBar cascadeSeekBar;
    public SeekBar blurSeekBar;
    public TextView subtitleText;
    public final int modeLayout;
    public final int modeSpace;
    public final int modeBackground;
    public final int modeBlur;
    public final int modeBorder;
    public final int modeSticker;
    public final int modeText;
    public final int modeFilter;
    public final int modeCrop;
    public final int modeSwap;
    public final int modeRatio;
    public int currentMode;
    public final int stateIdle;
    public final int stateEditing;
    public Paint paint;
    public boolean initialized;
    public final int shareRequestCode;
    public final String shareFileName;
    public Activity hostActivity;
    public boolean edited;
    public int maxLayers;
    public Bitmap resultBitmap;
    public Context context;
    public ToolController.ToolState toolState;
    public boolean freeMode;
    public float borderScale;
    public boolean loading;
    public int filterIndex;
    public boolean swapMode;
    public int layoutCount;
    public int colorIndex;
    public long lastTapTime;
    public final long clickDelay;

    public class CollageView extends View {
        public CellRenderer selectedCell;
        public RectF frameRect;
        public Matrix drawMatrix;
        public float touchX;
        public float touchY;
        public float touchScale;
        public Bitmap backgroundBitmap;
        public BitmapUtils bitmapUtils;
        public int borderWidth3;
        public int maxZoom = 5;
        public float minZoom = 0.1F;
        public RectF boundsRect = new RectF();
        public int viewWidth;
        public int viewHeight;
        public boolean isDragging;
        public int activePointer;
        public int maxProgress;
        public int cellCount;
        public Runnable animator;
        public int borderMode;
        public float startX;
        public RectF[] cellRects;
        public float startY;
        public int activeIndex;
        public float lastRotation;
        public int borderColorIndex;
        public Matrix tempMatrix;
        public boolean touchLocked;
        public Paint borderPaint;
        public ArrayList<CellSpec> cellSpecs;
        public PointF midPoint;
        public float cellScale;
        public float[] matrixValues;
        public boolean snapped;
        public float startSpacing;
        public float endSpacing;
        public Rect clipBounds;
        public int previewIndex;
        public List<CellGroup> cellGroups;
        public Matrix baseMatrix;
        public ArrayList<Float> ratios;
        public long lastFrameTime;
        public int frameCount;
        public Paint fillPaint;
        public RectF tempRect;

        public final void selectCellAt(float x, float y, boolean tapped) {
            int previous = previewIndex;
            // There is no break, so when hit rects overlap the highest matching index wins. If
            // nothing is hit, previewIndex keeps its previous value. Coordinates are truncated to
            // int for Rect.contains.
            for (int index = 0; index < cellGroups.get(activeIndex).cells.length; index++) {
                if (cellGroups.get(activeIndex).cells[index].hitRect.contains((int) x, (int) y)) {
                    previewIndex = index;
                }
            }
            if (CollageArtActivity.this.swapMode) {
                int selected = previewIndex;
                // A swap needs two distinct, non-negative indexes: the one held before this tap
                // and the one just hit. Swap mode ends only once a swap has happened.
                if (previous != selected && previous > -1 && selected > -1) {
                    swapCells(selected, previous);
                    CollageArtActivity.this.swapMode = false;
                }
            } else {
                int last = this.borderWidth3;
                int selected = previewIndex;
                if (last == selected && tapped) {
                    hideSelection();
                } else if (selected >= 0 && cellGroups.get(0).cells.length > 0) {
                    CollageArtActivity.this.contextMenuLayout.setVisibility(View.VISIBLE);
                    CollageArtActivity.this.selectPage(10, -1);
                }
            }
            if (previewIndex >= 0) {
                // Element 0 of the selected cell's matrix values is cached in cellScale after
                // every selection.
                cellGroups.get(activeIndex).cells[previewIndex].getMatrixValues(matrixValues);
                cellScale = matrixValues[0];
            }
            postInvalidate();
        }

        // Selects the topmost cell under the point and moves it (with its bitmap and parameter) to the end of the list.
        public final void bringCellToFront(float x, float y, boolean tapped) {
            int length = cellGroups.get(activeIndex).cells.length;
            int lastIndex = length - 1;
            int index = lastIndex;
            boolean found;
            // The scan runs from the end so the highest index wins when cells overlap. An empty
            // group leaves found false at once.
            while (true) {
                if (index < 0) {
                    found = false;
                    break;
                }
                if (cellGroups.get(activeIndex).cells[index].containsPoint(x, y)) {
                    previewIndex = index;
                    found = true;
                    break;
                }
                index--;
            }
            int last = this.borderWidth3;
            int selected = previewIndex;
            // A tap landing on the index held in borderWidth3 and a tap that hits nothing both
            // clear the selection. When nothing is hit, previewIndex keeps its old value.
            if (last == selected && tapped) {
                hideSelection();
            } else if (!found) {
                hideSelection();
            } else if (selected >= 0 && selected < length) {
                CellRenderer[] cells = cellGroups.get(activeIndex).cells;
                int moved = previewIndex;
                // The picked cell, bitmap and parameter are saved first because the shift
                // overwrites their slot.
                CellRenderer movedCell = cells[moved];
                CollageArtActivity activity = CollageArtActivity.this;
                Bitmap movedBitmap = activity.bitmaps[moved];
                Parameter movedParameter = activity.parameters[moved];
                for (int position = 0; position < length; position++) {
                    // Slots from the picked index onward each take the next slot's entry. The loop
                    // runs upward so each entry is read before it is overwritten, and the last
                    // slot gets the saved entry. With cells A,B,C,D and B picked, the order
                    // becomes A,C,D,B.
                    if (position >= previewIndex) {
                        if (position < lastIndex) {
                            CellRenderer[] target = cellGroups.get(activeIndex).cells;
                            CellRenderer[] source = cellGroups.get(activeIndex).cells;
                            int next = position + 1;
                            target[position] = source[next];
                            CollageArtActivity owner = CollageArtActivity.this;
                            Bitmap[] ownerBitmaps = owner.bitmaps;
                            ownerBitmaps[position] = ownerBitmaps[next];
                            Parameter[] ownerParameters = owner.parameters;
                            ownerParameters[position] = ownerParameters[next];
                        } else {
                            cellGroups.get(activeIndex).cells[position] = movedCell;
                            CollageArtActivity owner = CollageArtActivity.this;
                            owner.bitmaps[position] = movedBitmap;
                            owner.parameters[position] = movedParameter;
                        }
                    }
                }
                // borderWidth3 holds an index into the same arrays, so it is renumbered. If it
                // pointed at the moved cell it follows it to the end. If it sat above the old slot
                // it drops by one: with four cells, moving index 1 turns 3 into 2.
                int lastSelected = this.borderWidth3;
                int from = previewIndex;
                if (lastSelected == from) {
                    this.borderWidth3 = lastIndex;
                } else if (lastSelected > from) {
                    this.borderWidth3 = lastSelected - 1;
                }
                previewIndex = lastIndex;
                if (lastIndex >= 0 && cellGroups.get(0).cells.length > 0) {
                    CollageArtActivity.this.contextMenuLayout.setVisibility(View.VISIBLE);
                    CollageArtActivity.this.selectPage(10, -1);
                }
            }
            if (previewIndex >= 0) {
                cellGroups.get(activeIndex).cells[previewIndex].getMatrixValues(matrixValues);
                cellScale = matrixValues[0];
            }
            postInvalidate();
        }

        public void applyBlur(int radius, boolean cascade) {
            // With frameCount 2 the cascade style is never used.
            if (CollageArtActivity.this.collageView.frameCount == 2) {
                cascade = false;
            }
            if (bitmapUtils == null) {
                bitmapUtils = new BitmapUtils();
            }
            if (cascade) {
                borderMode = 2;
                CollageArtActivity activity = CollageArtActivity.this;
                if (!activity.freeMode && frameCount != 2) {
                    SeekBar seekBar = activity.cascadeSeekBar;
                    seekBar.setProgress(seekBar.getMax());
                }
            } else {
                borderMode = 1;
            }
            CollagePanel panel = CollageArtActivity.this.collagePanel;
            Bitmap panelBitmap;
            // Radius 0 with a live panel bitmap uses that bitmap unblurred and sets maxLayers to
            // 0. Recycled bitmaps are passed over because their pixels can no longer be read.
            if (panel != null && (panelBitmap = panel.currentBitmap) != null && !panelBitmap.isRecycled() && radius == 0) {
                CollageArtActivity activity = CollageArtActivity.this;
                backgroundBitmap = activity.collagePanel.currentBitmap;
                CollageArtActivity.setMaxLayers(activity, 0);
            } else {
                CollagePanel currentPanel = CollageArtActivity.this.collagePanel;
                Bitmap currentBitmap;
                if (currentPanel != null && (currentBitmap = currentPanel.currentBitmap) != null && !currentBitmap.isRecycled()) {
                    BitmapUtils utils = bitmapUtils;
                    CollageArtActivity activity = CollageArtActivity.this;
                    backgroundBitmap = utils.blur(activity, activity.collagePanel.currentBitmap, radius);
                } else {
                    BitmapUtils utils = bitmapUtils;
                    CollageArtActivity activity = CollageArtActivity.this;
                    // Without a usable panel bitmap the first photo is blurred, so bitmaps must
                    // hold at least one entry.
                    backgroundBitmap = utils.blur(activity, activity.bitmaps[0], radius);
                }
                CollageArtActivity.setMaxLayers(CollageArtActivity.this, bitmapUtils.getRadius());
            }
            Bitmap bitmap = backgroundBitmap;
            // The view is resized to the background's pixel size.
            if (bitmap != null) {
                resizeToBitmap(bitmap.getWidth(), backgroundBitmap.getHeight());
            }
            postInvalidate();
        }

        // Rotates the selected cell and snaps it to multiples of 90 degrees when close.
        public class RotationSnapListener implements StickerEditor.OnCellActionListener {
            @Override
            public void onCellAction(StickerEditor detector) {
                if (previewIndex >= 0) {
                    float angle = detector.getAngle();
                    selectedCell = cellGroups.get(activeIndex).cells[previewIndex];
                    float degrees = getRotationDegrees(selectedCell.matrix);
                    if ((degrees == 0.0F || degrees == 90.0F || degrees == 180.0F || degrees == -180.0F || degrees == -90.0F)
                            && Math.abs(lastRotation - angle) < 4.0F) {
                        snapped = true;
                        return;
                    }
                    // Each test compares the combined angle with one right angle under a 4-degree
                    // tolerance and, on a match, rewrites angle before it is applied.
                    if (Math.abs(degrees - lastRotation + angle) < 4.0F) {
                        angle = lastRotation - degrees;
                        snapped = true;
                    }
                    if (Math.abs(90.0F - (degrees - lastRotation + angle)) < 4.0F) {
                        angle = lastRotation + 90.0F - degrees;
                        snapped = true;
                    }
                    if (Math.abs(180.0F - (degrees - lastRotation + angle)) < 4.0F) {
                        angle = lastRotation + 180.0F - degrees;
                        snapped = true;
                    }
                    if (Math.abs(-180.0F - (degrees - lastRotation + angle)) < 4.0F) {
                        angle = lastRotation - 0.024902344F - degrees;
                        snapped = true;
                    }
                    if (Math.abs(-90.0F - (degrees - lastRotation + angle)) < 4.0F) {
                        angle = lastRotation - 0.049804688F - degrees;
                        snapped = true;
                    } else {
                        snapped = false;
                    }
                    selectedCell.rotate(lastRotation - angle);
                    // lastRotation keeps the angle just used, so the next event rotates only by
                    // the difference. After a snap it holds the adjusted value, not the raw
                    // gesture angle.
                    lastRotation = angle;
                    CollageView.this.invalidate();
                    CollageView.this.requestLayout();
                }
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (previewIndex >= 0) {
                    // getScaleFactor is the change since the previous scale event. The 0.1 to 5
                    // clamp therefore limits each step, not the total zoom; these are the same
                    // bounds as minZoom and maxZoom. Returning true lets the detector measure the
                    // next factor from this event.
                    cellScale = detector.getScaleFactor();
                    if (detector.isInProgress()) {
                        cellScale = Math.max(0.1F, Math.min(cellScale, 5.0F));
                        selectedCell = cellGroups.get(activeIndex).cells[previewIndex];
                    } else {
                        cellScale = Math.max(0.1F, Math.min(cellScale, 5.0F));
                        selectedCell = cellGroups.get(activeIndex).cells[previewIndex];
                    }
                    if (CollageArtActivity.this.freeMode) {
                        CellRenderer cell = selectedCell;
                        float scale = cellScale;
                        cell.scale(scale, scale);
                    } else {
                        CellRenderer cell = selectedCell;
                        float scale = cellScale;
                        // Outside free mode the cell scales about the centre of its bounds, so it
                        // grows in place.
                        cell.scaleAbout(scale, scale, cell.bounds.centerX(), selectedCell.bounds.centerY());
                    }
                    CollageView.this.invalidate();
                    CollageView.this.requestLayout();
                }
                return true;
            }

            public ScaleListener() {}
        }

        public class CanvasGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // touchLocked skips only the translation. adjustCell still runs whenever
                // activeIndex is not negative.
                if (!touchLocked) {
                    CollageView.applyTranslation(CollageArtActivity.this.collageView, event.getX(), event.getY(), false);
                }
                CollageView view = CollageArtActivity.this.collageView;
                if (view.activeIndex < 0) {
                    return false;
                }
                CollageView.adjustCell(view, 1);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (!touchLocked) {
                    CollageView.applyTranslation(CollageArtActivity.this.collageView, event.getX(), event.getY(), true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }
        }

        public class AnimationRunnable implements Runnable {
            @Override
            public void run() {
                long nanoTime = System.nanoTime();
                // Steps are whole milliseconds since the last frame divided by maxProgress, with a
                // minimum of 1: 48 ms with maxProgress 16 gives 3. maxProgress must not be 0, or
                // the integer division throws ArithmeticException.
                int steps = (int) ((nanoTime - lastFrameTime) / 1E06F) / maxProgress;
                boolean running = true;
                if (steps <= 0) {
                    steps = 1;
                }
                int pointer = activePointer;
                // The first frame always advances by exactly one step.
                if (pointer == 0) {
                    activePointer = pointer + 1;
                } else {
                    activePointer = pointer + steps;
                }
                CollageView.applyMatrixScale(CollageView.this, 0, baseMatrix, pieceOffset(activePointer), false);
                // Once activePointer reaches cellCount the animation stops and drawMatrix becomes
                // the new baseMatrix. Until then it reposts itself after borderColorIndex
                // milliseconds.
                if (activePointer >= cellCount) {
                    isDragging = false;
                    running = false;
                }
                if (running) {
                    CollageView.this.postDelayed(this, borderColorIndex);
                } else {
                    baseMatrix.set(drawMatrix);
                }
                // Only the area under cell 0, rounded out to whole pixels, is redrawn.
                cellGroups.get(activeIndex).cells[0].drawRect.roundOut(clipBounds);
                CollageView.this.invalidate(clipBounds);
                // The timestamp is taken after the work, so the next interval measures the gap
                // between runs.
                lastFrameTime = System.nanoTime();
            }
        }
    }

    public class DeleteConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView;
            int index = view.previewIndex;
            int offset = activity.defaultOffset;
            // defaultOffset is passed for both offset arguments of the previewed cell.
            CollageView.applyOffset(view, index, offset, offset);
            CollageArtActivity.getApplyButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button triggers the confirm action; negative and neutral presses
            // are ignored.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            CollageArtActivity.this.onDialogConfirmed();
        }
    }

    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        /**
         * Every added child is cast to DecorateView. This container must receive only DecorateView
         * children, or a ClassCastException is thrown.
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData data) {
                    Matrix matrix = CollageArtActivity.this.computeMatrix();
                    // The save matrix is replaced only when computeMatrix returns one; on null the
                    // data keeps its previous matrix.
                    if (matrix != null) {
                        data.setImageSaveMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            float radius = 0.0F;
            boolean cascade = false;
            if (id == R.id.seekbar_round) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    CollageView.applyCornerRadius(view, progress);
                }
            } else if (id == R.id.seekbar_padding) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    CollageView.applyZoomAt(view, view.activeIndex, progress, false);
                }
            } else if (id == R.id.seekbar_size) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    CollageView.applyMatrixScale(view, view.activeIndex, view.baseMatrix, progress, false);
                }
            } else if (id != R.id.seekbar_collage_blur) {
                if (id == R.id.seekbar_sticker_opacity) {
                    if (CollageArtActivity.getSelectedSticker(CollageArtActivity.this) != null) {
                        CollageArtActivity.getSelectedSticker(CollageArtActivity.this).setBitmapAlpha(progress);
                    }
                } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                    if (CollageArtActivity.getSelectedSticker(CollageArtActivity.this) != null) {
                        int blur = (int) BlurUtils.toBlurRadius(progress);
                        CollageArtActivity.getSelectedSticker(CollageArtActivity.this).setBlurSticker(blur);
                    }
                } else if (id == R.id.seekbar_cascade_number) {
                    CollageView view = CollageArtActivity.this.collageView;
                    if (view != null) {
                        // One is added so progress 0 still yields a count of 1.
                        view.cascadeCount = progress + 1;
                        view.invalidate();
                    }
                } else if (id == R.id.seekbar_collage_border) {
                    CollageArtActivity activity = CollageArtActivity.this;
                    // A non-positive borderScale is treated as 1.
                    if (activity.borderScale <= 0.0F) {
                        activity.borderScale = 1.0F;
                    }
                    // borderSpacing is static, so it applies to every renderer at once. Progress
                    // 11 at scale 1 gives 4.0, progress 1 gives 0, and progress 0 gives a negative
                    // spacing.
                    IconRendererBase.borderSpacing = (progress - 1) * activity.borderScale * 0.4F;
                    View view = activity.collageView;
                    if (view != null) {
                        view.invalidate();
                    }
                }
            }
            // Blur updates are throttled to one every 350 ms while dragging.
            if ((id == R.id.seekbar_collage_blur || id == R.id.seekbar_collage_blur_cascade)
                    && System.currentTimeMillis() - CollageArtActivity.getLastTapTime(CollageArtActivity.this) > 350L) {
                // Touch-down also stamps this clock, so nothing is applied during the first 350 ms
                // of a drag. onStopTrackingTouch applies the final value unconditionally, so the
                // last position always lands.
                CollageArtActivity.setLastTapTime(CollageArtActivity.this, System.currentTimeMillis());
                // Progress maps to a radius of progress / 4, capped at 25 and truncated to int
                // when applied. Progress 60 gives 15, progress 6 gives 1, and anything from 100 up
                // gives 25.
                float value = progress / 4.0F;
                if (value > 25.0F) {
                    value = 25.0F;
                }
                if (!(value < 0.0F)) {
                    radius = value;
                }
                if (id == R.id.seekbar_collage_blur_cascade) {
                    cascade = true;
                }
                if (cascade) {
                    SeekBar cascadeBar = CollageArtActivity.this.cascadeBlurSeekBar;
                    if (cascadeBar != null) {
                        cascadeBar.setProgress(progress);
                    }
                } else {
                    SeekBar blurBar = CollageArtActivity.this.blurSeekBar;
                    if (blurBar != null) {
                        blurBar.setProgress(progress);
                    }
                }
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    view.applyBlur((int) radius, cascade);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            CollageArtActivity.setLastTapTime(CollageArtActivity.this, System.currentTimeMillis());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            if (id != R.id.seekbar_collage_blur && id != R.id.seekbar_collage_blur_cascade) {
                if (id != R.id.seekbar_sticker_motion_blur_distance && id != R.id.seekbar_sticker_motion_blur_angle) {
                    // Both focal zoom bars are read and passed together whenever either one is
                    // released.
                    if ((id == R.id.seekbar_sticker_focal_zoom_vertical || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                            && CollageArtActivity.getSelectedSticker(CollageArtActivity.this) != null) {
                        CollageArtActivity.getSelectedSticker(CollageArtActivity.this)
                                .setFocalZoom(CollageArtActivity.getFocalZoomVerticalSeekBar(CollageArtActivity.this).getProgress(),
                                CollageArtActivity.getFocalZoomHorizontalSeekBar(CollageArtActivity.this).getProgress());
                    }
                } else if (CollageArtActivity.getSelectedSticker(CollageArtActivity.this) != null) {
                    // Distance is progress / 10 and angle is progress × 0.45, so an angle progress
                    // of 200 gives 90.
                    float distance = CollageArtActivity.getMotionBlurDistanceSeekBar(CollageArtActivity.this).getProgress() / 10.0F;
                    float angle = CollageArtActivity.getMotionBlurAngleSeekBar(CollageArtActivity.this).getProgress() * 0.45F;
                    CollageArtActivity.getSelectedSticker(CollageArtActivity.this).setMotionBlur(distance, angle);
                }
            } else {
                int progress = seekBar.getProgress();
                float radius = progress / 4.0F;
                if (radius > 25.0F) {
                    radius = 25.0F;
                }
                if (radius < 0.0F) {
                    radius = 0.0F;
                }
                boolean cascade;
                if (id == R.id.seekbar_collage_blur_cascade) {
                    cascade = true;
                } else {
                    cascade = false;
                }
                if (cascade) {
                    SeekBar cascadeBar = CollageArtActivity.this.cascadeBlurSeekBar;
                    if (cascadeBar != null) {
                        cascadeBar.setProgress(progress);
                    }
                } else {
                    SeekBar blurBar = CollageArtActivity.this.blurSeekBar;
                    if (blurBar != null) {
                        blurBar.setProgress(progress);
                    }
                }
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    view.applyBlur((int) radius, cascade);
                }
            }
        }
    }
}
