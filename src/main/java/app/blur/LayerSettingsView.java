/*
 * Builds a picture-in-picture image: a heavily downscaled copy of the photo stretched back to full
 * size makes a blurred background, and the photo itself is drawn smaller and centred on it inside
 * a white frame. The slider changes sizePercent live but re-renders the preview only when the
 * finger lifts. Apply renders again at full size for the callback.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.maskedit.MaskEditFragment;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * The picture-in-picture tool: the photo, framed and made smaller, over a blurred enlargement of
 * itself. The slider sets the inner picture's size (50..100 % of the photo). Apply hands the
 * result to the callback; cancel closes without a change.
 */
public class LayerSettingsView extends Fragment implements View.OnClickListener {

    /**
     * 75 % corresponds to slider progress 25, since progress is the percentage minus 50.
     */
    public static final int DEFAULT_SIZE = 75;

    public Bitmap sourceBitmap;
    public MaskEditFragment.EditCallback callback;
    public ImageView preview;
    public SeekBar sizeBar;
    public TextView sizeText;
    public int sizePercent = DEFAULT_SIZE;

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Before onCreateView the preview does not exist; the bitmap is only stored and gets drawn
        // when the view is created.
        if (preview != null) {
            updatePreview();
        }
    }

    public void setCallback(MaskEditFragment.EditCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cnfragment_pip, container, false);
        preview = root.findViewById(R.id.pip_preview);
        sizeBar = root.findViewById(R.id.seekbar_pip_size);
        sizeText = root.findViewById(R.id.tvPipSize);
        root.findViewById(R.id.button_apply_action).setOnClickListener(this);
        root.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        // Progress 0 means 50 %; the slider's max is set in the layout.
        sizeBar.setProgress(sizePercent - 50);
        sizeText.setText(String.valueOf(sizePercent));
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the number updates while dragging; the costly render waits for
                // onStopTrackingTouch.
                sizePercent = 50 + progress;
                sizeText.setText(String.valueOf(sizePercent));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updatePreview();
            }
        });
        updatePreview();
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_apply_action) {
            if (callback != null) {
                // The callback receives a new full-size render, not the preview bitmap. A null
                // source here would fail inside pictureInPicture.
                callback.onApply(pictureInPicture(sourceBitmap, sizePercent));
            }
        } else if (id == R.id.button_cancel_action) {
            if (callback != null) {
                callback.onFinish(false);
            }
        }
    }

    public void updatePreview() {
        if (sourceBitmap != null) {
            // Each update renders a full-size bitmap from the full source, the same work as apply.
            preview.setImageBitmap(pictureInPicture(sourceBitmap, sizePercent));
        }
    }

    /** The photo at sizePercent of its size, white-framed and centred on its own blurred copy. */
    public static Bitmap pictureInPicture(Bitmap source, int sizePercent) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The factor shrinks the long side to about 40 pixels, and is at least 2. For example,
        // 4000x3000 gives factor 100, a 40x30 copy, and a filtered stretch back to 4000x3000 that
        // reads as a blur.
        int factor = Math.max(2, Math.max(w, h) / 40);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / factor), Math.max(1, h / factor), true);
        Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(small, null, new RectF(0, 0, w, h), filter);
        // Out-of-range percentages are clamped to 0.5..1.
        float scale = Math.max(0.5f, Math.min(1f, sizePercent / 100f));
        float iw = w * scale, ih = h * scale;
        // The inner picture is centred. For example, w=4000 at 75 % gives iw=3000, left=500 and
        // right=3500.
        RectF inner = new RectF((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        // The frame is 1/60 of the short side, at least 1 pixel. For example, 3000/60 gives 50
        // pixels; at 100 % it falls outside the canvas and is not seen.
        float border = Math.max(1, Math.min(w, h) / 60f);
        Paint frame = new Paint();
        frame.setColor(Color.WHITE);
        // The white rectangle is drawn larger than the inner box, and the photo then covers its
        // middle, leaving only the border visible.
        canvas.drawRect(inner.left - border, inner.top - border, inner.right + border, inner.bottom + border, frame);
        canvas.drawBitmap(source, null, inner, filter);
        return out;
    }
}
