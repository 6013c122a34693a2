/*
 * Loads a photo from the intent and either recolours painted hair or narrows a boxed body region,
 * then saves the result. onCreate decodes the photo and sets up one panel, and builds the canvas
 * view only after the container is laid out. In hair mode colouredBitmap is the whole photo
 * recoloured, which drawView reveals where painted; a new colour is drawn into that same bitmap so
 * drawView keeps its reference. In body mode slimBitmap is a mutable copy shown by cropView and
 * rebuilt from originalBitmap on each slider change. saveImage picks the result of the active
 * mode.
 */
package hair.color.editor.different.presenter.viewholder.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;

import java.util.ArrayList;

import adapter.ColorAdapter;
import app.blur.DrawView;
import app.model.LabeledFlag;
import color.dialog.ColorPickerDialogBuilder;
import color.dialog.ColorSelectedListener;
import effect.BeautyEffect;
import effect.EffectOption;
import f5.DisplayUtils;
import hair.color.editor.different.base.model.SaveAndShareActivity;
import imaging.ImageSaver;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import palette.ColorPalette;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import widget.CropView;

/**
 * The hair-colour and slim-body screen. Extras: path (a file path or a URI string of the photo),
 * orientationImage (the degrees the photo is turned by) and HairColor. With HairColor the user
 * paints over the hair and the painted area takes the chosen colour, keeping its light and shade;
 * without it a box marks the part of the body that the slider narrows. Save writes the photo and
 * opens SaveAndShareActivity; back discards. Callers start it for request 404 and read no result.
 */
public class SlimBodyActivity extends AppCompatActivity {

