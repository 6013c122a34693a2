/*
 * Loads a photo chosen by the launching screen and lets the user outline a region on a CropView,
 * refine it with an eraser/restore brush on an EraserDrawView, and soften its edge with a blur
 * slider. It then saves the cropped result as a PNG and hands it on to the next screen. The
 * integer "from" extra, stored in fromMode, picks how the image is loaded, whether the outline
 * arrives through the intent, where the PNG is written and what screen follows. currentBitmap is
 * the working image handed between the crop view, the eraser view and the save step. Setup order
 * matters: bindViews reads fromMode before loadImage needs it, and createListeners must run before
 * setupTabs passes those listeners to the fragments.
 */
package hair.color.editor.different.frames.motion.configs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import com.google.android.material.tabs.TabLayout;

import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.blur.BrushDefaults;
import app.blur.StickerRefreshListener;
import app.blur.StickerView2;
import app.eraser.EraserFragment;
import helper.ActivityHelper;
import drawing.EraserDrawView;
import crop.CropView;
import bitmap.BitmapLoader;
import r2.ImageSelector;
import analytics.EventLogger;
import f5.DisplayUtils;
import slider.SliderFragment;
import editor.EraserView;

/**
 * Activity hosting the outline, eraser and blur steps; the brush and blur settings persist in the
 * "setting" shared preferences.
 */
