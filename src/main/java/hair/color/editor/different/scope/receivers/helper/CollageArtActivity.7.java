package hair.color.editor.different.scope.receivers.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.photo.frame.async.MyAsyncTask2;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import com.safedk.android.utils.Logger;

import app.sticker.ToolHelper;
import g6.DialogHelper;
import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;
import ads.ActionGate;
import ads.AdCallback;
import p5.LoadingHelper;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import app.blur.CollagePanel;
import app.blur.CollageStateSaver;
import app.blur.EraserView;
import app.blur.StickerView2;

import java.util.ArrayList;

@SuppressLint({"NewApi"})
public class CollageArtActivity extends FragmentActivity implements r5.ActionListener, View.OnClickListener {
    public static boolean editFlag = false;
    public View bottomPanel;
    public View collageView;
    public Animation slideAnimation;
    public LoadingHelper stickerHelper;
    public EraserView eraserView;
    public StickerView2 selectableView;
    public FrameLayout stickerContainer;
    public CollageView collageView2;
    public CollageStateSaver pickerHelper;
    public int currentPosition;
    public ViewFlipper collageFlipper;
    public ViewGroup contextMenu;
    public int canvasWidth2;
    public AlertDialog dialog;
    public int canvasHeight2;
    public ToolHelper toolHelper;
    public int gridColumns;
    public int penColor;
    public Button applyButton;
    public Button cancelButton;
    public Button resetButton;
    public Button applyButton2;
    public Button flipButton;
    public Button rotateButton;
    public Button contextRotateRightButton;
    public Button moveButton;
    public FrameLayout canvasLayout;
    public Parameter[] parameters;
    public Button cancelButton4;
    public CollagePanel imageHolder;
    public Button[] menuButtons;
    public RecyclerView recyclerView;
    public FrameLayout eraserStickerFrame;
    public SeekBar penOpacitySeekBar;
    public SeekBar hueSeekBar2;
    public LinearLayout bottomToolbar;
    public SeekBar opacitySeekBar2;
    public RelativeLayout effectPanel;
    public SeekBar brushSizeSeekBar;
    public CollageView2 currentStroke;
    public SeekBar spacingSeekBar;
    public SeekBar cornerSeekBar;
    public SeekBar sizeSeekBar;
    public final int MODE_TEXT;
    public final int MODE_STICKER;
    public final int TOUCH_NONE;
    public final int TOUCH_DOWN;
    public final int TOUCH_MOVE;
    public final int minSize;
    public final int maxSize;
    public final int minSpacing;
    public final int maxSpacing;
    public ArrayList<CollageView2> cells;
    public Paint penPaint;
    public FragmentActivity hostActivity;
    public Context context;
    public float baseScale;
    public int pendingIndex;
    public int mirrorMode;
    public long lastTapTime;
    public final long startTime;
    public EraserView.EraserViewListener brushListener;

