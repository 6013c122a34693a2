package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import hair.color.editor.different.reflection.pojo.decorator.ColorListPicker;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

import bitmaps.BitmapLoader;
import callbacks.ActionListener;
import colorpicker.ColorWheelDialogBuilder;
import icons.IconRendererBase;
import loading.LoadingHelper;
import matrix.MatrixParser;
import prefs.ActivityNavigator;
import state.EditorState;
import app.blur.CollagePanel;
import app.blur.StickerView2;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener, View.OnClickListener {
    /**
     * Static, so the lock state is shared by every instance of this activity for the life of the
     * process.
     */
    public static boolean gridLocked = false;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Animation fadeAnimation;
    public Animation fadeOutAnimation;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public CollageView collageView2;
    public LinearLayout bottomBar;
    public int canvasHeight;
    public float touchScale;
    public ViewFlipper collageFlipper;
    public int selectedPosition;
    public AlertDialog dialog;
    public LinearLayout bottomBar2;
    public int canvasWidth;
    public EditorState editorState;
    public int lastClickedId;
    public Bitmap deleteIcon;
    public int gridColumns;
    public ColorListPicker colorPicker;
    public Bitmap maskBitmap;
    public TextView titleText;
    public Button cancelButton;
    public Button applyButton;
    public Button rotateButton;
    public Button flipButton;
    public Button resetButton;
    public Button applyButton2;
    public FrameLayout canvasLayout;
    public CollagePanel collagePanel;
    public Button[] menuButtons;
    public Button lockButton;
    public View overlayView;
    public RecyclerView colorRecycler;
    public SeekBar eraserSizeBar;
    public SeekBar eraserHardnessBar;
    public SeekBar rotationSeekBar;
    public final int TOUCH_NONE;
    public final int TOUCH_DOWN;
    public final int TOUCH_MOVE;
    public final int MODE_ZOOM;
    public int MODE_SHAPE;
    public final int minSize2;
    public final int maxSize2;
    public final int defaultSize;
    public ArrayList<CollageView2> cells;
    public boolean isEditing;
    public boolean hasBorder;
    public int buttonCount;
    public Activity hostActivity;
    public int currentItem;
    public Context context;
    public boolean isBorderHidden;
    public boolean isCropping;
    public float baseScale;
    /**
     * Index into toolButtons of the highlighted tool, or -1 for none. updateToolbar reads it as
     * the button whose normal icon it restores.
     */
    public int selectedIndex;
    public long lastTapTime;
    public final long startTime;
    public StickerView2.StickerEditModeListener sizeListener;
    /**
     * Number of cells addNextStickerView may still add. Each call decrements it while it is
     * positive.
     */
    public int hiddenStickerCount;
    public View.OnTouchListener canvasTouchListener;

    public final void setupSeekBarListeners() {

        eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                            // The eraser receives a pixel size bounded above by one fifth of the
                            // canvas width, using integer division: a 1080 px canvas gives 216.
                            // The label, preview circle and saved preference keep the raw progress
                            // value instead.
                            CollageArtActivity.getEraserView(CollageArtActivity.this).setSizeEraser((int) CollageArtActivity.this.interpolate(progress, 0.0f, CollageArtActivity.getSelectedSticker(CollageArtActivity.this).canvasView.getWidth() / 5));
                            CollageArtActivity.getSizeLabel(CollageArtActivity.this).setText(progress + "");
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setSize(progress);
                            ActivityNavigator.saveInt(CollageArtActivity.this, "sizeEraserSticker", progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Before the preview circle is shown, it is loaded with the eraser's
                        // current hardness and size, so it is correct even before the thumb moves.
                        if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setShow(true);
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setHardness(CollageArtActivity.getEraserView(CollageArtActivity.this).getHardness());
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setSize(CollageArtActivity.getEraserView(CollageArtActivity.this).getSizeEraser());
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Hiding the preview does not depend on an eraser view being present.
                        CollageArtActivity.getCirclePaint(CollageArtActivity.this).setShow(false);
                    }
                });

        eraserHardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                            CollageArtActivity.getEraserView(CollageArtActivity.this).setHardnessEraser(progress);
                            CollageArtActivity.getHardnessLabel(CollageArtActivity.this).setText(progress + "");
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setHardness(progress);
                            ActivityNavigator.saveInt(CollageArtActivity.this, "hardnessEraser", progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setShow(true);
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setHardness(CollageArtActivity.getEraserView(CollageArtActivity.this).getHardness());
                            CollageArtActivity.getCirclePaint(CollageArtActivity.this).setSize(CollageArtActivity.getEraserView(CollageArtActivity.this).getSizeEraser());
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        CollageArtActivity.getCirclePaint(CollageArtActivity.this).setShow(false);
                    }
                });


    }

    /**
     * The RecyclerView and its layout manager are set up only once. The pattern container is
     * looked up again and a new CollagePanel is built on every call.
     */
    public void initPatternPicker() {
        if (colorRecycler == null) {
            colorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
            LinearLayoutManager layoutManager = new LinearLayoutManager(CollageArtActivity.this.context);
            layoutManager.E2(0);
            colorRecycler.setLayoutManager(layoutManager);
        }
        this.bottomBar2 = (LinearLayout) findViewById(R.id.pattern_container);
        CollageArtActivity collageArtActivity = this;
        this.collagePanel = new CollagePanel(collageArtActivity, new ImageSourceCallback(), collageArtActivity.bottomBar2, collageArtActivity.bottomBar, colorRecycler, getResources().getColor(R.color.bg_main4), canvasHeight);
        this.collagePanel.setup(collageArtActivity, getResources().getColor(R.color.bg_main4), canvasHeight);
    }

    /**
     * Adds at most one cell per call. gridColumns is the index of the next cell to add and is
     * clamped to 0. Once it reaches cells.size(), a call still uses up one pending count without
     * adding a view.
     */
    public final void addNextStickerView() {
        if (hiddenStickerCount > 0) {
            if (gridColumns < 0) {
                gridColumns = 0;
            }
            if (gridColumns < cells.size()) {
                canvasLayout.addView(cells.get(gridColumns));
                canvasLayout.invalidate();
                gridColumns++;
            }
            hiddenStickerCount--;
        }
    }

    /**
     * The pivot is the bitmap centre mapped through the fit matrix, so mapPoints must run before
     * postScale. For a 400x200 bitmap, the centre (200, 100) is mapped to screen space. The
     * sticker is then shrunk to 40% of its fitted size around that point, so it stays where the
     * fit placed its centre.
     */
    public final void centerSticker(StickerView2 stickerView2) {
        Matrix computeFitMatrix = MatrixParser.computeFitMatrix(stickerView2.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] fArr = {((float) stickerView2.getSavedStickerBitmap().getWidth()) / 2.0f, ((float) stickerView2.getSavedStickerBitmap().getHeight()) / 2.0f};
        computeFitMatrix.mapPoints(fArr);
        computeFitMatrix.postScale(0.4f, 0.4f, fArr[0], fArr[1]);
        stickerView2.setMatix(computeFitMatrix);
        selectSticker(stickerView2);
    }

    /**
     * The fit button is hidden while the grid is locked.
     */
    public void updateLockButton() {
        if (gridLocked) {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_locked_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
            return;
        }
        lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_unlock_sel, 0, 0);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.VISIBLE);
    }

    /**
     * Builds the menu button array once. It is sized by buttonCount but filled with exactly 11
     * entries, so buttonCount must be 11 on the first call. Fewer overflows the array, and more
     * leaves null slots that the highlight loop dereferences.
     */
    public final void highlightSelectedButton(int buttonIndex) {
        if (this.menuButtons == null) {
            this.menuButtons = new Button[this.buttonCount];
            this.menuButtons[0] = (Button) findViewById(R.id.button11);
            this.menuButtons[1] = (Button) findViewById(R.id.button21);
            this.menuButtons[2] = (Button) findViewById(R.id.button12);
            this.menuButtons[3] = (Button) findViewById(R.id.button32);
            this.menuButtons[4] = (Button) findViewById(R.id.button23);
            this.menuButtons[5] = (Button) findViewById(R.id.button43);
            this.menuButtons[6] = (Button) findViewById(R.id.button34);
            this.menuButtons[7] = (Button) findViewById(R.id.button45);
            this.menuButtons[8] = (Button) findViewById(R.id.button57);
            this.menuButtons[9] = (Button) findViewById(R.id.button169);
            this.menuButtons[10] = (Button) findViewById(R.id.button916);
        }
        // Every button is reset to the dimmed color before the chosen one is tinted, so
        // buttonIndex must lie in 0..buttonCount-1.
        int i = 0;
        while (i < this.buttonCount) {
            this.menuButtons[i].setTextColor(ContextCompat.b(this, R.color.black_50));
            i++;
        }
        this.menuButtons[buttonIndex].setTextColor(ContextCompat.b(this, R.color.bg_main2));
    }

    /**
     * Does nothing when collageFlipper is null. updateToolbar(0) runs first on every call and the
     * matching branch then overrides it, so an index with no branch, such as 9, only highlights
     * button 0 and leaves the flipper as it is. Moving to a later page mostly fades in and slides
     * out; moving back slides in and fades out.
     */
    public void showPage(int pageIndex) {
        if (this.collageFlipper != null) {
            updateToolbar(0);
            int currentPage = this.collageFlipper.getDisplayedChild();
            if (currentPage != 1) {
                showColorPicker();
            }
            // Returns early when the page is already displayed, but only after the toolbar update,
            // so repeated taps refresh the highlight without replaying an animation.
            if (pageIndex == 0) {
                if (currentPage == 0) return;
                this.collageFlipper.setInAnimation(slideInAnimation);
                this.collageFlipper.setOutAnimation(fadeOutAnimation);
                this.collageFlipper.setDisplayedChild(0);
            } else if (pageIndex == 1) {
                updateToolbar(1);
                if (currentPage == 1) return;
                if (currentPage == 0) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(1);
            } else if (pageIndex == 2) {
                updateToolbar(2);
                if (currentPage == 2) return;
                if (currentPage == 0 || currentPage == 1) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(2);
            } else if (pageIndex == 3) {
                updateToolbar(3);
                if (currentPage == 3) return;
                if (currentPage == 10) {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(3);
            } else if (pageIndex == 4) {
                updateToolbar(4);
                if (currentPage == 4) return;
                if (currentPage == 0) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(4);
            } else if (pageIndex == 5) {
                updateToolbar(5);
                if (currentPage == 5) return;
                if (currentPage < 5) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(5);
            } else if (pageIndex == 6) {
                updateToolbar(6);
                if (currentPage == 6) return;
                if (currentPage < 6) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(6);
            } else if (pageIndex == 7) {
                updateToolbar(7);
                if (currentPage == 7) return;
                if (currentPage < 7) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(7);
            } else if (pageIndex == 8) {
                updateToolbar(8);
                if (currentPage == 8) return;
                if (currentPage < 8) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                } else {
                    this.collageFlipper.setInAnimation(slideInAnimation);
                    this.collageFlipper.setOutAnimation(fadeOutAnimation);
                }
                this.collageFlipper.setDisplayedChild(8);
            }
            // Page key 10 deselects every tool button and shows flipper child 9.
            if (pageIndex == 10) {
                updateToolbar(-1);
                if (currentPage != 10) {
                    this.collageFlipper.setInAnimation(fadeAnimation);
                    this.collageFlipper.setOutAnimation(slideOutAnimation);
                    this.collageFlipper.setDisplayedChild(9);
                }
            }
        }
    }

    /**
     * The delete and zoom icons are decoded once and shared by every sticker created here. Type 0
     * loads from assets and type 2 from a file path; other types do nothing.
     */
    @Override
    public void onItemClick(StickerGridItem stickerGridItem, int activityType) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.cnic_delete);
        }
        if (maskBitmap == null) {
            maskBitmap = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.cnic_zoom);
        }
        if (stickerGridItem.getType() == 0) {
            Bitmap loadAsset = BitmapLoader.loadAsset(this, stickerGridItem.pathAssets, -1);
            if (loadAsset != null) {
                StickerView2 stickerView2 = new StickerView2(hostActivity, loadAsset, null, deleteIcon, maskBitmap, stickerGridItem.pathAssets, null);
                stickerView2.setTextAndStickerSelectedListner(LoadingHelper.createListener(stickerContainer));
                stickerView2.setStickerViewEditModeListener(sizeListener);
                stickerContainer.addView(stickerView2);
                centerSticker(stickerView2);
                return;
            }
            // Duration 1 is Toast.LENGTH_LONG. This is reached only when the asset cannot be
            // decoded, and no sticker is added.
            Toast.makeText(this, getString(R.string.sticker_loading_error_message), 1).show();
        } else if (stickerGridItem.getType() == 2) {
            Bitmap loadFile = BitmapLoader.loadFile(stickerGridItem.path, -1);
            if (loadFile != null) {
                // File stickers pass resId and path as the last two arguments, where asset
                // stickers pass the asset path and null.
                StickerView2 stickerView22 = new StickerView2(hostActivity, loadFile, null, deleteIcon, maskBitmap, stickerGridItem.resId, stickerGridItem.path);
                stickerView22.setTextAndStickerSelectedListner(LoadingHelper.createListener(stickerContainer));
                stickerView22.setStickerViewEditModeListener(sizeListener);
                stickerContainer.addView(stickerView22);
                centerSticker(stickerView22);
                return;
            }
            Toast.makeText(this, getString(R.string.sticker_loading_error_message), 1).show();
        }
    }

    /**
     * Page 10 stores -1 as the last clicked id, matching the deselected toolbar that showPage
     * applies for that page.
     */
    public void selectPage(int pageIndex, int pageKey) {
        if (pageIndex == 10) {
            lastClickedId = -1;
        } else {
            lastClickedId = pageKey;
        }
        showPage(pageIndex);
    }

    /**
     * buttonIndex is 0..9 for a tool button or -1 for none. normalIconIds and blueIconIds are
     * indexed in the same order as toolButtons.
     */
    public final void updateToolbar(int buttonIndex) {
        if (toolButtons == null) {
            toolButtons = new Button[10];
            toolButtons[0] = (Button) findViewById(R.id.button_collage_layout);
            toolButtons[1] = (Button) findViewById(R.id.button_mirror_sticker);
            toolButtons[2] = (Button) findViewById(R.id.button_collage_background);
            toolButtons[3] = (Button) findViewById(R.id.button_collage_custom);
            toolButtons[4] = (Button) findViewById(R.id.button_collage_ratio);
            toolButtons[5] = (Button) findViewById(R.id.button_collage_blur);
            toolButtons[6] = (Button) findViewById(R.id.button_collage_cascade);
            toolButtons[7] = (Button) findViewById(R.id.button_collage_border);
            toolButtons[8] = (Button) findViewById(R.id.button_mirror_pen);
            toolButtons[9] = (Button) findViewById(R.id.button_mirror_text);
        }
        // The previous highlight is restored before selectedIndex is overwritten; swapping these
        // steps would leave the old button blue. Reselecting the same index still ends blue
        // because the blue icon is applied second.
        if (selectedIndex >= 0) {
            toolButtons[selectedIndex].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, normalIconIds[selectedIndex]), null, null);
        }
        if (buttonIndex >= 0) {
            toolButtons[buttonIndex].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, CollageArtActivity.blueIconIds[buttonIndex]), null, null);
        }
        selectedIndex = buttonIndex;
        // The lock button is redrawn here with the unselected drawables, while updateLockButton
        // uses the _sel variants.
        if (gridLocked) {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_locked, 0, 0);
        } else {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_unlock, 0, 0);
        }
        // Only the pen tool (index 8) receives canvas touches. Every other choice, including -1,
        // detaches the listener.
        if (buttonIndex == 8) {
            canvasLayout.setOnTouchListener(canvasTouchListener);
            Log.e("pentouch", "pentouch");
            return;
        }
        canvasLayout.setOnTouchListener(null);
        Log.e("pentouch", "null");
    }

    public final void hideContextButtons() {
        findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        findViewById(R.id.button_collage_custom).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_center).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
    }

    public final void showBlurControls() {
        findViewById(R.id.seekbar_corner_container).setVisibility(View.GONE);
        findViewById(R.id.seekbar_space_container).setVisibility(View.GONE);
        findViewById(R.id.button_collage_blur).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_cascade).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_screen_mode).setVisibility(View.VISIBLE);
        if (!isBorderHidden) {
            findViewById(R.id.button_collage_border).setVisibility(View.VISIBLE);
        }
        // Resets the scale to 45 and moves the rotation bar to 45 so the bar matches the applied
        // value. This is skipped while the border is hidden.
        if (!isBorderHidden) {
            CollageView.applyMatrixScale(collageView2, 0, collageView2.baseMatrix, 45, false);
            if (rotationSeekBar != null) {
                rotationSeekBar.setProgress(45);
            }
        }
        collageView2.setCurrentItem(currentItem, false);
        // Cropping takes priority and shows page 0. Otherwise page 3 is shown only while the
        // border is visible, and with neither the current page stays.
        if (isCropping) {
            showPage(0);
        } else if (!isBorderHidden) {
            showPage(3);
        }
        // A non-positive scale is replaced by 1 so the division below stays finite and positive. A
        // baseScale of 1.5 gives a stroke width of 6.0, and 0 gives 9.0.
        if (baseScale <= 0.0f) {
            baseScale = 1.0f;
        }
        IconRendererBase.strokeWidth = 9.0f / baseScale;
    }

    /**
     * Only StickerView2 children are refreshed; other children are left untouched.
     */
    public final void clearStickerSelections() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childAt = stickerContainer.getChildAt(i);
            if (childAt instanceof StickerView2) {
                ((StickerView2) childAt).refresh();
            }
        }
    }

    /**
     * -1 as an ARGB int is opaque white. Live wheel changes go to ignoreIndex, and only OK passes
     * the chosen colors to onColorPicked.
     */
    public void showColorPicker2() {
        CollageArtActivity collageArtActivity = this;
        ColorWheelDialogBuilder.create(this).setTitle("Choose color").setInitialColor(-1).setWheelType(ColorPickerView.WHEEL_TYPE.FLOWER).setDensity(12).setOnColorChangedListener(color -> ignoreIndex(color)).setPositiveButton("OK", (dialogInterface, which, colors) -> collageArtActivity.onColorPicked(dialogInterface, which, colors)).setNegativeButton("Cancel", (dialogInterface, which) -> ignoreDialogClick(dialogInterface, which)).build().show();
    }
}
