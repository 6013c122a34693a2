/*
 * Edits five colour adjustments of a photo and previews them live. The working Parameter is
 * changed by the slider, and savedParameter is the point cancel returns to. Every slider move
 * rewrites one field, rebuilds a single colour matrix (hue, then saturation, then contrast with
 * brightness and warmth) and redraws a downscaled preview. Apply renders the same matrix onto the
 * full-size photo and hands the result to OnResultListener. The view fields are null until
 * onCreateView runs, so update, setBitmap and showAdjustment only store state before then, and
 * onViewCreated draws it.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.photo.frame.collageFunction.helper.Parameter;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * The full adjustment panel: brightness, contrast, saturation, warmth and hue of a photo, each
 * -100..100 in a Parameter, with its own preview. Its buttons call the host's myClickHandler
 * (android:onClick), which hands them to myClickHandler here while the panel shows.
 */
public class FullFragment extends Fragment {
    /**
     * Longest side of the preview; the applied result is made at the photo's own size.
     */
    public static final int PREVIEW_SIZE = 1024;

    /**
     * previewSource is a cached, downscaled form of sourceBitmap; it is rebuilt lazily in
     * refreshPreview whenever it is null.
     */
    public Bitmap sourceBitmap, previewSource;
    public Parameter parameter = new Parameter();
    /**
     * The settings the panel was opened (or last applied) with; cancel returns to them.
     */
    public Parameter savedParameter = new Parameter();
    /**
     * The adjustment the slider moves: the id of its button.
     */
    public int currentAdjustment = R.id.full_brightness;
    public OnResultListener listener;
    public ImageView previewView;
    public TextView adjustmentLabel;
    public SeekBar valueSeekBar;

    public interface OnResultListener {
        void onApply(Bitmap bitmap, Parameter parameter);

        void onValueChanged(int value);

        void onCancel();
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Clearing the cache forces the next refresh to rescale from the new photo instead of
        // showing the old one.
        previewSource = null;
        refreshPreview();
    }

    /**
     * Opens the panel on bitmap with the given settings; cancel will return to them.
     */
    public void update(Bitmap bitmap, Parameter parameter) {
        // Both the working and the saved settings take the given values, so a cancel right after
        // opening returns to exactly these.
        this.parameter.set(parameter);
        savedParameter.set(parameter);
        setBitmap(bitmap);
        // This moves the slider and label to the new value of the adjustment already selected.
        showAdjustment(currentAdjustment);
    }

    /**
     * As update, starting again from the first adjustment.
     */
    public void applyEffect(Bitmap bitmap, Parameter parameter) {
        currentAdjustment = R.id.full_brightness;
        update(bitmap, parameter);
    }

    public boolean hasChanges() {
        return parameter.isParameterReallyChanged(savedParameter);
    }