    public class DeleteConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // After the image is removed, the apply button is no longer selected.
            CollageView.applyOffset(collageView2, collageView2.previewIndex, canvasWidth2, canvasWidth2);
            getApplyButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
        }
    }

    /** Stores the current canvas matrix on each sticker when the user lifts a finger from it. */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        /**
         * Every child added to the sticker container must be a DecorateView, or the cast throws.
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData data) {
                    Matrix m = CollageArtActivity.this.computeMatrix();
                    // When no matrix can be computed, the sticker keeps its previously saved
                    // matrix.
                    if (m != null) {
                        data.setImageSaveMatrix(m);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore can run before the helpers exist, so they are created here on demand.
        if (pickerHelper == null) {
            this.pickerHelper = new CollageStateSaver();
        }
        if (stickerHelper == null) {
            this.stickerHelper = new LoadingHelper();
        }

        // Views are looked up and stacked only the first time. Each bringToFront puts a view above
        // the previous ones, so the order of the calls below sets the final z-order.
        if (stickerContainer == null) {
            this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerContainer.bringToFront();
            stickerContainer.setOnHierarchyChangeListener(new DecorateChildListener());

            findViewById(R.id.collage_footer_container).bringToFront();
            if (collageFlipper == null) {
                collageFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            }
            if (collageFlipper != null) {
                collageFlipper.bringToFront();
            }

            View header = findViewById(R.id.collage_header);
            if (header != null) {
                header.bringToFront();
            }

            findViewById(R.id.rlt_collage_decoration).bringToFront();

            if (contextMenu == null) {
                contextMenu = (ViewGroup) findViewById(R.id.collage_context_menu);
            }
            if (contextMenu != null) {
                contextMenu.bringToFront();
            }
            collageView = findViewById(R.id.select_image_swap);
            if (collageView != null) {
                collageView.bringToFront();
                // The swap and filter panels start hidden after a restore.
                collageView.setVisibility(View.INVISIBLE);
            }

            bottomPanel = findViewById(R.id.select_image_filter);
            if (bottomPanel != null) {
                bottomPanel.bringToFront();
                bottomPanel.setVisibility(View.INVISIBLE);
            }
        }
        //restore the state of the activity
        if (pickerHelper != null) {
            // Runs after the container is found, because restored stickers are placed into it.
            pickerHelper.restoreState(hostActivity, savedInstanceState, stickerContainer, mirrorMode, null);
        }
    }

    // Sticker state goes into the same bundle that onRestoreInstanceState passes to the state
    // saver.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.pickerHelper != null) {
            this.pickerHelper.saveState(outState, stickerContainer, null);
        }

        super.onSaveInstanceState(outState);
    }

    public final void showDiscardDialog() {
        DialogHelper.showConfirmDialog(this, null,
                getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                (dialogInterface, which) -> confirmExit(dialogInterface, which));
    }

    // Clears the selection on every StickerView2 in the container, so at most the given sticker
    // stays selected. It must be non-null.
    public void selectSticker(StickerView2 Sticker2) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View view = stickerContainer.getChildAt(i);
                if (view != null && view instanceof StickerView2) {
                    ((StickerView2) view).setViewSelected(false);
                }
            }
        }
        Sticker2.setViewSelected(true);
    }

    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null){
            if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
                int stickerCount = stickerContainer.getChildCount();
                for (int i = 0; i < stickerCount; i++) {
                    if (stickerContainer.getChildAt(i) instanceof DecorateView){
                        final DecorateView innerView = (DecorateView) stickerContainer.getChildAt(i);
                        final BaseData data = innerView.getData();
                        final MyMatrix mm = data.getImageSaveMatrix();
                        // Stickers without a saved matrix are left as they are. The others get
                        // their canvas matrix followed by the given matrix.
                        if (mm != null){
                            innerView.setMatrix(mm);
                            final MyMatrix nm = new MyMatrix(data.getCanvasMatrix());
                            nm.postConcat(matrix);
                            innerView.setMatrix(nm);
                            innerView.postInvalidate();
                        }
                    }
                }
            }
        }
    }

    public void showStickerPanel() {
        this.selectPage(10, -1);
        this.collageFlipper.setDisplayedChild(9);
        this.updateToolbar(-1);
    }

    /** Keeps the strokes before the undo position and appends the current stroke. */
    public final ArrayList<CollageView2> snapshotStrokes() {
        // gridColumns is the undo cursor: the number of strokes in cells that are still active. It
        // is clamped so the copy below never reads past the end of the list.
        if(gridColumns > this.cells.size()){
            gridColumns = this.cells.size();
        }
        ArrayList<CollageView2> result = new ArrayList<CollageView2>();
        for (int i = 0; i < gridColumns; i++)
            result.add(cells.get(i));
        // The new stroke always goes right after the kept strokes. For example, with 5 strokes and
        // the cursor at 3 after two undos, the result is [s0, s1, s2, current] and the cursor
        // becomes 4.
        result.add(result.size(), currentStroke);
        // The cursor moves past the stroke just appended, so it matches the size of the returned
        // list.
        gridColumns++;
        return result;
    }

    public void confirmDeleteImage(){
        // The last remaining image of the first cell group cannot be deleted. Only then is the
        // toast shown instead of the confirm dialog.
        if (collageView2.cellGroups.get(0).photos.length == 1) {
            final Toast t = Toast.makeText(context, R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
            t.show();
        } else {
            AlertDialog.Builder InterNTR = new AlertDialog.Builder(context);
            InterNTR.setMessage(R.string.delete_image_message).setCancelable(true).setPositiveButton(getString(R.string.positive_dialog_button), new DeleteConfirmListener()).setNegativeButton(getString(R.string.negative_dialog_button), new NoOpClickListener());
            dialog = InterNTR.create();
            dialog.show();
        }
    }

    public final void startNewStroke() {
        currentStroke = new CollageView2(this);
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(penColor);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(12.0f);
        // Alpha is the opacity progress times getOpacityFactor(). For example, progress 50 gives
        // alpha 100.
        penPaint.setAlpha((int) (penOpacitySeekBar.getProgress() * getOpacityFactor()));
        Log.e("pentouch", " int " + (int) (penOpacitySeekBar.getProgress() * getOpacityFactor()));
        canvasLayout.addView(currentStroke);
        cells.add(currentStroke);
        // With no undo pending, the cursor points past the newest stroke.
        gridColumns = cells.size();
    }

    /** Starts a stroke after an undo, dropping the strokes that were undone. */
    public final void addStrokeAtCursor() {
        currentStroke = new CollageView2(this);
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(penColor);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(12.0f);
        penPaint.setAlpha((int) (penOpacitySeekBar.getProgress() * getOpacityFactor()));
        Log.e("pentouch", " int " + (int) (penOpacitySeekBar.getProgress() * getOpacityFactor()));
        canvasLayout.addView(currentStroke);
        // currentStroke must be created before this call, because snapshotStrokes appends it.
        // Strokes at or after the old cursor are dropped from cells.
        ArrayList<CollageView2> strokes = snapshotStrokes();
        cells.clear();
        cells.addAll(strokes);
    }

    public final void finishEraserEdit(boolean apply) {
        EraserView eraser = this.eraserView;
        if (eraser == null) {
            return;
        }
        // Only on apply does the erased bitmap replace the sticker source, with its transform
        // reset. On cancel the sticker keeps its source.
        if (apply) {
            this.selectableView.setStickerSource(eraser.getSourceBitmap());
            this.selectableView.setTransform(0.0f, 0.0f, 0, 0, 0);
        }

        this.eraserView.finishEditing();
        this.clearStickerSelections();
        // Alpha is copied back in both cases. It must be read before eraserView is cleared below.
        this.selectableView.setBitmapAlpha(this.eraserView.getBitmapAlpha());
        this.eraserStickerFrame.removeView(this.eraserView);
        // Clearing the field makes later calls return early until a new eraser session starts.
        this.eraserView = null;
        this.effectPanel.setVisibility(View.GONE);
        this.bottomToolbar.setVisibility(View.VISIBLE);
    }

    public final void startEraserEdit() {
        this.eraserView = new EraserView(this, selectableView);
        this.eraserView.setBitmapAlpha(selectableView.getBitmapAlpha());
        this.eraserView.setUndoRedoStageChangeListener(brushListener);
        this.eraserStickerFrame.addView(eraserView);
        this.effectPanel.setVisibility(View.VISIBLE);
        this.bottomToolbar.setVisibility(View.GONE);
        // The eraser UI is set up 50 ms later, after the view has been added to the frame.
        this.eraserView.postDelayed(() -> this.initEraserUi(), 50);

        this.resetStickers();
        // A new eraser session has no history, so undo and redo start disabled.
        findViewById(R.id.btn_eraser_undo).setEnabled(false);
        findViewById(R.id.btn_eraser_redo).setEnabled(false);
        findViewById(R.id.ll_sticker_edit_eraser).bringToFront();
    }

    public static void ignoreDialogClick(DialogInterface dialogInterface, int i) {
    }

    public static void ignoreSelection(int index) {
    }

    /** Maps a 0..100 progress value linearly onto the range [start, end]. */
    public float interpolate(int progress, float start, float end) {
        // For example, progress 25 on the range 10..50 gives 20. Progress outside 0..100
        // extrapolates past the ends.
        return (end - start) * progress / 100.0f + start;
    }

    @Override
    public void onClick(View clickedView) {
    }

    // Multiplier from opacity seekbar progress to paint alpha, used by both stroke starters.
    public final float getOpacityFactor() {
        return 2.0f;
    }

    /** Drawing surface that renders pen strokes into an offscreen bitmap. */
    public class CollageView2 extends View {

        public Bitmap buffer;
        public Canvas bufferCanvas;
        public int xLeft;
        public float lastX;
        public float lastY;
        public Context context;
        public Path path;
        public Paint bitmapPaint;
        public Paint circlePaint;
        public Path cursorPath;

        public CollageView2(Context context) {
            super(context);
            this.context = context;
            this.path = new Path();
            this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
            this.circlePaint = new Paint();
            this.cursorPath = new Path();
            this.circlePaint.setAntiAlias(true);
            this.circlePaint.setColor(Color.BLUE);
            this.circlePaint.setStyle(Paint.Style.STROKE);
            this.circlePaint.setStrokeJoin(Paint.Join.MITER);
            this.circlePaint.setStrokeWidth(4f);
        }

        public void onTouchDown(float x, float y) {
            moveStrokeTo(x, y);
            invalidate();
        }

        public void onTouchMove(float x, float y) {
            drawSmoothLine(x, y);
            invalidate();
        }

        public void onTouchUp(float x, float y) {
            finishStroke();
            invalidate();
        }

        public final void drawSmoothLine(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // Moves under 4 px on both axes are ignored, so finger jitter does not add path
            // segments.
            if (dx >= 4 || dy >= 4) {
                // The previous point is the control point and the midpoint is the end point, so
                // consecutive segments join into a smooth curve.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                cursorPath.reset();
                cursorPath.addCircle(lastX, lastY, 30.0f, Path.Direction.CW);
            }
        }

        public final void moveStrokeTo(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        public final void finishStroke() {
            // Closes the path at the last accepted point, which may lag the actual lift position
            // by up to 4 px.
            path.lineTo(lastX, lastY);
            cursorPath.reset();
            // Committing into the buffer keeps the stroke after the path is reset. If the view has
            // not been sized yet, there is no buffer and the stroke is not kept.
            if (bufferCanvas != null) {
                bufferCanvas.drawPath(path, getPaint(CollageArtActivity.this));
            }
            path.reset();
        }

        public int getxLeft() {
            return xLeft;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Committed strokes are drawn first, then the live path, then the cursor circle on
            // top.
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
            canvas.drawPath(path, getPaint(CollageArtActivity.this));
            canvas.drawPath(cursorPath, circlePaint);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Each size change replaces the buffer, so strokes committed before it are not carried
            // over.
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }

        public void setxLeft(int x) {
            xLeft = x;
        }
    }

    /** Exports the collage, then saves, shares or opens the share screen depending on the mode. */
    public class SaveImageTask extends MyAsyncTask2<Object, Object, Object> {
        public int saveMode = 0;
        public Uri shareUri = null;

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // params[0] must be an Integer. With null params, mode 0 (save only) is used.
                saveMode = (Integer) params[0];
            }
            // The export runs off the main thread. shareUri stays null if the export gives no uri.
            shareUri = CollageView.exportUri(collageView2, canvasWidth2, canvasHeight2);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            getProgressDialog(CollageArtActivity.this).dismiss();
            // The progress dialog is dismissed for every mode. Modes other than 0, 1, 3 and 4 do
            // nothing else.
            switch (saveMode) {
                case 0:
                case 4: {
                    super.onPostExecute(result);
                    Toast t =
                            Toast.makeText(CollageArtActivity.this.context,
                                    String.format(getString(R.string.save_image_message), getString(R.string.directory)),
                                    Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
                    t.show();

                    // Close the editor after saving
                    if (saveMode == 4) {
                        finish();
                    }

                    break;
                }

                case 1: {
                    super.onPostExecute(result);
                    try {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        // Sends the exported file as image/jpeg. With a null uri, nothing is sent
                        // and no message is shown.
                        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        emailIntent.setType("image/jpeg");
                        if (this.shareUri != null) {
                            emailIntent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
                            startActivitySafely(CollageArtActivity.this, emailIntent);
                        }
                    } catch (Exception e) {
                        // Reached when starting the intent throws, for example when no app handles
                        // ACTION_SEND.
                        Toast t = Toast.makeText(CollageArtActivity.this.context, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
                        t.show();
                    }
                    break;
                }

                case 3: {
                    // The share screen opens only through ActionGate, and only when an export uri
                    // exists. The uri is passed as a string under KEY_CHOOSE.
                    ActionGate.proceed(CollageArtActivity.this, new AdCallback() {
                        @Override
                        public void onAction() {
                            Intent intent = new Intent(CollageArtActivity.this.context, SaveAndShareActivity.class);
                            if (SaveImageTask.this.shareUri != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("KEY_CHOOSE", SaveImageTask.this.shareUri.toString());
                                intent.putExtras(bundle);
                                // Results for this request come back with code 1543.
                                startActivityForResultSafely(CollageArtActivity.this, intent, 1543);
                            }
                        }

                        public static void startActivityForResultSafely(FragmentActivity activity, Intent intent, int requestCode) {
                            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
                            // A null intent is ignored instead of started.
                            if (intent == null) {
                                return;
                            }
                            activity.startActivityForResult(intent, requestCode);
                        }
                    });
                    break;
                }
            }
        }

        @Override
        public void onPreExecute() {
            getProgressDialog(CollageArtActivity.this).show();
        }

        public SaveImageTask() {
        }

        /**
         * Starts the intent from the given activity, ignoring a null intent.
         */
        public static void startActivitySafely(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }
    }
}