    /**
     * Never drawn into here, so every recolour and every slim amount starts again from it.
     */
    public Bitmap originalBitmap;
    public boolean hairColor;
    // Hair colour: the painted area of drawView shows colouredBitmap, the photo recoloured.
    public DrawView drawView;
    public Bitmap colouredBitmap;
    /**
     * In screen pixels; kept so it can be applied once drawView exists.
     */
    public int brushSize = 50;
    /**
     * Toggled by the eraser button even before the canvas exists; showCanvas passes the current
     * state to drawView.
     */
    public boolean eraser;
    // Where the photo lies in the canvas: view = photo * fitScale + (fitLeft, fitTop).
    public float fitScale = 1, fitLeft, fitTop;
    // Slim body: cropView marks the part and shows slimBitmap, the photo with that part narrowed.
    public CropView cropView;
    public Bitmap slimBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnactivity_slim_body);
        hairColor = getIntent().getBooleanExtra("HairColor", false);
        String path = getIntent().getStringExtra("path");
        int orientation = getIntent().getIntExtra("orientationImage", 0);
        originalBitmap = loadPhoto(path, orientation);
        // Finishing and returning here keeps the panels and canvas from ever working on a null
        // photo.
        if (originalBitmap == null) {
            Toast.makeText(this, R.string.slim_load_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.slim_txt_title)).setText(hairColor ? R.string.slim_title_hair : R.string.slim_title_body);
        findViewById(R.id.slim_btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.slim_btn_save).setOnClickListener(v -> saveImage());
        // The panel must come first: initHairPanel creates colouredBitmap and initSlimPanel
        // creates slimBitmap, both of which showCanvas hands to the canvas view.
        if (hairColor) {
            initHairPanel();
        } else {
            initSlimPanel();
        }
        final FrameLayout container = findViewById(R.id.slim_canvas_container);
        // The canvas is fitted to the container, so it is made once the container has its size.
        container.post(() -> showCanvas(container, path));
    }

    /** The photo at path turned by orientation degrees, within the app's max size; null if unreadable. */
    public Bitmap loadPhoto(String path, int orientation) {
        if (path == null) {
            return null;
        }
        int maxSize = DisplayUtils.getMaxSize(this, 1, 1500.0f);
        // A leading slash is taken as a file path; anything else, such as a content URI, is parsed
        // as a Uri.
        if (path.startsWith("/")) {
            return ImageSaver.decodeFromPath(path, orientation, maxSize);
        }
        return ImageSaver.decodeBitmap(this, Uri.parse(path), orientation, maxSize);
    }

    public void showCanvas(FrameLayout container, String path) {
        int width = container.getWidth();
        int height = container.getHeight();
        if (hairColor) {
            // Example: a 1080x1500 container and a 2000x1000 photo give scales 0.54 and 1.5, so
            // 0.54; the photo shows as 1080x540 with fitLeft 0 and fitTop (1500 - 540) / 2 = 480.
            fitScale = Math.min((float) width / originalBitmap.getWidth(), (float) height / originalBitmap.getHeight());
            fitLeft = (width - originalBitmap.getWidth() * fitScale) / 2f;
            fitTop = (height - originalBitmap.getHeight() * fitScale) / 2f;
            drawView = new DrawView(this, originalBitmap, colouredBitmap);
            // Mode 2 shows the coloured layer where the brush has painted.
            drawView.setMode(2);
            drawView.setScale(fitScale);
            drawView.setTranslate(fitLeft);
            drawView.setCavasMatrix(fitTop);
            drawView.setRestore(eraser);
            // Called after fitScale is set, so the stroke width is converted with the real fit
            // rather than the default 1.
            setBrushSize(brushSize);
            container.addView(drawView, new FrameLayout.LayoutParams(-1, -1));
        } else {
            // CropView gets the container size and slimBitmap, and sits centred at its own wrap
            // size.
            cropView = new CropView(this, path, width, height, slimBitmap, 0);
            container.addView(cropView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
    }

    public void initHairPanel() {
        findViewById(R.id.slim_hair_panel).setVisibility(View.VISIBLE);
        // Until a colour is picked the brush paints the palette's red.
        colouredBitmap = createColoredHair(originalBitmap, ColorPalette.COLORS[3]);
        ArrayList<LabeledFlag> items = new ArrayList<>();
        for (int color : ColorPalette.COLORS) {
            // The alpha byte is masked off for the label, so 0xFF336699 becomes "#336699".
            items.add(new LabeledFlag(String.format("#%06X", 0xFFFFFF & color), false));
        }
        // The picker entry goes after all palette entries; its click is handled through
        // setOnPickerClickListener below.
        items.add(new LabeledFlag(ColorAdapter.PICKER, false));
        ColorAdapter adapter = new ColorAdapter(items, this, position -> setHairColor(ColorPalette.COLORS[position]));
        adapter.setOnPickerClickListener(this::openColorPicker);
        // Position 3 matches the palette colour used to build colouredBitmap above.
        adapter.setSelectedPosition(3);
        RecyclerView colors = findViewById(R.id.slim_rcv_hair_color);
        colors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colors.setAdapter(adapter);
        ((SeekBar) findViewById(R.id.slim_seek_brush_size)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setBrushSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final Button eraserButton = findViewById(R.id.slim_btn_eraser);
        eraserButton.setOnClickListener(v -> {
            // The eraser takes the colour off where it was painted; the button then offers the brush.
            eraser = !eraser;
            eraserButton.setText(eraser ? R.string.tool_brush : R.string.tool_eraser);
            // drawView is null until the posted showCanvas runs; the eraser field keeps the state
            // until then.
            if (drawView != null) {
                drawView.setRestore(eraser);
            }
        });
        findViewById(R.id.slim_btn_undo).setOnClickListener(v -> {
            if (drawView != null) {
                drawView.undo();
            }
        });
    }

    /** size is on screen; the stroke is drawn on the photo, so it is scaled by the fit. */
    public void setBrushSize(int size) {
        // Slider progress 0 still gives a 1 pixel brush.
        brushSize = Math.max(1, size);
        if (drawView != null) {
            // Example: 50 screen pixels at fitScale 0.54 gives round(92.6) = 93 photo pixels, so
            // the stroke looks 50 pixels wide on screen.
            drawView.setStrokeWidth(Math.max(1, Math.round(brushSize / fitScale)));
        }
    }

    public void openColorPicker() {
        ColorPickerDialogBuilder
                .create(this)
                .setTitle(getString(R.string.tool_more_colors))
                .setInitialColor(-1)
                .setWheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .setDensity(12)
                .setPositiveButton(getString(R.string.tool_ok), new ColorSelectedListener() {
                    @Override
                    public void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        setHairColor(selectedColor);
                    }
                })
                .setNegativeButton(getString(R.string.tool_cancel), null)
                .build()
                .show();
    }

    /** The painted area takes the colour; each colour starts from the photo, so they do not stack. */
    public void setHairColor(int color) {
        Bitmap tinted = createColoredHair(originalBitmap, color);
        // Drawn into the existing colouredBitmap instead of replacing the field, because drawView
        // holds the bitmap it was given when created.
        new Canvas(colouredBitmap).drawBitmap(tinted, 0, 0, null);
        tinted.recycle();
        if (drawView != null) {
            drawView.invalidate();
        }
    }

    /**
     * The editor's hair-colour rule: the photo overlay-blended with a solid fill of the colour,
     * which keeps its light and shade, then brightened by 50. A new mutable bitmap.
     */
    public Bitmap createColoredHair(Bitmap photo, int color) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(photo);
        Bitmap fill = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(fill).drawColor(color);
        GPUImageOverlayBlendFilter filter = new GPUImageOverlayBlendFilter();
        filter.setBitmap(fill);
        gpuImage.setFilter(filter);
        // The filtered output is copied to a mutable ARGB_8888 bitmap before BeautyEffect gets it;
        // fill is recycled only here, after the filter that reads it has run.
        Bitmap blended = gpuImage.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true);
        fill.recycle();
        BeautyEffect beautyEffect = new BeautyEffect();
        beautyEffect.addOption(new EffectOption(50));
        return beautyEffect.apply(blended);
    }

    public void initSlimPanel() {
        findViewById(R.id.slim_body_panel).setVisibility(View.VISIBLE);
        // Mutable, so applySlim can draw each new result into it through a Canvas while cropView
        // keeps showing the same bitmap.
        slimBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        ((SeekBar) findViewById(R.id.slim_seek_amount)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applySlim(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Narrows the boxed part by percent (0..50) of its width; each value starts from the photo. */
    public void applySlim(int percent) {
        // Before the posted showCanvas has made cropView, slider changes do nothing.
        if (cropView == null) {
            return;
        }
        // narrow reads these edges as pixel positions in originalBitmap.
        Rect part = new Rect(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
        // Example: progress 30 passes 0.3, so the part keeps 70% of its width.
        Bitmap narrowed = narrow(originalBitmap, part, percent / 100f);
        new Canvas(slimBitmap).drawBitmap(narrowed, 0, 0, null);
        narrowed.recycle();
        cropView.invalidate();
    }

    /**
     * The rows of part squeezed towards its vertical centre line: the part's width shrinks by
     * amount, and the band of the same half-width beside it on each side (within the photo) is
     * stretched to close the gap. Everything else stays. A new bitmap.
     */
    public static Bitmap narrow(Bitmap source, Rect part, float amount) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] in = new int[width * height];
        source.getPixels(in, 0, width, 0, 0, width, height);
        // out starts as a copy so every pixel outside the changed band keeps its value, and
        // sampling always reads from in, never from pixels already moved.
        int[] out = in.clone();
        float centre = (part.left + part.right) / 2f;
        float half = (part.right - part.left) / 2f;
        float keep = 1 - amount;
        float inner = half * keep;
        // The band reaches at most one more half-width beyond the part, and no further than the
        // nearer photo edge; but it is never less than half, so near an edge the band can shrink
        // to nothing. Example: part 100..300 in a 1000-wide photo gives centre 200, half 100 and
        // outer 200.
        float outer = Math.max(half, Math.min(2 * half, Math.min(centre, width - centre)));
        // With amount above 0, inner is below half and half is at most outer, so outer - inner is
        // positive for the division below.
        if (half > 0 && amount > 0) {
            // Only the part's rows, clipped to the photo, change, but each whole row is scanned
            // because the band lies beside the part.
            for (int y = Math.max(0, part.top); y < Math.min(height, part.bottom); y++) {
                for (int x = 0; x < width; x++) {
                    // The +0.5 measures from the pixel centre; the -0.5 below turns the source
                    // position back into a pixel index.
                    float d = x + 0.5f - centre;
                    float distance = Math.abs(d);
                    float from;
                    if (distance <= inner) {
                        // Inside the shrunk part, pixels sample further out; with amount 0.3 (keep
                        // 0.7 and inner 70), distance 50 reads from about 71.4, and distance 70
                        // reads from 100, the part edge.
                        from = distance / keep;
                    } else if (distance < outer) {
                        // The band maps distance inner..outer onto half..outer, so it meets the
                        // part edge on one side and the unchanged pixels on the other; with the
                        // example numbers, distance 135 reads from 100 + 65 * 100 / 130 = 150.
                        from = half + (distance - inner) * (outer - half) / (outer - inner);
                    } else {
                        continue;
                    }
                    int sx = Math.round(centre + Math.signum(d) * from - 0.5f);
                    // The source column is clamped into the row, so a position past either photo
                    // edge repeats the edge pixel.
                    out[y * width + x] = in[y * width + Math.max(0, Math.min(width - 1, sx))];
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    /** Writes the edited photo to the app's folder and opens it in SaveAndShareActivity. */
    public void saveImage() {
        // In hair mode the result comes from drawView; in body mode slimBitmap already holds the
        // narrowed photo.
        Bitmap result = hairColor ? drawView.getOriginalBitmap() : slimBitmap;
        // A millisecond timestamp keeps names distinct between saves.
        String fileName = System.currentTimeMillis() + ".jpg";
        Uri uri = ImageSaver.saveImage(this, result, fileName, "/" + getString(R.string.directory), false);
        // A null Uri means the save failed; the screen stays open so the user can try again.
        if (uri == null) {
            Toast.makeText(this, R.string.slim_save_error, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, SaveAndShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHOOSE", uri.toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
