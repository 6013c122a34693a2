/*
 * Hosts a ScalableBitmapView editor that is built from the saved sticker bitmap of a StickerView2,
 * and reports the result through a BlurEraserFragment.ResultListener. setInput and
 * setResultListener must both be called before the fragment's views are created. initViews
 * dereferences the StickerView2 through setupEditor, and the back and save buttons call the
 * listener without a null check. Save passes the editor's current bitmap to onBitmapReady. Back
 * calls setProcessing(false). A third button cycles the editor's mode and shows the new mode in a
 * toast.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.base.BaseFragment;
import app.carousel.ScalableBitmapView;
import helper.ActivityHelper;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class StickerEditFragment extends BaseFragment {
    public BlurEraserFragment.ResultListener resultListener;
    public RelativeLayout relativeLayout;
    public ImageButton backButton, saveButton;
    public ImageView sourceImage;
    public Bitmap inputBitmap;
    public StickerView2 stickerSourceProvider;
    public ScalableBitmapView editorView;
    public ActivityHelper stickerAdapter;

    public StickerEditFragment() {
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.cnfragment_echo;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews(View view) {
        sourceImage = view.findViewById(R.id.imvSrc);
        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.btnSave);
        backButton.setOnClickListener(this::onBackClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
        if (inputBitmap != null) {
            sourceImage.setImageBitmap(inputBitmap);
        }

        relativeLayout = view.findViewById(R.id.layout);

        view.findViewById(R.id.button1).setOnClickListener(this::onModeButtonClicked);

        stickerAdapter = new ActivityHelper(getActivity());

        setupEditor();
    }

    public final void setupEditor() {
        // stickerSourceProvider is only assigned in setInput, so calling this before setInput
        // throws a NullPointerException.
        editorView = new ScalableBitmapView(getContext(), stickerSourceProvider.getSavedStickerBitmap(), stickerAdapter);
        // The target height leaves 112dp below the editor. For example, a 2340 px tall screen at
        // density 2.75 gives 112 × 2.75 = 308 px, so the target is 2340 − 308 = 2032 px, at full
        // screen width.
        editorView.setTargetSize(getResources().getDisplayMetrics().widthPixels,
                (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112, getResources().getDisplayMetrics())));
        relativeLayout.addView(editorView);
    }

    private void onBackClicked(View v) {
        cancelEdit();
    }

    private void onSaveClicked(View v) {
        // The result is whatever the editor view holds at the moment of the tap, including any
        // edits made in it.
        resultListener.onBitmapReady(editorView.getBitmap());
    }

    private void onModeButtonClicked(View v) {
        // This guard matters only if the button is tapped before setupEditor has run.
        if (editorView != null) {
            editorView.advanceMode();
            Toast.makeText(context, "mode : " + editorView.getMode(), Toast.LENGTH_SHORT).show();
        }
    }

    public void cancelEdit() {
        // Cancelling only clears the listener's processing flag. No bitmap is delivered.
        resultListener.setProcessing(false);
    }

    public void setResultListener(BlurEraserFragment.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Only the bitmap and the StickerView2 are stored. The bitmap is shown in imvSrc if this runs
     * before initViews.
     */
    public void setInput(Bitmap sourceBitmap, Matrix sourceMatrix, StickerView2 sourceRef) {
        this.inputBitmap = sourceBitmap;
        stickerSourceProvider = sourceRef;
    }
}