public class CutActivity extends AppCompatActivity {
    /**
     * Decoded source image, scaled to screen width unless fromMode is 999; onBackPressed
     * redisplays it to start over.
     */
    public Bitmap loadedBitmap;
    public String savedPath;
    public ImageButton backButton;
    public RelativeLayout contentLayout;
    public int fromMode;
    public ActivityHelper progressHelper;
    public ImageView eraserView;
    public TabLayout tabLayout;
    public float scale;
    public ImageButton saveButton;
    public CropView cutView;
    /**
     * Static, so one copy is shared by every instance of this activity.
     */
    public static Bitmap originalBitmap;
    public Bitmap currentBitmap;
    public EraserFragment settingsFragment;
    public SliderFragment sliderFragment;
    /**
     * Cleared by setBitmaps once editing starts, so a back press resets the editor instead of
     * closing it.
     */
    public boolean canExit = true;
    public FrameLayout canvasFrame;
    public int imageWidth,imageHeight;
    public double aspectRatio;
    public int screenWidth,screenHeight;
    /**
     * Lets updateScale compute scale and offsets on the first layout pass only, although the
     * layout listener fires on every pass.
     */
    public boolean needsLayout = true;
    public ImageSelector saveHelper;
    public StickerRefreshListener undoManager;
    /**
     * Static and shared across instances, which is why onDestroy resets it.
     */
    public static Matrix drawMatrix = new Matrix();
    public float offsetX, offsetY;
    public EraserDrawView restoreEraserView,eraserView1;
    public EraserView currentStyle;
    public EraserFragment.EraserController settingsListener;
    public SliderFragment.SliderListener sliderListener;
    public EraserDrawView.EraserChangeListener eraserChangeListener;
    public int[] sizeRange = BrushDefaults.sizes;
    public int[] hardnessRange = BrushDefaults.hardnesses;
    /**
     * One-shot flags set when the blur tab opens; each swallows one later settings callback and
     * then clears itself.
     */
    public boolean suppressStrokeCallback = false;
    public boolean skipBlurChange = false;
    public boolean skipBlurRadius = false;
    /**
     * Outline in image coordinates, taken from the intent in mode 999 or set through setCropPath.
     */
    public Path cropPath;
    public boolean fromShop = false;
    /**
     * Offsets subtracted from the intent's outline points so the path lines up with the image's
     * top-left corner.
     */
    public int boundLeft;
    public int boundTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.layout.cnactivity_cut);
        // Must come first: it reads fromMode, which loadImage and every later branch depend on.
        bindViews();
        initImageSize();
        // initImageSize has already called finish when loading failed; returning keeps the rest of
        // setup from touching a null bitmap.
        if (loadedBitmap == null) {
            return;
        }
        setClickListeners();
        // Builds the listener objects before setupTabs hands them to the fragments; otherwise the
        // fragments would receive null fields.
        createListeners();
        setupTabs(tabLayout);
        hideContent();
        if (fromMode == 999) {
            // Relies on settingsFragment, which setupTabs has just created.
            readCropPathFromIntent();
            // cutView is still null here, so createEraserView uses the constructor without an
            // outline; it also stores the view in eraserView1.
            restoreEraserView = createEraserView(loadedBitmap);
        }
        fromShop = getIntent().getExtras().getBoolean("shop", false);
        showImage(loadedBitmap);

        // onActivityResult forwards gallery results here; onSelected sends savedPath, which is
        // only assigned in saveBitmap's onPostExecute, together with the picked background path.
        saveHelper = new ImageSelector(this);
        saveHelper.setCallback(new ImageSelector.Callback() {
            @Override
            public void onSelected() {
                int size = DisplayUtils.getMaxSize(CutActivity.this, 1, 1500);
                Intent intentEditor = new Intent(getApplicationContext(), FrameEditorActivity.class);
                intentEditor.putExtra("selectedImagePath", savedPath);
                intentEditor.putExtra("background", saveHelper.imagePath);
                intentEditor.putExtra("MAX_SIZE", size);
                intentEditor.putExtra("selectedFrameRes", 0);
                intentEditor.putExtra("selectedFrameType", 0);
                intentEditor.putExtra("fromFrame", -2);
                DisplayUtils.clearTempCache(CutActivity.this);
                startActivity(intentEditor);
                finish();
            }

            @Override
            public void onPickerClosed() {
                progressHelper.hideProgress();
            }

            @Override
            public void onPickerOpened() {
                progressHelper.showProgress();
            }
        });
    }

    public final void initImageSize() {
        loadedBitmap = loadImage();
        if (loadedBitmap == null) {
            finish();
            return;
        }
        imageWidth = loadedBitmap.getWidth();
        imageHeight = loadedBitmap.getHeight();
        // Width over height, e.g. 3000x2000 gives 1.5, so on a 1080-pixel-wide screen the image
        // becomes 1080x720 below.
        aspectRatio = (double) imageWidth / (double) imageHeight;
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        if (fromMode != 999) {
            Toast.makeText(CutActivity.this, getResources().getString(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.string.toast_draw), Toast.LENGTH_LONG).show();
            // Filtering is off, so scaling uses nearest-neighbour sampling.
            loadedBitmap = Bitmap.createScaledBitmap(loadedBitmap, screenWidth, (int) ((double) screenWidth / aspectRatio), false);
        } else {
            currentBitmap = loadedBitmap;
            // Mode 999 keeps full size, and the static originalBitmap gets its own copy of the
            // image.
            originalBitmap = Bitmap.createBitmap(loadedBitmap);
        }
        // Re-read after scaling so updateMatrix and updateScale use the displayed size.
        imageWidth = loadedBitmap.getWidth();
        imageHeight = loadedBitmap.getHeight();
        // scale and offsets are still zero here; updateScale recomputes the matrix after the first
        // layout.
        updateMatrix();
    }

    public final void addToContent(View view) {
        // The brush preview is layered on top; anything else replaces the content
        if (view != eraserView) {
            contentLayout.removeAllViews();
        }
        contentLayout.addView(view);
    }

    public final void bindViews() {
        backButton = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btnBack);
        saveButton = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.btnSave);
        contentLayout = findViewById(R.id.linear);
        eraserView = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.copedImage);
        tabLayout = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.tablayout_cut);
        canvasFrame = findViewById(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.id.pip_header_cut);
        DisplayUtils.setupTabs(tabLayout,this);
        // Fires on each layout pass; updateScale's needsLayout flag limits the work to the first
        // one.
        canvasFrame.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateScale());
        // Defaults to 0, which takes the generic load path and the save-and-share route.
        fromMode = getIntent().getIntExtra("from", 0);
        progressHelper = new ActivityHelper(this);
    }

    public final void showContent() {
        tabLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    public final void hideContent() {
        tabLayout.setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.GONE);
    }

    public final void setupTabs(TabLayout tabLayout) {
        int savedSize = getSavedSetting(0);
        int savedHardness = getSavedSetting(1);
        settingsFragment = EraserFragment.newInstance(savedSize, savedHardness);
        settingsFragment.setController(settingsListener);
        undoManager = settingsFragment;

        sliderFragment = new SliderFragment();
        sliderFragment.setSliderListener(sliderListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchMode(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public final void showImage(Bitmap bitmap) {
        // Clearing first means the view added next is the only content, whichever branch runs.
        contentLayout.removeAllViews();
        if (fromMode == 999) {
            // Mode 999 opens straight into the eraser with tabs visible; other modes show a
            // CropView and keep tabs hidden until setBitmaps.
            addToContent(restoreEraserView);
            showContent();
        } else {
            cutView = new CropView(this, bitmap);
            addToContent(cutView);
            currentBitmap = bitmap;
        }
    }

    public void showFragment(Fragment fragment) {
        // Replaces whatever fragment currently sits in the R.id.content container.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    public final void updateMatrix() {
        drawMatrix.reset();
        // Images taller than the screen are scaled and centred horizontally; shorter ones are only
        // shifted.
        if (imageHeight > screenHeight) {
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate(offsetX, 0);
        } else if (fromMode == 999) {
            // Centres the image, reserving 200 pixels of height; e.g. 1080x1200 on a 1080x1920
            // screen translates by (0, 260).
            drawMatrix.postTranslate((screenWidth - imageWidth) / 2f, (screenHeight - imageHeight - 200) / 2f);
        } else {
            drawMatrix.postTranslate(0, offsetY);
        }
    }

    private void updateScale() {
        // cutView is null in mode 999 until a CropView is built, so scaling waits until then.
        if (cutView == null) {
            return;
        }
        if (needsLayout) {
            // Fits the image into the height left beside canvasFrame; e.g. screen 1920, frame 320,
            // image 1080x2000 gives scale 0.8 and offsetX (1080-864)/2 = 108.
            scale = (float) (screenHeight - canvasFrame.getHeight()) / (float) imageHeight;
            offsetX = (screenWidth - scale * imageWidth) / 2;
            offsetY = (screenHeight - canvasFrame.getHeight() - tabLayout.getHeight() - imageHeight) / 2f;
            updateMatrix();
            needsLayout = false;
        }
    }

    public void pickImageFromGallery() {
        EventLogger.logEvent(this, "Home-Frame");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            // Request code 999 is the one onActivityResult forwards to saveHelper.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 999);
        } catch (ActivityNotFoundException e) {
            // Shown when no app can handle the image picker intent.
            Toast.makeText(this, getString(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public final Bitmap loadImage() {
        // Orientation here is read from the file itself; on an IOException control falls through
        // to the final else branch, which decodes the same path again.
        if (fromMode == 975) {
            try {
                String imagePath = getIntent().getStringExtra("path");
                int orientationImage = DisplayUtils.getOrientation(imagePath);

                FileInputStream is = new FileInputStream(imagePath);
                Bitmap bm = BitmapFactory.decodeStream(is);

                int bmWith = bm.getWidth();
                // Widths under 500 are scaled up and widths over 1500 scaled down before rotation.
                if (bmWith < 500) {
                    bm = DisplayUtils.scaleUp(bm);
                }
                if (bm.getWidth() > 1500) {
                    bm = DisplayUtils.scaleDown(bm);
                }
                return DisplayUtils.rotateByOrientation(bm, imagePath, orientationImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (fromMode == -3) {
            String imagePath = getIntent().getStringExtra("path");
            // This mode takes orientation from an extra instead of the file, and decodes into a
            // mutable bitmap.
            int orientationImage = getIntent().getExtras().getInt("orientationImage", 0);
            try {
                Bitmap bitmap;

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                Bitmap bm = BitmapFactory.decodeFile(imagePath, options);

                int bmWith = bm.getWidth();
                if (bmWith < 500) {
                    bm = DisplayUtils.scaleUp(bm);
                }
                if (bm.getWidth() > 1500) {
                    bm = DisplayUtils.scaleDown(bm);
                }

                bitmap = DisplayUtils.rotateByOrientation(bm, imagePath, orientationImage);

                return bitmap;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception in this mode yields null, which makes initImageSize finish the
            // activity.
            return null;
        }

        if (fromMode == 999) {
            // The image to restore was written to private storage by an earlier save
            Bitmap bitmap = null;
            FileInputStream fis = null;
            try {
                // "tmp191119" is the private file saveBitmap writes in modes 999, -3 and -2.
                fis = openFileInput("tmp191119");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(fis);
            File file = getFileStreamPath("tmp191119");
            String path = file.getAbsolutePath();

            try {
                // Rotates by the orientation read from the private file's own path; on IOException
                // the unrotated bitmap is returned.
                return DisplayUtils.rotateByOrientation(bitmap, path, DisplayUtils.getOrientation(path));
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        } else {
            String imagePath = getIntent().getStringExtra("path");
            int orientationImage = getIntent().getIntExtra("orientationImage", 0);
            Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath);
            // Uses the orientation extra converted to degrees; if rotation returns null the
            // unrotated decode is used.
            Bitmap rotatedBitmap = BitmapLoader.rotate(originalBitmap, orientationToDegrees(orientationImage));
            if (rotatedBitmap != null) {
                return rotatedBitmap;
            } else {
                return originalBitmap;
            }
        }

    }

    /**
     * Maps only the three EXIF rotation constants; flipped, transposed or undefined orientations
     * give 0, e.g. ORIENTATION_ROTATE_90 gives 90.
     */
    public static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public final void setClickListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Prefers the outline drawn on the current CropView and falls back to cropPath;
                // cropToPath returns the bitmap unchanged when both are null.
                if (cutView != null && cutView.getPath() != null) {
                    saveBitmap(cropToPath(currentBitmap, cutView.getPath()));
                } else {
                    saveBitmap(cropToPath(currentBitmap, cropPath));
                }
                // Set at once, before the background save finishes.
                canExit = true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void createListeners() {
        settingsListener = new EraserFragment.EraserController() {
            @Override
            public void onSizeChanged(int value) {
                // Switching to the blur tab sets this flag, so the next size callback is ignored
                // and only clears it.
                if (!suppressStrokeCallback) {
                    eraserView1.setStrokeWidth(value);
                    updatePreview(0, value);
                } else {
                    suppressStrokeCallback = false;
                }
            }

            @Override
            public void onHardnessChanged(int progress) {
                // Both flags are set by switchMode(1): the first hardness callback clears
                // skipBlurChange, the second clears skipBlurRadius, and only the third reaches the
                // eraser.
                if (!skipBlurChange) {
                    if (!skipBlurRadius) {
                        eraserView1.setBlurRadius(progress);
                        updatePreview(1, progress);
                    } else {
                        skipBlurRadius = false;
                    }
                } else {
                    skipBlurChange = false;
                }
            }

            @Override
            public void onRedrawSelected() {
                eraserView1.setRestore(true);
            }

            @Override
            public void onEraserSelected() {
                eraserView1.setRestore(false);
            }

            @Override
            public void onSizeChangeFinished() {
                // Takes the brush preview off the content once the user stops dragging.
                removeFromContent(eraserView);
            }

            @Override
            public void onHardnessChangeFinished() {
                removeFromContent(eraserView);
            }

            @Override
            public void setEraserView(EraserView view) {
                currentStyle = view;
            }

            @Override
            public void setEditEnabled(boolean state) {
                // true shows the eraser view alone; false rebuilds a CropView in translate mode
                // from the eraser's result.
                setTranslateMode(state);
            }
        };
        sliderListener = new SliderFragment.SliderListener() {
            @Override
            public void onValueChanged(int value) {
                // Acts on whichever CropView is current, so a blur tab view must exist by then.
                cutView.setBlurLevel(value);
            }
        };
        eraserChangeListener = new EraserDrawView.EraserChangeListener() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                // Keeps currentBitmap in step with eraser edits so the save button crops the
                // latest image.
                currentBitmap = bitmap;
            }
        };
    }

    public final void updatePreview(int mode, int strokeWidth) {
        // Removed first because addToContent keeps the preview on top without clearing it, and
        // adding a view that already has a parent throws IllegalStateException.
        removeFromContent(eraserView);
        // Mode 0 previews brush size as a solid circle; any other mode previews hardness as a
        // blurred circle.
        Bitmap previewBitmap = mode == 0 ? createCircleBrush(strokeWidth) : createBlurredBrush(strokeWidth);
        eraserView.setImageBitmap(previewBitmap);
        addToContent(eraserView);
    }

    public void setTranslateMode(boolean state) {
        if (state) {
            contentLayout.removeAllViews();
            addToContent(eraserView1);
        } else {
            contentLayout.removeAllViews();
            // The eraser's current result becomes the working image, and the new CropView is given
            // cropPath and translation enabled.
            currentBitmap = eraserView1.getCropBitmap();
            cutView = new CropView(this, currentBitmap);
            cutView.setPath(cropPath);
            cutView.setTranslate(true);
            addToContent(cutView);
        }
    }

    public final void removeFromContent(View view) {
        contentLayout.removeView(view);
    }

    public void setBitmaps(Bitmap bitmap) {
        // Both fields get copies, so later edits to currentBitmap leave originalBitmap as it was.
        currentBitmap = Bitmap.createBitmap(bitmap);
        originalBitmap = Bitmap.createBitmap(bitmap);
        showContent();
        // Opens the eraser tab, which needs a cutView to exist.
        switchMode(0);
        canExit = false;
    }

    public final void switchMode(int mode) {
        switch (mode) {
            case 0:
                // Assumes cutView is set; since it is, createEraserView passes its outline to the
                // new eraser view.
                cutView.setStateBlur(false);
                removeFromContent(cutView);
                // A fresh eraser view is built from currentBitmap each time this tab is selected.
                eraserView1 = createEraserView(currentBitmap);
                addToContent(eraserView1);
                showFragment(settingsFragment);
                break;
            case 1:
                // Carries the eraser's output into a new CropView, so blur applies to the edited
                // image.
                currentBitmap = eraserView1.getCropBitmap();
                cutView = new CropView(this, currentBitmap);
                cutView.setPath(cropPath);
                cutView.setStateBlur(true);
                removeFromContent(eraserView1);
                addToContent(cutView);
                showFragment(sliderFragment);
                // Flags swallow the settings callbacks expected after the fragment swap; see
                // onSizeChanged and onHardnessChanged.
                skipBlurChange = true;
                skipBlurRadius = true;
                suppressStrokeCallback = true;
                break;
        }
    }

    public void saveBitmap(final Bitmap bitmap) {
        AsyncTask<Bitmap, Void, String> saveTask = new AsyncTask<Bitmap, Void, String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Avoids showing a progress dialog on an activity that is already closing.
                if (!isFinishing()) {
                    progressHelper.showProgress();
                }
            }

            @Override
            public String doInBackground(Bitmap... params) {
                String savePath = "";
                try {
                    FileOutputStream out;
                    // These callers read the result back from private storage
                    if (fromMode == 999 || fromMode == -3 || fromMode == -2) {
                        out = openFileOutput("tmp191119", Context.MODE_PRIVATE);
                    } else {
                        // Timestamped name in the app's directory, so repeated saves do not
                        // overwrite each other.
                        savePath = DisplayUtils.createFile(String.valueOf(System.currentTimeMillis()), CutActivity.this, getString(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.string.directory), ".png").getAbsolutePath();
                        out = new FileOutputStream(new File(savePath));
                    }
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    params[0].compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                }
                return savePath;
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);
                progressHelper.hideProgress();
                savedPath = result;
                // Routes by fromMode: return to caller, open the frame editor, return with a path,
                // pick a background, or open save-and-share.
                if (fromMode == -2) {
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else if (fromMode == -3 || fromMode == 975) {
                    int size = DisplayUtils.getMaxSize(CutActivity.this, 1, 1500);
                    Intent intentEditor = new Intent(getApplicationContext(), FrameEditorActivity.class);
                    intentEditor.putExtra("selectedImagePath", result);
                    intentEditor.putExtra("MAX_SIZE", size);
                    intentEditor.putExtra("selectedFrameRes", 0);
                    intentEditor.putExtra("selectedFrameType", 0);
                    intentEditor.putExtra("fromFrame", -3);
                    intentEditor.putExtra("hideBlur", true);
                    intentEditor.putExtra("hideEffect", true);
                    intentEditor.putExtra("hideGlitch", true);
                    // Shop launches forward their typeItem and package extras to the editor.
                    if (fromShop) {
                        intentEditor.putExtra("shop", true);
                        intentEditor.putExtra("typeItem", getIntent().getExtras().getString("typeItem"));
                        intentEditor.putExtra("package", getIntent().getExtras().getString("package"));
                    } else {
                        intentEditor.putExtra("shop", false);
                    }
                    DisplayUtils.clearTempCache(CutActivity.this);
                    startActivity(intentEditor);
                    finish();
                } else if (fromMode == 999) {
                    Intent resultIntent = new Intent();
                    // The caller receives the saved path under the "bitmap" key.
                    resultIntent.putExtra("bitmap", result);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else if (fromMode == -4) {
                    // Keeps the activity open; savedPath, set above, is sent by saveHelper's
                    // onSelected after a background is picked.
                    pickImageFromGallery();
                } else {
                    openSaveAndShare(result);
                    finish();
                }
            }

        };
        saveTask.execute(bitmap);
    }

    public final Paint createBrushPaint(int blurIntensity) {
        // Stroke width comes from the saved brush size, not from the argument.
        int strokeWidth = getSavedSetting(0);
        Paint paint = new Paint();
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        // DST_IN with alpha 0 clears the destination wherever the stroke lands, so blurred edges
        // fade out gradually.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Only intensities strictly between 0 and 100 get a blur; e.g. width 50 and intensity 60
        // give radius 50*40*1.8/200 = 18.
        if (blurIntensity < 100 && blurIntensity > 0) {
            if (blurIntensity <= 0) {
                paint.setMaskFilter(new BlurMaskFilter((strokeWidth * 1.8f) / 2, BlurMaskFilter.Blur.NORMAL));
            } else {
                paint.setMaskFilter(new BlurMaskFilter((strokeWidth * (100 - blurIntensity) * 1.8f) / (100 + 100), BlurMaskFilter.Blur.NORMAL));
            }
        } else {
            paint.setMaskFilter(null);
        }
        return paint;
    }

    public final void saveSetting(int key, int value) {
        SharedPreferences settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Key 0 is size and every other key means hardness.
        if (key == 0) {
            editor.putInt("size", value);
        } else {
            editor.putInt("hardness", value);
        }
        editor.apply();
    }

    public final int getSavedSetting(int key) {
        SharedPreferences settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (key == 0) {
            // Both settings default to 50 when nothing is saved yet.
            return settings.getInt("size", 50);
        }
        return settings.getInt("hardness", 50);
    }

    public Bitmap createCircleBrush(int value) {
        int brushSize = value;
        // Sizes below 5 are raised to 5; the bitmap is 10 pixels wider, e.g. 30 gives a 40x40
        // bitmap with radius 15 centred at (20, 20).
        if (brushSize < 5) {
            brushSize = 5;
        }
        int bitmapSize = brushSize + 10;
        
        Bitmap brushBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(brushBitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(brushBitmap.getWidth() / 2f, brushBitmap.getHeight() / 2f, brushSize / 2f, paint);
        // Persists the clamped size, which later brushes and the paint's stroke width read back.
        saveSetting(0, brushSize);
        return brushBitmap;
    }

    public Bitmap createBlurredBrush(int value) {
        // Maps slider value to radius plus 50; e.g. 40 gives 70, while 0 or 1 give 0, raised to 4,
        // then 54.
        int radius = value / 2;
        if (radius < 1) {
            radius = 4;
        }
        radius += 50;
        
        // e.g. radius 70 gives 0.03, shrinking the circle by 3 percent of the canvas half-width.
        float blurScale = ((100 - radius) * 0.001f);
        
        int brushSize = getSavedSetting(0);
        // Canvas is twice the saved brush size; e.g. size 50 gives 100x100, centre 50, radius_adj
        // 48.5.
        int canvasSize = brushSize * 2;
        
        float centerX = (float) (canvasSize / 2);
        float centerY = (float) (canvasSize / 2);
        float radius_adj = centerX - blurScale * centerX;
        
        Bitmap bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius_adj, paint);
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas resultCanvas = new Canvas(finalBitmap);
        Path clipPath = new Path();
        clipPath.addCircle(centerX, centerY, radius_adj, Path.Direction.CW);
        
        resultCanvas.drawBitmap(bitmap, 0, 0, null);
        // Applies the DST_IN blur stroke along the circle's rim; radius 70 with size 50 gives a
        // blur of 13.5.
        resultCanvas.drawPath(clipPath, createBrushPaint(radius));
        
        // Undoes the mapping above, e.g. 70 saves hardness 40, so the stored value matches the
        // slider scale.
        saveSetting(1, (radius - 50) * 2);
        
        return finalBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the gallery request code are forwarded.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            saveHelper.handleResult(data, 999);
        }
    }

    @Override
    public void onBackPressed() {
        if (canExit) {
            finish();
        } else {
            // Resets to the loaded image with tabs hidden, then rebuilds the fragments as at
            // startup.
            updateMatrix();
            showImage(loadedBitmap);
            undoManager.onRefresh();
            canExit = true;
            hideContent();
            tabLayout.setVisibility(View.GONE);
            setupTabs(tabLayout);
        }
    }

    public final EraserDrawView createEraserView(Bitmap bitmap) {
        Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(), sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnic_delete);
        Bitmap zoomIcon = BitmapFactory.decodeResource(getResources(), sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.drawable.cnic_zoom);
        // Wraps the bitmap with delete and zoom handle icons for the eraser view to draw on.
        StickerView2 stickerView = new StickerView2(this, bitmap, null, deleteIcon, zoomIcon, null, null);
        // With a CropView present, its outline is handed to the eraser; otherwise the eraser gets
        // no outline.
        if (cutView != null) {
            eraserView1 = new EraserDrawView(this, stickerView, cutView.getPath());
        } else {
            eraserView1 = new EraserDrawView(this, stickerView);
        }
        eraserView1.setOnEraserChange(eraserChangeListener);
        eraserView1.setOnUndoStateListener(currentStyle);
        // Requires settingsFragment to exist, so setupTabs must have run first.
        settingsFragment.setUndoRedoListener(eraserView1.getOnUndoClickListener());
        // Starts the eraser with the persisted size and hardness.
        eraserView1.setStrokeWidth(getSavedSetting(0));
        eraserView1.setBlurRadius(getSavedSetting(1));
        return eraserView1;
    }

    public final Bitmap cropToPath(Bitmap bitmap, Path path) {
        if (bitmap == null) {
            // A null working bitmap falls back to the loaded image; a null path returns the bitmap
            // uncropped.
            bitmap = loadedBitmap;
        }
        if (path == null) {
            return bitmap;
        }
        Region region = new Region();
        Region clipRegion = new Region(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Region is clipped to the bitmap, so bounds never extend past its edges.
        region.setPath(path, clipRegion);
        Rect bounds = region.getBounds();

        try {
            // Crops to the outline's bounding rectangle only; e.g. bounds 100..400 by 50..300 give
            // a 300x250 bitmap. An empty region throws and is caught, leaving the bitmap
            // uncropped.
            bitmap = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        } catch (Exception e) {
        }
        return bitmap;
    }

    public void setCropPath(Path path) {
        cropPath = path;
    }

    public final void readCropPathFromIntent() {
        boundLeft = getIntent().getExtras().getInt("boundLeft");
        boundTop = getIntent().getExtras().getInt("boundTop");
        ArrayList<Point> points = getIntent().getExtras().getParcelableArrayList("points");
        Path path = new Path();
        // The first point starts the path and each later one adds a straight segment; an empty
        // list gives an empty path.
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        Matrix translate = new Matrix();
        // Shifts points into image coordinates, e.g. (520, 340) with bounds (500, 300) becomes
        // (20, 40).
        translate.postTranslate(-boundLeft, -boundTop);
        cropPath = new Path();
        cropPath.addPath(path, translate);
        // Opens the eraser settings panel right away, since mode 999 starts in the eraser.
        showFragment(settingsFragment);
    }

    public final void openSaveAndShare(String path) {
        Intent intent = new Intent(getApplicationContext(), SaveAndShareActivity.class);
        Bundle bundle = new Bundle();
        // The next screen reads the saved file path under "KEY_CHOOSE".
        bundle.putString("KEY_CHOOSE", path);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The matrix is static, so it is reset to keep a later instance from inheriting this one's
        // transform.
        if (drawMatrix != null) {
            drawMatrix.reset();
        }
        if (cutView != null) {
            cutView.release();
        }
        if (eraserView1 != null) {
            eraserView1.release();
        }
    }
}
