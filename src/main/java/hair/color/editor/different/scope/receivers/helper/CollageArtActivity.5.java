package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.blur.AlbumLoader;
import app.blur.CollagePanel;
import app.blur.CollageStateSaver;
import app.blur.StickerView2;
import app.crop.CropFragment;
import app.sticker.StickerFragment;
import logging.ErrorLogger;
import com.photo.frame.collageFunction.helper.Parameter;
import imaging.ImageSaver;
import utils.DisplayUtils;
import loading.LoadingHelper;
import palette.ColorPalette;
import listener.ActionListener;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

import java.util.ArrayList;

/**
 * Collage editor screen. Every toolbar and context button is routed through myClickHandler, and
 * back presses close open panels one at a time before leaving.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements ActionListener, View.OnClickListener {
    /**
     * Static, so the lock state is shared by all instances and kept for the life of the process.
     */
    public static boolean gridLocked = false;
    public View bottomPanel;
    public View collageView;
    public Animation animMoveinf;
    public Animation myAnimation;
    public LinearLayout brushPanel;
    public LoadingHelper stickerHelper;
    public StickerView2 selectableView;
    public FrameLayout stickerContainer;
    public CollageView collageView2;
    public RelativeLayout brushRow;
    public LinearLayout bottomBar;
    public CollageStateSaver pickerHelper;
    public LinearLayout bottomPanel2;
    public int layoutIndex;
    public RelativeLayout sizeRow;
    public ViewFlipper collageFlipper;
    public ViewGroup contextMenu;
    public int canvasWidth2;
    public CropFragment cropFragment;
    public LinearLayout optionsPanel;
    public int canvasHeight2;
    public StickerFragment adapterHelper;
    public int currentItem;
    public int gridColumns;
    public TextView tvEditorTitle;
    public Button apply;
    public Button resetButton;
    public Button contextBtnReplace;
    public Button contextBtnInfo;
    public NinePatchDrawable frameDrawable;
    public Button clearButton;
    public Button moveButton;
    public FrameLayout canvasLayout;
    public Parameter[] parameters;
    public CollagePanel imageHolder;
    public RecyclerView colorRecycler;
    public FrameLayout eraserStickerFrame;
    public SeekBar sizeBar;
    public LinearLayout bottomToolbar;
    public RelativeLayout effectPanel;
    public SeekBar blurBar;
    public SeekBar strengthbar;
    public final int indexLayout;
    public final int indexSticker;
    public final int indexBackground;
    public final int indexCustom;
    public final int indexRatio;
    public final int indexBlur;
    public final int indexCascade;
    public final int indexBorder;
    public final int indexPen;
    public final int indexText;
    public final int indexHide;
    public ArrayList<DrawView> stickerViewList;
    public boolean hasBorder;
    public boolean isEditing;
    public final int maxSize;
    public final String fileProviderName;
    public Activity activity;
    public FragmentActivity fragmentActivity;
    public int currentCell;
    public Context context;
    public CropFragment.CropListener cropCallback;
    public DialogInterface.OnClickListener dialogClickListener;
    public float aspectWidth;
    public float aspectHeight;
    public boolean isFilterWarningShown;
    public boolean isAnimating;
    public int selectedIndex;
    public int selection;
    public long lastTapTime;
    public final long tapInterval;
    public int hiddenStickerCount;

    // Shows a toast when a cell cannot be zoomed or moved any further.
    public void showLimitToast(int i) {
        String str2;
        if (i == 1) {
            str2 = getString(R.string.collage_lib_maximum_zoom);
        } else if (i == 2) {
            str2 = getString(R.string.collage_lib_minimum_zoom);
        } else if (i == 6) {
            str2 = getString(R.string.collage_lib_max_bottom);
        } else if (i == 5) {
            str2 = getString(R.string.collage_lib_max_top);
        } else if (i == 4) {
            str2 = getString(R.string.collage_lib_max_right);
        } else if (i == 3) {
            str2 = getString(R.string.collage_lib_max_left);
        } else {
            str2 = null;
        }
        if (str2 != null) {
            Toast toast = Toast.makeText(context, str2, Toast.LENGTH_SHORT);
            // The toast is centred, and its default offsets are halved.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }

    }

    /**
     * Removes the most recently shown sticker view from the canvas and counts it in
     * hiddenStickerCount.
     */
    public final void removeLastStickerView() {
        // gridColumns is clamped to the list size first so the index below stays within
        // stickerViewList.
        if (gridColumns > stickerViewList.size()) {
            gridColumns = stickerViewList.size();
        }
        // At zero nothing is removed and hiddenStickerCount stays unchanged.
        if (gridColumns > 0) {
            gridColumns--;
            canvasLayout.removeView(stickerViewList.get(gridColumns));
            canvasLayout.invalidate();
            hiddenStickerCount++;
        }

    }

    /**
     * Two independent if-chains: the first handles tabs, ratios and panels, the second handles
     * cell edits, move, lock and screen mode. Every click ends with AlbumLoader.onUserAction and a
     * display update.
     */
    public void myClickHandler(View view) {
        // Any open eraser edit is closed and the selected sticker is deselected before the click
        // is dispatched.
        finishEraserEdit(false);
        if (selectableView != null)
            selectableView.setViewSelected(false);
        int id = view.getId();
        // Tapping the tab that is already current goes to page 10 instead of reopening the tab.
        if (currentItem == id) {
            selectPage(10, id);
        } else if (id == R.id.button_collage_layout) {
            selectPage(0, id);
        } else if (id == R.id.button_collage_ratio) {
            selectPage(4, id);
        } else if (id == R.id.button_collage_blur) {
            collageView2.setBlurCell(currentCell, false);
            selectPage(5, id);
            collageView2.startAutoScroll();
        } else if (id == R.id.button_collage_cascade) {
            collageView2.setBlurCell(currentCell, true);
            selectPage(6, id);
        } else if (id == R.id.button_collage_background) {
            selectPage(2, id);
        } else if (id == R.id.button_collage_custom) {
            selectPage(3, id);
        } else if (id == R.id.button_collage_border) {
            selectPage(7, id);
        } else if (id == R.id.button_collage_context_swap) {
            CollageView collage = collageView2;
            // With exactly two cells the images swap at once. Otherwise the selection overlay is
            // shown, and isAnimating records that it is visible so hide_select_image_warning or
            // back can hide it.
            if (collage.cellGroups.get(collage.activeIndex).cellArray.length == 2) {
                CollageView.swapCellImages(collageView2, 0, 1);
            } else {
                collageView.setVisibility(View.VISIBLE);
                isAnimating = true;
            }
        } else if (id == R.id.button_collage_context_delete) {
            apply.setSelected(true);
            confirmDeleteImage();
        } else if (id == R.id.button_collage_context_crop) {
            CollageView collageView3 = collageView2;
            if (collageView3 != null && collageView3.previewIndex >= 0) {
                openCropFragment(collageView3.cellGroups.get(0).cellArray[collageView2.previewIndex].toBitmap());
            }
        } else if (id == R.id.button_save_collage_image) {
            // Set before saving so a later back press finishes the activity.
            hasBorder = true;
            selectPage(10, id);
            new SaveImageTask(null).execute(3);
        } else if (id == R.id.button_cancel_collage_image) {
            cancelCollage();
        } else if (id == R.id.button11) {
            // The ratio is stored in aspectWidth/aspectHeight before the layout is rebuilt. The
            // highlight index (0 to 10) follows the button order; for example 16:9 is index 9 and
            // 9:16 is index 10.
            aspectWidth = 1.0f;
            aspectHeight = 1.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(0);
        } else if (id == R.id.button21) {
            aspectWidth = 2.0f;
            aspectHeight = 1.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(1);
        } else if (id == R.id.button12) {
            aspectWidth = 1.0f;
            aspectHeight = 2.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(2);
        } else if (id == R.id.button32) {
            aspectWidth = 3.0f;
            aspectHeight = 2.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(3);
        } else if (id == R.id.button23) {
            aspectWidth = 2.0f;
            aspectHeight = 3.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(4);
        } else if (id == R.id.button43) {
            aspectWidth = 4.0f;
            aspectHeight = 3.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(5);
        } else if (id == R.id.button34) {
            aspectWidth = 3.0f;
            aspectHeight = 4.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(6);
        } else if (id == R.id.button45) {
            aspectWidth = 4.0f;
            aspectHeight = 5.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(7);
        } else if (id == R.id.button57) {
            aspectWidth = 5.0f;
            aspectHeight = 7.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(8);
        } else if (id == R.id.button169) {
            aspectWidth = 16.0f;
            aspectHeight = 9.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(9);
        } else if (id == R.id.button916) {
            aspectWidth = 9.0f;
            aspectHeight = 16.0f;
            CollageView.rebuildLayoutStatic(collageView2, canvasWidth2, canvasHeight2);
            highlightSelectedButton(10);
        } else if (id == R.id.hide_select_image_warning) {
            collageView.setVisibility(View.INVISIBLE);
            isAnimating = false;
        } else if (id == R.id.hide_select_image_warning_filter) {
            bottomPanel.setVisibility(View.INVISIBLE);
            isFilterWarningShown = false;
        } else if (id == R.id.hide_color_container) {
            showColorPicker();

        } else if (id == R.id.btn_sticker_shop) {
            if (DisplayUtils.isOnline(this)) {
                ErrorLogger logger = ColorPalette.logger;
            }
            Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();

        } else if (id == R.id.button_mirror_text) {
            if (pickerHelper == null) pickerHelper = new CollageStateSaver();
            pickerHelper.saveState(fragmentActivity, stickerContainer, selectedIndex);
            showStickerPanel();
            updateToolbar(9);
        } else if (id == R.id.button_mirror_pen) {
            selectPage(8, id);
        } else if (id == R.id.button_mirror_sticker) {
            selectPage(1, id);
        }

        if (id == R.id.button_collage_context_fit) {
            CollageView.adjustCell(collageView2, 0);
        } else if (id == R.id.button_collage_context_center) {
            resetButton.setSelected(true);
            CollageView.adjustCell(collageView2, 1);
        } else if (id == R.id.button_collage_context_rotate_left) {
            CollageView.adjustCell(collageView2, 3);
        } else if (id == R.id.button_collage_context_rotate_right) {
            CollageView.adjustCell(collageView2, 2);
        } else if (id == R.id.button_collage_context_flip_horizontal) {
            CollageView.adjustCell(collageView2, 4);
        } else if (id == R.id.button_collage_context_flip_vertical) {
            CollageView.adjustCell(collageView2, 5);
        } else if (id == R.id.button_collage_context_rotate_negative) {
            CollageView.adjustCell(collageView2, 6);
        } else if (id == R.id.button_collage_context_rotate_positive) {
            CollageView.adjustCell(collageView2, 7);
        } else if (id == R.id.button_collage_context_zoom_in) {
            // adjustCell returns a limit code for zoom and move. showLimitToast turns codes 1 to 6
            // into a message and ignores any other value.
            showLimitToast(CollageView.adjustCell(collageView2, 8));
        } else if (id == R.id.button_collage_context_zoom_out) {
            showLimitToast(CollageView.adjustCell(collageView2, 9));
        } else if (id == R.id.button_collage_move) {
            if (findViewById(R.id.layout_move).getVisibility() == View.VISIBLE) {
                findViewById(R.id.layout_move).setVisibility(View.GONE);
                moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.cnic_move, 0, 0);
            } else {
                findViewById(R.id.layout_move).setVisibility(View.VISIBLE);
                moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.cnic_move_active, 0, 0);
            }
        } else if (id == R.id.button_collage_context_move_left) {
            showLimitToast(CollageView.adjustCell(collageView2, 10));
        } else if (id == R.id.button_collage_context_move_right) {
            showLimitToast(CollageView.adjustCell(collageView2, 11));
        } else if (id == R.id.button_collage_context_move_up) {
            showLimitToast(CollageView.adjustCell(collageView2, 12));
        } else if (id == R.id.button_collage_context_move_down) {
            showLimitToast(CollageView.adjustCell(collageView2, 13));
        } else if (id == R.id.button_collage_grid_lock) {
            // While the grid is locked, a confirmation dialog is shown through
            // dialogClickListener. Otherwise the changes are applied right away.
            if (gridLocked) {
                new AlertDialog.Builder(this.context).g(R.string.collage_lib_unlock_message).m("Ok", this.dialogClickListener).j("cancel", this.dialogClickListener).r();
            } else {
                applyChanges();
            }
        } else if (id == R.id.button_collage_pattern_image) {
            // Request code 244 is matched in onActivityResult to load the picked pattern image.
            ImageSaver.requestFile(activity, 244, "sweet.snap.art.hair.color.editor.different.hair.colors.changer" + getString(R.string.file_provider_name));
        } else if (id == R.id.button_collage_screen_mode) {
            collageView2.cycleMode();
            if (clearButton == null) {
                clearButton = (Button) findViewById(R.id.button_collage_screen_mode);
            }
            // The label and icon are chosen from frameCount after cycleMode has run. Mode 1 also
            // moves the ratio highlight back to the first button.
            int i = collageView2.frameCount;
            if (i == 0) {
                clearButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cninstagram_sel, 0, 0);
                clearButton.setText(R.string.instagram);
            } else if (i == 1) {
                clearButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_origin_sel, 0, 0);
                clearButton.setText(R.string.hdr_fx_original);
                highlightSelectedButton(0);
            } else {
                clearButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cnic_collage_square, 0, 0);
                clearButton.setText(R.string.square);
            }
        }
        AlbumLoader.onUserAction();
        DisplayUtils.updateDisplay(context);
    }


    public void openCropFragment(Bitmap bitmap) {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        // Looks up an existing fragment by tag so no second copy is added, for example after the
        // activity is recreated. An existing fragment only gets the new listener and bitmap.
        this.cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (this.cropFragment == null) {
            this.cropFragment = new CropFragment();
            this.cropFragment.setCropListener(this.cropCallback);
            this.cropFragment.setBitmap(bitmap);
            this.cropFragment.x1(getIntent().getExtras());
            getSupportFragmentManager().a().c(R.id.crop_fragment_container, this.cropFragment, "crop_fragment").h();
            return;
        }
        this.cropFragment.setCropListener(this.cropCallback);
        this.cropFragment.setBitmap(bitmap);
    }

    /**
     * Creates or restores the sticker shop fragment once. Later calls do nothing while
     * adapterHelper is set.
     */
    public void showStickerShop() {
        if (this.adapterHelper == null) {
            this.adapterHelper = (StickerFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (this.adapterHelper == null) {
                this.adapterHelper = StickerFragment.newInstance(getIntent().getExtras(), true);
                getSupportFragmentManager().a().c(R.id.fml_collage_sticker_shop_container, this.adapterHelper, "ShopFragmentTab").h();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Request 244 is the pattern image picked from
        // button_collage_pattern_image.
        if (requestCode == 244 && resultCode == -1) {
            if (this.imageHolder == null) {
                initPatternPicker();
            }
            CollagePanel collagePanel = this.imageHolder;
            // initPatternPicker may leave imageHolder null, so the result is applied only when a
            // panel exists.
            if (collagePanel != null) {
                collagePanel.handleResult(resultCode, data);

                final View view = findViewById(R.id.button_collage_blur);
                // The blur button is revealed on the first pattern result, with the bar set to
                // currentCell * 4 (cell 3 gives 12). Page 5 is the same page the blur button
                // opens.
                if(view != null && view.getVisibility()!=View.VISIBLE){
                    blurBar.setProgress(currentCell * 4);
                    view.setVisibility(View.VISIBLE);
                }

                showPage(5);
            }
        } else {
            // 2311 is the sticker shop result. i is then reused to hold the sticker page index
            // returned by loadStickerFrames.
            int i = 2311;
            if (requestCode == i && resultCode == -1 && data != null) {
                String isUseSticker = data.getStringExtra("is_use_sticker");
                // After a completed download the frames are reloaded and the returned page is
                // selected. Without a download, a non-empty sticker name selects that sticker.
                if (data.getBooleanExtra("is_download_completed", false)) {
                    if (this.adapterHelper != null) {
                        i = this.adapterHelper.loadStickerFrames(isUseSticker);
                        this.adapterHelper.refreshAdapters();
                        this.adapterHelper.selectPage(i);
                    }
                } else if (isUseSticker != null && !isUseSticker.equals("") && this.adapterHelper != null) {
                    this.adapterHelper.selectSticker(isUseSticker);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the eraser frame is shown, back closes one inner panel and returns, so it never
        // reaches the collage-level handling below. The order of checks sets which panel closes
        // first.
        if (eraserStickerFrame.isShown()) {
            if(brushPanel.isShown()){
                bottomToolbar.setVisibility(View.VISIBLE);
                brushPanel.setVisibility(View.GONE);
            }
           else if(effectPanel.isShown()){
                finishEraserEdit(false);
            }
           else if(bottomToolbar.isShown()){
                if(selectableView!=null){
                    selectableView.setViewSelected(false);
                }
            }
           else if(brushRow.isShown()){
               bottomToolbar.setVisibility(View.VISIBLE);
               brushRow.setVisibility(View.GONE);
           } else if(sizeRow.isShown()){
               bottomToolbar.setVisibility(View.VISIBLE);
               sizeRow.setVisibility(View.GONE);
           }else if(bottomPanel2.isShown()){
               bottomToolbar.setVisibility(View.VISIBLE);
               bottomPanel2.setVisibility(View.GONE);
           }
            return;
        }
        // The helpers are created here if needed so the isBusy, handleBack and isShowing calls
        // below can always be made.
        if (this.stickerHelper == null) {
            this.stickerHelper = new LoadingHelper();
        }
        if (this.pickerHelper == null) {
            this.pickerHelper = new CollageStateSaver();
        }
        if (!this.pickerHelper.isBusy(this.fragmentActivity) && !CollagePanel.hasPermission(this)) {
            if (this.cropFragment != null && this.cropFragment.i0()) {
                this.cropFragment.notifyCancel();
            } else if (this.pickerHelper != null && this.pickerHelper.handleBack(this.fragmentActivity)) {
                Log.e("onBackPressed", "onBackPressed");
            } else if (this.stickerHelper == null || !this.stickerHelper.isShowing()) {
                if (this.stickerContainer == null || !CollageStateSaver.hasSavedState(this.stickerContainer)) {
                    if (this.bottomBar.getVisibility() == View.VISIBLE) {
                        showColorPicker();
                    } else if (this.isAnimating) {
                        collageView.setVisibility(View.INVISIBLE);
                        isAnimating = false;
                    } else if (this.collageView2 != null && this.collageView2.previewIndex >= 0) {
                        this.collageView2.hideSelection();
                    } else if (isFilterWarningShown) {
                        bottomPanel.setVisibility(View.INVISIBLE);
                        isFilterWarningShown = false;
                    } else if (this.collageFlipper != null && this.collageFlipper.getDisplayedChild() != 9) {
                        selectPage(10, -1);
                    } else if (this.contextMenu != null && this.contextMenu.getVisibility() == View.VISIBLE) {
                        this.contextMenu.setVisibility(View.INVISIBLE);
                    } else if (hasBorder) {
                        this.activity.finish();
                    } else {
                        cancelCollage();
                    }
                }
            }
        }
    }
}
