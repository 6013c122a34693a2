/*
 * Hosts a brush-based editor over a bitmap, with behaviour chosen by the "mode" argument: "blur",
 * "colorSplash", "eraser_sticker", or any other value, which paints with an overlay bitmap. The
 * caller creates it with newInstance and supplies the bitmaps, the callback and, for
 * eraser_sticker, a sticker view and offset before the view is created. onCreateView then binds
 * views, builds the tab listeners and tabs, wires the buttons, scales the bitmaps to the screen
 * width and creates the DrawView. Brush size and hardness live in the "setting" SharedPreferences
 * and are shared by the sliders, the DrawView and the preview ImageView.
 */
package app.blur;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;

import app.matrix.MatrixParser;
import app.blur.undo.UndoManager;
import app.eraser.BlurTabFragment;
import editor.EraserView;
import f5.DisplayUtils;
import hair.color.editor.different.frames.motion.configs.StickerData;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Fragment for blur, color splash and sticker eraser editing.
 */
public class BlurEraserFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so findViewById calls on it only work
     * between those two callbacks.
     */
    public View rootView;
    /**
     * Taken from the container in onCreateView; readBrushSetting and saveBrushSetting need it, so
     * they cannot run before the view is created.
     */
    public Context context;
    /**
     * Compared against "blur", "colorSplash" and "eraser_sticker" in setupEditor and bindViews;
     * onCreate reads it from the arguments.
     */
    public String mode;
    /**
     * Filled from getActivity in onAttach or onCreate only when still unset; used as the context
     * for the toggle broadcast.
     */
    public FragmentActivity hostActivity;
    /**
     * Created in setupEditor; listener and tab callbacks dereference it, so they rely on
     * scaleBitmapsToScreen having run in onCreateView.
     */
    public DrawView drawView;

    /**
     * The mode goes into the arguments bundle under "mode", so onCreate can read it back even when
     * the fragment is recreated.
     */
    public static BlurEraserFragment newInstance(String mode) {
        BlurEraserFragment fragment = new BlurEraserFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    public TextView headerText;
    /**
     * Replaced by a copy scaled to the screen width in scaleBitmapsToScreen; later height checks
     * see the scaled size.
     */
    public Bitmap originalBitmap;
    /**
     * Read only by the default branch of setupEditor; may be null, which scaleBitmapsToScreen
     * checks.
     */
    public Bitmap overlayBitmap;
    public FrameLayout contentFrame;
    public ImageButton backButton;
    public ImageButton saveButton;
    public LinearLayout toggleButton;
    public RelativeLayout canvasLayout;
    public ImageView croppedImage;
    public TabLayout tabLayout;

    // Set when switching tabs so the next slider callback is ignored
    public boolean skipStrokeEvent = false;
    /**
     * Each flag swallows exactly one slider callback and then resets itself in the listener.
     */
    public boolean skipBlurEvent = false;

    /**
     * Shown as the content of every tab other than position 0; it forwards undo mode changes to
     * undoStateListener.
     */
    public UndoManager undoManager;
    public BlurTabFragment blurTabFragment;

    // Interface Listeners
    public BlurTabFragment.BlurTabListener blurTabListener;
    public UndoManager.UndoStateListener undoStateListener;
    public EditorCallback callback;

    // Sticker View for Erase effect
    public StickerView2 stickerView;

    // Current fragment
    public BlurTabFragment currentFragment;
    /**
     * Supplied by setStickerOffset and subtracted from the sticker's canvas matrix in the
     * eraser_sticker setup.
     */
    public float translateX;
    public float translateY;

    public boolean ignoreFlag = false;

    // Matrix mapping sticker coordinates into the editor canvas
    public Matrix canvasMatrix;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onCreate repeats this check, so whichever callback sees a non-null activity first fills
        // the field.
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
    }

    /**
     * Swap the currently visible tab fragment.
     */
    public void showFragment(Fragment fragment) {
        // Uses the activity's fragment manager rather than a child manager, and replace leaves
        // only the new fragment in R.id.content; commit is asynchronous.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.content, fragment, "fragmentBlur")
                .commit();
    }

    /**
     * Notify the callback with {@code true}.
     */
    public void notifyListenerDone() {
        // The callback is null after onDestroyView, hence the check.
        if (callback != null) {
            callback.setProcessing(true);
        }
    }

    /**
     * Apply a brush-size update to the preview ImageView.
     */
    public final void applyBrushBitmap(int type, int value) {
        // The preview is removed before re-adding because addView throws if the view already has a
        // parent; re-adding makes it the last child.
        removeFromCanvas(croppedImage);
        Bitmap newBrush;
        // Type 0 builds a size preview from the value; any other type builds a hardness preview.
        if (type == 0) {
            newBrush = createSolidBrush(value);
        } else {
            newBrush = createBlurBrush(value);
        }
        croppedImage.setImageBitmap(newBrush);
        addCanvasView(croppedImage);
    }

    /**
     * Insert a view into the canvas layout.
     */
    public final void addCanvasView(View view) {
        canvasLayout.addView(view);
    }

    /**
     * Remove the brush preview from the canvas if it is shown.
     */
    public final void refreshOverlays() {
        // Checks every child so the preview is only removed when it is actually attached.
        for (
                int i = 0; i < canvasLayout.getChildCount(); i++) {
            View child = canvasLayout.getChildAt(i);
            if (child == croppedImage) {
                removeFromCanvas(croppedImage);
            }
        }
    }

    /**
     * Compute the vertical offset that centers the image in the remaining space.
     */
    public final float computeAvailableHeight() {
        // Screen height minus tab bar, content frame, header and bitmap heights, halved in integer
        // arithmetic: 2000-150-400-100-1000=350 gives 175; the result is negative when these views
        // outgrow the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int totalHeight = metrics.heightPixels;
        int totalHeight2 = tabLayout.getHeight();
        int totalHeight3 = contentFrame.getHeight();
        int imageHeight = rootView.findViewById(R.id.pip_header_cut).getHeight();
        int totalHeight4 = originalBitmap.getHeight();
        return (totalHeight - totalHeight2 - totalHeight3 - imageHeight - totalHeight4) / 2;
    }

    /**
     * Create a soft-edged brush preview bitmap for the given hardness.
     */
    public Bitmap createBlurBrush(int value) {
        // Trace for value 50: hardness 25, then 75; falloff (100-75)*0.001=0.025; with stored size
        // 50, size 100, center 50, radius 50-1.25=48.75. Values 0 and 1 give hardness 0, which
        // becomes 4 and then 54.
        int hardness = value / 2;
        if (hardness < 1) {
            hardness = 4;
        }
        hardness += 50;
        float falloff = (100 - hardness) * 0.001f;
        Bitmap createBitmap;
        // The bitmap side is twice the stored brush size, and the stroke width in
        // createStrokePaint is the stored size, so the stroke spans half the bitmap.
        int size = readBrushSetting(0) * 2;
        float center = size / 2;
        float radius = center - falloff * center;
        createBitmap = Bitmap.createBitmap(size, size, Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Style.FILL);
        // The default paint is opaque black, giving a solid disc to be feathered.
        canvas.drawCircle(center, center, radius, paint);
        Bitmap createBitmap2 = Bitmap.createBitmap(createBitmap.getWidth(), createBitmap.getHeight(), createBitmap.getConfig());
        Canvas canvas2 = new Canvas(createBitmap2);
        Path path = new Path();
        path.addCircle(center, center, radius, Path.Direction.CW);
        // The disc is copied first; the DST_IN stroke with alpha 0 then clears the destination
        // wherever it covers, and the blur mask makes that clearing fade in gradually, softening
        // the edge.
        canvas2.drawBitmap(createBitmap, 0.0f, 0.0f, null);
        canvas2.drawPath(path, createStrokePaint(hardness));
        // Saves the hardness mapped back to the slider scale: 75 becomes 50, so even values come
        // back unchanged, odd ones are rounded down, and 0 or 1 are stored as 8.
        saveBrushSetting(1, (hardness - 50) * 2);
        return createBitmap2;
    }

    /**
     * Create a solid‑colored brush bitmap.
     */
    public Bitmap createSolidBrush(int size) {
        // Sizes below 5 are raised to 5; the bitmap is 10 px wider than the disc, leaving a 5 px
        // margin: size 3 gives a 15x15 bitmap with a 2.5 radius disc at 7.5,7.5.
        int brushInitialSize = size < 5 ? 5 : size;
        int brushFinalSize = brushInitialSize + 10;
        Bitmap createBitmap = Bitmap.createBitmap(brushFinalSize, brushFinalSize, Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Style.FILL);
        canvas.drawCircle(((float) createBitmap.getWidth()) / 2.0f,
                ((float) createBitmap.getHeight()) / 2.0f,
                ((float) brushInitialSize) / 2.0f,
                paint);
        // The clamped size is what gets stored, so a request of 3 persists as 5.
        saveBrushSetting(0, brushInitialSize);
        return createBitmap;
    }

    /**
     * Create the feathering paint used for the blur brush preview.
     */
    public final Paint createStrokePaint(int hardness) {
        // The blur radius is size*(100-hardness)*1.8/200: size 50 and hardness 75 give 11.25.
        // Hardness of 100 or more, or 0 or less, gives a hard edge with no mask filter.
        int brushSize = readBrushSetting(0);
        Paint paint = new Paint();
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeJoin(Join.ROUND);
        paint.setStrokeCap(Cap.ROUND);
        paint.setStrokeWidth((float) brushSize);
        // DST_IN keeps the destination scaled by the source alpha, so this paint only removes
        // pixels and never adds colour.
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        if (hardness < 100 && hardness > 0) {
            if (hardness <= 0) {
                paint.setMaskFilter(new BlurMaskFilter((((float) brushSize) * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL));
            } else {
                paint.setMaskFilter(new BlurMaskFilter((((float) brushSize) * ((float) (100 - hardness)) * 1.8f) / 200.0f, BlurMaskFilter.Blur.NORMAL));
            }
        } else {
            paint.setMaskFilter(null);
        }
        return paint;
    }

    /**
     * Initialize the editor with the original bitmap and selected mode.
     */
    public final void setupEditor() {
        // "blur" and "colorSplash" build the DrawView from the original plus a flag;
        // "eraser_sticker" and the default case pass a second bitmap.
        String str = this.mode;
        if (str.equals("blur")) {
            drawView = new DrawView(getContext(), this.originalBitmap, Boolean.TRUE);
        } else if (str.equals("colorSplash")) {
            this.headerText.setText("Color Splash");
            drawView = new DrawView(getContext(), this.originalBitmap, Boolean.FALSE);
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
        } else if (str.equals("eraser_sticker")) {
            // Same size and config as the scaled original, so the sticker is drawn in editor
            // canvas coordinates.
            Bitmap mBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas mCanvas = new Canvas(mBitmap);
            
            // The sticker's canvas matrix is shifted by the stored offset, then scaled around the
            // point the origin now maps to, so the sticker's top-left stays fixed while it is
            // resized.
            canvasMatrix = new Matrix();
            this.canvasMatrix.set(this.stickerView.getStickerData().getCanvasMatrix());
            float dx = translateX;
            float dy = translateY;
            this.canvasMatrix.postTranslate(-dx, -dy);
            // The cast requires the host activity to be a FrameEditorActivity.
            float scale = MatrixParser.computeScale(((FrameEditorActivity) getActivity()).getStickerMatrix());
            float[] pts = new float[]{0f, 0f};
            this.canvasMatrix.mapPoints(pts);
            this.canvasMatrix.postScale(scale, scale, pts[0], pts[1]);
            mCanvas.setMatrix(this.canvasMatrix);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            Bitmap savedStickerBitmap = this.stickerView.getSavedStickerBitmap();
            StickerData stickerData = this.stickerView.stickerData;
            // The matrix is kept in canvasMatrix because save inverts it to map the erased mask
            // back onto the sticker.
            mCanvas.drawBitmap(savedStickerBitmap, stickerData.xPos, stickerData.yPos, paint);
            drawView = new DrawView(getContext(), this.originalBitmap, mBitmap);
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
            drawView = new DrawView(getContext(), originalBitmap, overlayBitmap);
        }
        // blurTabFragment must already exist; setupTabs creates it during bindViews, which
        // onCreateView calls before scaleBitmapsToScreen.
        drawView.setOnUndoStateListener(blurTabFragment);
        // The brush starts from the stored size and hardness, defaulting to 50 each.
        drawView.setStrokeWidth(readBrushSetting(0));
        drawView.setBlurRadius(readBrushSetting(1));
        blurTabFragment.setUndoRedoListener(drawView.getOnUndoClick());
        addCanvasView(drawView);
    }

    /**
     * Scale bitmaps to the screen width, keeping their aspect ratio, then set up the editor.
     */
    public final void scaleBitmapsToScreen() {
        // New height = screen width / (width/height): a 1000x500 bitmap on a 1080 px screen gives
        // ratio 2.0 and height 540; the cast truncates fractions.
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        double bitmapWidth = (double) width;
        double bitmapHeight = (double) height;
        Double.isNaN(bitmapWidth);
        Double.isNaN(bitmapHeight);
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        Bitmap bitmap = originalBitmap;
        double dWidth = (double) width;
        Double.isNaN(dWidth);
        // Filtering is off, so scaling uses nearest-neighbour sampling.
        originalBitmap = Bitmap.createScaledBitmap(bitmap, width, (int) ((dWidth / (bitmapWidth / bitmapHeight))), false);
        if (overlayBitmap != null) {
            width = overlayBitmap.getWidth();
            height = overlayBitmap.getHeight();
            bitmapWidth = (double) width;
            bitmapHeight = (double) height;
            Double.isNaN(bitmapWidth);
            Double.isNaN(bitmapHeight);
            width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            bitmap = overlayBitmap;
            dWidth = (double) width;
            Double.isNaN(dWidth);
            // The overlay is scaled with its own aspect ratio, independently of the original.
            overlayBitmap = Bitmap.createScaledBitmap(bitmap, width, (int) ((dWidth / (bitmapWidth / bitmapHeight))), false);
        }
        // Must come last so the DrawView receives the scaled bitmaps.
        setupEditor();
    }

    /**
     * Load a saved brush setting.
     */
    public final int readBrushSetting(int type) {
        // Mode 0 is a private preferences file; both keys default to 50.
        SharedPreferences prefs = context.getSharedPreferences("setting", 0);
        if (type == 0) {
            return prefs.getInt("size", 50);
        }
        return prefs.getInt("hardness", 50);
    }

    /**
     * Wire up all UI buttons.
     */
    public final void setupClickListeners() {
        // In eraser_sticker mode the mask is mapped back through the inverse canvas matrix into
        // the sticker's own pixel space, so the result has the sticker bitmap's size.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bitmap mBitmap;
                if (mode.equals("eraser_sticker")) {
                    Bitmap maskBitmap = drawView.getMaskBitmap();
                    Bitmap selectedFrameBitmap = stickerView.getSavedStickerBitmap();
                    Matrix inverseMatrix = new Matrix();
                    BlurEraserFragment.this.canvasMatrix.invert(inverseMatrix);
                    Bitmap alignedMask = Bitmap.createBitmap(selectedFrameBitmap.getWidth(), selectedFrameBitmap.getHeight(), selectedFrameBitmap.getConfig());
                    Canvas mCanvas = new Canvas(alignedMask);
                    mCanvas.setMatrix(inverseMatrix);
                    mCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, null);
                    mBitmap = Bitmap.createBitmap(alignedMask.getWidth(), alignedMask.getHeight(), alignedMask.getConfig());
                    Canvas resultCanvas = new Canvas(mBitmap);
                    // SRC_IN draws the sticker only where the copied mask has alpha, scaled by
                    // that alpha, so erased areas become transparent.
                    resultCanvas.drawBitmap(alignedMask, 0.0f, 0.0f, null);
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
                    paint.setAntiAlias(true);
                    resultCanvas.drawBitmap(stickerView.getSavedStickerBitmap(), 0.0f, 0.0f, paint);
                    // Only the composited copy is passed on, so the intermediate mask is recycled.
                    alignedMask.recycle();
                } else
                    mBitmap = drawView.getOriginalBitmap();
                // No null check here, so a callback must have been set before save is pressed.
                callback.onBitmapReady(mBitmap);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.setProcessing(false);
                }
            }
        });
        toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flips the DrawView between modes 1 and 2 and broadcasts the new state locally,
                // with isToggle true when switching to mode 2.
                Intent intent = new Intent("toggle-broadcastintent");
                intent.setAction("toggle-broadcastintent");
                if (drawView.getMode() == 1) {
                    drawView.setMode(2);
                    intent.putExtra("isToggle", true);
                } else {
                    drawView.setMode(1);
                    intent.putExtra("isToggle", false);
                }
                if (hostActivity != null) {
                    LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Create the listeners required by the tab fragments.
     */
    public final void createListeners() {
        // The end-of-drag events remove the preview; live changes update the DrawView, save the
        // value and rebuild the preview, unless a skip flag consumes the event.
        this.blurTabListener = new BlurTabFragment.BlurTabListener() {
            @Override
            public void onHardnessChangeEnd() {
                removeFromCanvas(croppedImage);
            }

            @Override
            public void onSizeChangeEnd() {
                removeFromCanvas(croppedImage);
            }

            @Override
            public void setRedrawMode() {
                drawView.setRestore(true);
            }

            @Override
            public void setPanelEnabled(boolean enabled) {
                drawView.setStateZoom(enabled);
            }

            @Override
            public void onHardnessChanged(int value) {
                if (!skipBlurEvent) {
                    drawView.setBlurRadius(value);
                    saveBrushSetting(1, value);
                    applyBrushBitmap(1, value);
                } else {
                    skipBlurEvent = false;
                }
            }

            @Override
            public void setEraserMode() {
                drawView.setRestore(false);
            }

            @Override
            public void attachView(EraserView eraserView) {
            }

            @Override
            public void onSizeChanged(int value) {
                if (!skipStrokeEvent) {
                    drawView.setStrokeWidth(value);
                    saveBrushSetting(0, value);
                    applyBrushBitmap(0, value);
                } else {
                    skipStrokeEvent = false;
                }
            }
        };
        // Registered on undoManager in setupTabs, so this must exist before setupTabs runs.
        this.undoStateListener = new UndoManager.UndoStateListener() {

            @Override
            public void onUndoStateChanged(int undoMode) {
                drawView.setBlurBitmap(undoMode);
            }
        };
    }

    /**
     * Order matters: createListeners fills the listener fields that setupTabs hands to the tab
     * fragment and undo manager; swapping them would pass nulls.
     */
    public final void bindViews() {
        this.headerText = (TextView) rootView.findViewById(R.id.textView_header);
        this.contentFrame = (FrameLayout) rootView.findViewById(R.id.content);
        this.backButton = (ImageButton) rootView.findViewById(R.id.btnBack);
        this.saveButton = (ImageButton) rootView.findViewById(R.id.btnSave);
        this.canvasLayout = (RelativeLayout) rootView.findViewById(R.id.linear);
        this.croppedImage = (ImageView) rootView.findViewById(R.id.copedImage);
        this.tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_cut);
        this.toggleButton = (LinearLayout) rootView.findViewById(R.id.btn_toggle);

        DisplayUtils.setupTabs(tabLayout, context);
        createListeners();
        setupTabs(tabLayout);
        // View heights are only known after layout, so sizing waits for the first global layout
        // and then removes the listener so it runs once.
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // API 16 renamed the removal method; older versions use the deprecated
                        // name.
                        if (Build.VERSION.SDK_INT >= 16) {
                            contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            BlurEraserFragment.this.contentFrame.getViewTreeObserver().
                                    removeGlobalOnLayoutListener(this);
                        }
                        int w = BlurEraserFragment.this.getActivity().getWindowManager()
                                .getDefaultDisplay().getWidth();
                        // Space left for the image: screen height minus content frame, tab bar and
                        // header heights.
                        int h = BlurEraserFragment.this.getActivity().getWindowManager()
                                .getDefaultDisplay().getHeight() - contentFrame.getHeight() -
                                tabLayout.getHeight() - headerText.getHeight();
                        int height = originalBitmap.getHeight();
                        // A bitmap taller than the space is scaled down and centred horizontally:
                        // h=1200, height 1500 gives f=0.8; a width of 1080 becomes 864, so the
                        // translation is 108.
                        if (height > h) {
                            float f = (float) h / (float) height;
                            drawView.setScale(f);
                            drawView.setTranslate((w - (originalBitmap.getWidth() * f)) / 2.0f);
                        } else {
                            drawView.setCavasMatrix(computeAvailableHeight());
                        }
                    }
                });
        // Non-blur modes drop the tab at index 1.
        if (!this.mode.equals("blur")) {
            this.tabLayout.removeTabAt(1);
        }
    }

    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // A missing key yields the string "null", which matches none of the named modes.
            this.mode = getArguments().getString("mode", "null");
        }
        if (this.hostActivity == null) {
            this.hostActivity = getActivity();
        }
    }

    /**
     * Inflate the layout, bind the views and set up the editor.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cnfragment_blur_eraser, container, false);
        this.rootView = rootView;
        // The container must be non-null, since its context is read here.
        this.context = container.getContext();
        // bindViews creates the tab fragment and listeners, scaleBitmapsToScreen then creates the
        // DrawView; the layout listener registered in bindViews fires after both.
        bindViews();
        setupClickListeners();
        scaleBitmapsToScreen();
        return rootView;
    }

    /**
     * Called when the fragment will start interacting with the user.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Remove a view from the canvas layout.
     */
    public final void removeFromCanvas(View view) {
        this.canvasLayout.removeView(view);
    }

    /**
     * Save a brush setting to SharedPreferences.
     */
    public final void saveBrushSetting(int key, int value) {
        // apply writes asynchronously, but later reads through the same preferences see the new
        // value at once.
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", 0).edit();
        if (key == 0) {
            editor.putInt("size", value);
        } else {
            editor.putInt("hardness", value);
        }
        editor.apply();
    }

    /**
     * Set the callback for consumer interactions.
     */
    public void setCallback(EditorCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the original (unmodified) bitmap displayed in the editor.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    /**
     * Sets the overlay bitmap used when the mode is not one of the named ones.
     */
    public void setOverlayBitmap(Bitmap bitmap) {
        this.overlayBitmap = bitmap;
    }

    /**
     * Setup the tabs below the editing canvas.
     */
    public final void setupTabs(TabLayout tabLayout) {
        // The tab fragment starts from the stored size and hardness so its sliders match the
        // brush.
        this.blurTabFragment = BlurTabFragment.create(readBrushSetting(0), readBrushSetting(1));
        this.blurTabFragment.setController(this.blurTabListener);
        this.currentFragment = this.blurTabFragment;
        this.undoManager = new UndoManager();
        // The undo manager holds up to 100 entries.
        this.undoManager.setCapacity(100);
        this.undoManager.setUndoStateListener(this.undoStateListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 returns the brush to erase mode and shows the brush sliders; any
                // other tab shows the undo manager.
                if (tab.getPosition() == 0) {
                    drawView.setRestore(false);
                    showFragment(blurTabFragment);
                } else {
                    showFragment(undoManager);
                    skipBlurEvent = true;
                    skipStrokeEvent = true;
                }
                // The brush preview is dropped on every tab switch.
                refreshOverlays();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Shows the first tab's content at once rather than waiting for a selection event.
        showFragment(this.blurTabFragment);
    }

    /**
     * Drop the callback and root view and release the draw view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.callback = null;
        this.rootView = null;
        // drawView is assumed non-null here, which holds once onCreateView has completed.
        drawView.release();
    }

    /**
     * Read only in the eraser_sticker branch of setupEditor, so it must be called before the view
     * is created.
     */
    public void setStickerOffset(float x, float y) {
        this.translateX = x;
        this.translateY = y;
    }

    /**
     * Set the sticker view whose bitmap is edited in eraser_sticker mode.
     */
    public void setStickerView(StickerView2 stickerView2) {
        this.stickerView = stickerView2;
    }

    /**
     * onBitmapReady receives the saved result; setProcessing gets false from the back button and
     * true from notifyListenerDone.
     */
    public static interface EditorCallback {

        void onBitmapReady(Bitmap bitmap);

        void setProcessing(boolean processing);
    }

    /** The echo tool's name for EditorCallback. */
    public interface ResultListener extends EditorCallback {
    }
}
