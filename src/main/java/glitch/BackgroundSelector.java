/*
 * Previews and applies a channel-split glitch of sourceBitmap. onCreateView wires the slider and
 * the apply, cancel and shuffle buttons, then renders a first preview. The slider updates strength
 * and its label live but re-renders only when the thumb is released, since each render allocates
 * several full-size bitmaps. Apply renders again with the same strength and seed, so the result
 * matches the preview, and hands it to onApply. Cancel reports onFinish(false), closeOptions
 * reports onFinish(true), and shuffle bumps the seed to pick another band layout.
 */
package glitch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Random;

import app.maskedit.MaskEditFragment;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * The glitch tool: the photo with its red and blue channels pulled apart sideways and bands of it
 * shifted, both by the strength slider. Apply hands the result to the listener; cancel or back
 * closes without a change.
 */
public class BackgroundSelector extends Fragment implements View.OnClickListener {

    /**
     * Starting slider value and initial strength.
     */
    public static final int DEFAULT_STRENGTH = 30;

    public Bitmap sourceBitmap;
    public MaskEditFragment.EditCallback listener;
    public ImageView preview;
    public SeekBar strengthBar;
    public TextView strengthText;
    public int strength = DEFAULT_STRENGTH;
    /**
     * Seed of the band layout; the same seed and strength always give the same output.
     */
    public long seed = 1;

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Before the view exists there is no preview; onCreateView renders one then.
        if (preview != null) {
            updatePreview();
        }
    }

    public void setListener(MaskEditFragment.EditCallback listener) {
        this.listener = listener;
    }

    /** Back pressed: close without applying. */
    public void closeOptions() {
        if (listener != null) {
            listener.onFinish(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cnfragment_glitch, container, false);
        preview = root.findViewById(R.id.glitch_preview);
        strengthBar = root.findViewById(R.id.seekbar_glitch);
        strengthText = root.findViewById(R.id.tvGlitchValue);
        root.findViewById(R.id.button_apply_action).setOnClickListener(this);
        root.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        root.findViewById(R.id.btnGlitchShuffle).setOnClickListener(this);
        // The listener is attached only afterwards, so this sets no strength through it; the label
        // is set by hand next.
        strengthBar.setProgress(strength);
        strengthText.setText(String.valueOf(strength));
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strength = progress;
                strengthText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Renders on release only, not on every progress tick.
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
            if (listener != null) {
                // A fresh render rather than the preview's bitmap; sourceBitmap must be set before
                // apply.
                listener.onApply(glitch(sourceBitmap, strength, seed));
            }
        } else if (id == R.id.button_cancel_action) {
            if (listener != null) {
                listener.onFinish(false);
            }
        } else if (id == R.id.btnGlitchShuffle) {
            // A new seed changes only the band positions and offsets; the channel shift depends on
            // strength alone.
            seed++;
            updatePreview();
        }
    }

    public void updatePreview() {
        // Nothing is shown until a source bitmap is set.
        if (sourceBitmap != null) {
            preview.setImageBitmap(glitch(sourceBitmap, strength, seed));
        }
    }

    /**
     * The glitched copy: strength 0..100 moves the red channel left and the blue channel right by
     * up to a twentieth of the width, and shifts up to 12 random bands sideways by as much; the
     * seed picks the bands.
     */
    public static Bitmap glitch(Bitmap source, int strength, long seed) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // A black base, so ADD of the three tinted copies sums back to the source colours where
        // they are not shifted.
        canvas.drawColor(Color.BLACK);
        // Width 1000 and strength 50 give a shift of 1000 / 20 × 0.5 = 25 px.
        float shift = w / 20f * strength / 100f;
        Paint add = new Paint();
        add.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        int[] channels = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
        float[] offsets = {-shift, 0, shift};
        for (int c = 0; c < 3; c++) {
            Bitmap channel = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas cc = new Canvas(channel);
            cc.drawBitmap(source, 0, 0, null);
            // MULTIPLY by each opaque tint keeps only that tint's channel of the source.
            cc.drawColor(channels[c], PorterDuff.Mode.MULTIPLY);
            // The first copy is drawn shift px left, the second in place and the third shift px
            // right; ADD sums them, so where they overlap the full colour returns and the edges
            // fringe.
            canvas.drawBitmap(channel, offsets[c], 0, add);
            channel.recycle();
        }
        // Strength 0 also makes the shift 0, so the output is just the recombined source with no
        // bands.
        if (strength > 0) {
            Random random = new Random(seed);
            // Bands copy from a snapshot, so a band never reads pixels that an earlier band
            // already moved.
            Bitmap copy = out.copy(Bitmap.Config.ARGB_8888, false);
            // Integer maths: strength 50 gives 1 + 550 / 100 = 6 bands, 100 gives 12, and 1 to 9
            // give 1.
            int bands = 1 + strength * 11 / 100;
            for (int i = 0; i < bands; i++) {
                int top = random.nextInt(h);
                // Band height is 1 to h/10 rows, clipped at the bottom edge; h/10 is held at 1 or
                // more so nextInt gets a positive bound on short images.
                int bottom = Math.min(h, top + 1 + random.nextInt(Math.max(1, h / 10)));
                // A sideways offset in -2·shift to 2·shift; with shift 25, up to ±50 px.
                int dx = Math.round((random.nextFloat() * 2 - 1) * shift * 2);
                Rect band = new Rect(0, top, w, bottom);
                // The full-width band is redrawn dx px over: the part pushed past the edge is
                // lost, and the uncovered gap keeps the unshifted pixels already in out.
                canvas.drawBitmap(copy, band, new Rect(dx, top, w + dx, bottom), null);
            }
            copy.recycle();
        }
        return out;
    }
}