    /**
     * Renders the photo with the current settings and hands both to the listener.
     */
    public void confirmChanges() {
        // The saved point moves before the listener runs, so a later cancel keeps the applied
        // values instead of undoing them.
        savedParameter.set(parameter);
        if (listener != null) {
            // The full-size source is rendered, not the preview. A new Parameter instance is
            // passed, so later slider moves here change the working object, not the one the
            // listener received.
            listener.onApply(render(sourceBitmap, parameter), new Parameter(parameter));
        }
    }

    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.full_ok) {
            confirmChanges();
        } else if (id == R.id.full_cancel) {
            // This restores the last saved settings, then resyncs the slider, label and preview to
            // them.
            parameter.set(savedParameter);
            showAdjustment(currentAdjustment);
            refreshPreview();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.full_reset) {
            // The reset applies to the adjustments only: the texture and overlay choices are read
            // first and written back, so whatever reset does to them is undone.
            int texture = parameter.selectedTextureIndex, overlay = parameter.selectedOverlayIndex;
            parameter.reset();
            parameter.selectedTextureIndex = texture;
            parameter.selectedOverlayIndex = overlay;
            showAdjustment(currentAdjustment);
            refreshPreview();
        } else if (id == R.id.full_brightness || id == R.id.full_contrast || id == R.id.full_saturation
                || id == R.id.full_warmth || id == R.id.full_hue) {
            showAdjustment(id);
        }
    }

    /**
     * Sets the adjustment of the current slider (value -100..100), redraws the preview and tells
     * the listener.
     */
    public void setAdjustmentValue(int value) {
        // An unknown id changes no field, but the label, preview and listener still update.
        if (currentAdjustment == R.id.full_brightness) {
            parameter.brightness = value;
        } else if (currentAdjustment == R.id.full_contrast) {
            parameter.contrast = value;
        } else if (currentAdjustment == R.id.full_saturation) {
            parameter.saturation = value;
        } else if (currentAdjustment == R.id.full_warmth) {
            parameter.warmth = value;
        } else if (currentAdjustment == R.id.full_hue) {
            parameter.hue = value;
        }
        updateLabel();
        refreshPreview();
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    public int getAdjustmentValue(int adjustment) {
        if (adjustment == R.id.full_contrast) {
            return parameter.contrast;
        } else if (adjustment == R.id.full_saturation) {
            return parameter.saturation;
        } else if (adjustment == R.id.full_warmth) {
            return parameter.warmth;
        } else if (adjustment == R.id.full_hue) {
            return parameter.hue;
        }
        // Any id other than the four above, including brightness, reads brightness.
        return parameter.brightness;
    }

    public void showAdjustment(int adjustment) {
        currentAdjustment = adjustment;
        if (valueSeekBar != null) {
            // Values -100..100 map to progress by adding 100. For example, contrast -30 gives
            // progress 70, and the listener subtracts 100 again.
            valueSeekBar.setProgress(getAdjustmentValue(adjustment) + 100);
        }
        updateLabel();
    }

    private void updateLabel() {
        // Before the view exists or after it is gone, there is no button to read, so the label is
        // left alone.
        if (adjustmentLabel == null || getView() == null) {
            return;
        }
        // The label is the current adjustment button's own text followed by its value; this relies
        // on each adjustment id being a TextView in the layout.
        TextView button = getView().findViewById(currentAdjustment);
        adjustmentLabel.setText(button.getText() + " " + getAdjustmentValue(currentAdjustment));
    }

    public void refreshPreview() {
        if (previewView == null || sourceBitmap == null) {
            return;
        }
        if (previewSource == null) {
            // The long side is scaled down to at most 1024. For example, 4000x3000 gives scale
            // 0.256 and a 1024x768 preview. Photos already within 1024 use the source itself.
            float scale = Math.min(1f, (float) PREVIEW_SIZE / Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight()));
            previewSource = scale < 1f ? Bitmap.createScaledBitmap(sourceBitmap,
                    Math.round(sourceBitmap.getWidth() * scale), Math.round(sourceBitmap.getHeight() * scale), true) : sourceBitmap;
        }
        // A new bitmap is rendered on every refresh; the slider calls this for each user move.
        previewView.setImageBitmap(render(previewSource, parameter));
    }

    /**
     * A new ARGB_8888 bitmap: source through the colour matrix of the adjustments.
     */
    public static Bitmap render(Bitmap source, Parameter parameter) {
        // The output has the source's size; the draw at 0,0 fills it exactly.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(adjustmentMatrix(parameter)));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Hue turns the colours around the grey axis, saturation scales their distance from grey,
     * contrast stretches around middle grey, brightness and warmth shift the channels (warmth red
     * up and blue down).
     */
    public static ColorMatrix adjustmentMatrix(Parameter parameter) {
        ColorMatrix matrix = new ColorMatrix();
        // postConcat applies each matrix after the ones before, so hue runs first. The factor 1.8
        // maps -100..100 to -180..180 degrees.
        matrix.postConcat(hueMatrix(parameter.hue * 1.8f));
        ColorMatrix saturation = new ColorMatrix();
        // Saturation -100 gives 0 (grey), 0 leaves colours as they are, and 100 gives 2 (doubled
        // distance from grey).
        saturation.setSaturation(1f + parameter.saturation / 100f);
        matrix.postConcat(saturation);
        float scale = 1f + parameter.contrast / 100f;
        // The shift keeps 128 fixed under the contrast scale, and brightness adds up to ±127.5.
        // For example, contrast 50 gives scale 1.5 and shift -64, so 128 maps to 128*1.5-64 = 128.
        float shift = 128f * (1f - scale) + parameter.brightness * 1.275f;
        // Warmth ±100 adds ±50 to red and takes the same amount from blue.
        float warm = parameter.warmth * 0.5f;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift + warm,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift - warm,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    private static ColorMatrix hueMatrix(float degrees) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // These are the grey-axis weights: a pixel whose channels are equal keeps its value at any
        // angle, and at 0 degrees the matrix is the identity.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + cos * (1 - lr) + sin * -lr, lg + cos * -lg + sin * -lg, lb + cos * -lb + sin * (1 - lb), 0, 0,
                lr + cos * -lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * -lb + sin * -0.283f, 0, 0,
                lr + cos * -lr + sin * -(1 - lr), lg + cos * -lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (savedState != null) {
            // The working settings saved in onSaveInstanceState come back as both the working and
            // the saved values, so the pre-rotation saved point is not kept.
            Parameter saved = savedState.getParcelable(getString(R.string.effect_parameter_bundle_name));
            if (saved != null) {
                parameter.set(saved);
                savedParameter.set(saved);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.cnfragment_full, container, false);
        previewView = view.findViewById(R.id.full_preview);
        adjustmentLabel = view.findViewById(R.id.full_label);
        valueSeekBar = view.findViewById(R.id.full_seekbar);
        // Only user moves are acted on. Without the fromUser check, setProgress in showAdjustment
        // would feed back into setAdjustmentValue and notify the listener on every switch of
        // adjustment.
        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setAdjustmentValue(progress - 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // The view fields now exist, so state stored by an earlier update or by onCreate is drawn
        // for the first time here.
        showAdjustment(currentAdjustment);
        refreshPreview();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This stores the working settings, including unapplied slider moves.
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), parameter);
        super.onSaveInstanceState(outState);
    }
}
