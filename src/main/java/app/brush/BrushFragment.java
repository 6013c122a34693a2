/*
 * Hosts a photo-painting screen: a BrushView draws over the supplied bitmap, and tabs switch it
 * between bitmap brushes, an eraser, solid strokes, shapes and blur. The host must hand over the
 * bitmap and an EditCallback through the setters, and gets the painted bitmap back on save.
 * onCreateView builds everything in a fixed order, because later steps read fields that earlier
 * steps fill. Each tab rebinds the two shared seek bars to that mode's listener pair and refills
 * the list with brush thumbnails or colour swatches. Brush bitmaps come from the "brushes" asset
 * folder, colours from a string-array resource, and the eraser size is kept in SharedPreferences.
 */
package app.brush;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;

import color.dialog.ColorPickerDialogBuilder;
import color.dialog.ColorSelectedListener;
import com.google.android.material.tabs.TabLayout;

import app.model.LabeledFlag;

import app.media.MediaHelper;

import hair.color.editor.different.reflection.pojo.CircleSizePaint;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import bitmap.BitmapLoader;

import adapter.ColorAdapter;

import f5.DisplayUtils;

import listener.ColorSelectListener;

import app.blur.BrushDefaults;
import app.blur.BrushView;
import app.blur.BrushAdapter;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * All fields are public, and most are filled during onCreateView, so they are only valid once the
 * view has been created.
 */
public class BrushFragment extends Fragment {

    public RelativeLayout brushesLayout;
    public TabLayout tabLayout;
    public RecyclerView brushList;
    public LinearLayout customBrushesLayout;
    public LinearLayout eraserLayout;
    public ImageButton backButton;
    public ImageButton saveButton;
    public FrameLayout headerFrame;
    public SeekBar sizeSeekBar;
    public SeekBar eraserSizeSeekBar;
    public SeekBar alphaSeekBar;
    public TextView eraserSizeText;
    public TextView alphaText;
    public TextView sizeText;
    /**
     * Sub-folder names under the "brushes" asset folder, filled by loadBrushItems; brush-list
     * positions index straight into this array.
     */
    public String[] brushFolders;
    public BrushView brushView;
    /**
     * Replaced in initBrushView by its screen-fitted copy, so after onCreateView it no longer
     * refers to the bitmap the host passed in.
     */
    public Bitmap sourceBitmap;

    public BrushAdapter brushAdapter;
    public ColorAdapter colorAdapter;

    /**
     * Holds one thumbnail item per brush folder, rebuilt on every loadBrushItems call.
     */
    public ArrayList<StickerGridItem> stickerItems;


    // Listener for BrushView
    public BrushView.OnBrushListener brushListener;

    // Listeners for SeekBars
    public SeekBar.OnSeekBarChangeListener brushSizeListener;
    public SeekBar.OnSeekBarChangeListener brushAlphaListener;
    public SeekBar.OnSeekBarChangeListener solidWidthListener;
    public SeekBar.OnSeekBarChangeListener solidAlphaListener;
    public SeekBar.OnSeekBarChangeListener shapeWidthListener;
    public SeekBar.OnSeekBarChangeListener shapeAlphaListener;
    public SeekBar.OnSeekBarChangeListener eraserWidthListener;
    public SeekBar.OnSeekBarChangeListener blurListener;

    public static void onColorPicked(int color) {

    }


    /**
     * The one Matrix instance given to brushView; updateMatrix resets and rebuilds this same
     * object instead of handing over a new one.
     */
    public Matrix brushMatrix = new Matrix();
    /**
     * Lets the global-layout listener compute the fit only on the first layout pass, even though
     * the listener is never removed.
     */
    public boolean firstLayout = true;
    /**
     * Size of the fitted bitmap, taken right after scaleToFit.
     */
    public int bitmapWidth, bitmapHeight;
    /**
     * Screen height minus the header, brush list and tab strip, measured once after the first
     * layout.
     */
    public int availableHeight;
    public float translateX, translateY;
    public float scale;
    public int screenWidth, screenHeight;

    /**
     * Colour swatches shown by colorAdapter; index 0 is the picker entry, so real colours start at
     * 1.
     */
    public List<LabeledFlag> colorItems;
    public ColorSelectListener colorSelectListener;
    /**
     * False when no brush folder yielded an item; the first tab is then removed and every tab
     * index shifts by one.
     */
    public boolean hasBrushes;
    public final int noColor = -1;

    /**
     * The arguments bundle stays empty; the bitmap and callback travel only through
     * setSourceBitmap and setCallback.
     */
    public static BrushFragment newInstance() {
        BrushFragment fragment = new BrushFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the view is created, because initBrushView reads this field straight
     * away.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    /**
     * Host-side hooks for the save and back buttons; onSave gets whatever bitmap brushView returns
     * from getSourceBitmap.
     */
    public interface EditCallback {
        void onSave(Bitmap finalBitmap);
        void onBack();
    }

    public EditCallback callback;

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    public BrushFragment() {
        // Required empty public constructor
    }

    /**
     * Icons applied when a tab is selected (tabColorsNormal) and when a tab is reselected or drawn
     * idle (tabColorsSelected), indexed by adjusted tab position.
     */
    public int[] tabColorsNormal = BrushDefaults.selectedIcons;
    public int[] tabColorsSelected = BrushDefaults.unselectedIcons;

    public int maxSize = 1000;
    public CircleSizePaint circleSizePaint;
    public ImageView circleImage;

    public int brushMode = 0;
    public boolean firstSizeChange = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ánh xạ các view

        View layoutBrush = inflater.inflate(R.layout.cnfragment_brushes, container, false);
        // Order matters: bindViews sets the screen size and creates colorItems, the listeners must
        // exist before brushView and colorAdapter take them, and loadColors, run by
        // initColorAdapter, calls brushView.setColor.
        bindViews(layoutBrush);
        initSeekBarListeners();
        initBrushView();
        initColorAdapter();
        initBrushList();
        bindButtons();
        // Starts in brush mode to match the first tab, which starts selected, so the brush-mode
        // listener pair goes onto the shared seek bars.
        brushView.setMode(1);
        sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
        alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);
        // Labels are set directly because the setProgress calls below come with fromUser false,
        // which every brush-mode listener ignores.
        sizeText.setText("" + brushView.getSizeBitmap());
        alphaText.setText("" + brushView.getAlphaPaint());
        sizeSeekBar.setProgress(brushView.getSizeBitmap());
        alphaSeekBar.setProgress(brushView.getAlphaPaint());

        return layoutBrush;
    }


    public final void bindButtons() {
        // Save action
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // callback must be set through setCallback before either button is pressed. onDetach
                // sets it back to null.
                Bitmap finalBitmap = brushView.getSourceBitmap();
                callback.onSave(finalBitmap);
            }
        });

        // Back action
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBack();
            }
        });
    }

    /**
     * Same effect as the back button, for a host that routes the system back key here.
     */
    public void onBackClicked() {
        callback.onBack();
    }

    /**
     * Builds the horizontal brush list from the asset folders, or, with none found, hides the
     * brush tab and moves to another.
     */
    public void initBrushList() {
        List<StickerGridItem> brushItems = loadBrushItems();
        hasBrushes = brushItems.size() > 0;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        brushList.setLayoutManager(layoutManager);
        brushList.setItemAnimator(new DefaultItemAnimator());

        if (hasBrushes) {
            brushAdapter = new BrushAdapter(brushItems, getContext(), R.layout.cnitem_brush);
            brushAdapter.setEditMode(false);
            brushAdapter.setOnItemClickListener((item, pos) -> loadBrushBitmaps(item, pos));
            brushList.setAdapter(brushAdapter);
            // Selects and loads the first folder's bitmaps, so brush mode has a brush before the
            // user taps one.
            initDefaultBrushes();
        } else {
            // After removing tab 0, index 1 holds what was tab 2; getAdjustedTabPosition maps it
            // back to 2, so the Solid mode is selected.
            tabLayout.removeTab(tabLayout.getTabAt(0)); // Xóa tab đầu tiên
            tabLayout.getTabAt(1).select(); // Chọn tab tiếp theo
        }
    }

    /**
     * Called when a thumbnail is tapped: loads every file in the folder at the same position and
     * hands the whole set to brushView.
     */
    private void loadBrushBitmaps(StickerGridItem selectedItem, int pos) {
        brushAdapter.setSelectedPosition(pos);
        List<Bitmap> bitmapList = new ArrayList<>();
        try {
            // pos is an adapter position used as an index into brushFolders, so both lists must
            // keep the same order.
            String[] bitmapNames = getActivity().getAssets().list("brushes/" + brushFolders[pos]);
            for (int i = 0; i < bitmapNames.length; i++) {
                StickerGridItem item = new StickerGridItem(-1, "brushes/" + brushFolders[pos] + "/" + bitmapNames[i]);
                bitmapList.add(BitmapLoader.loadFromAssets(getContext(), item.pathAssets, -1));
            }
            brushView.setBitmaps(bitmapList);
            // Brush size comes from the size bar as it now stands, not from the stored preference
            // that initDefaultBrushes uses.
            brushView.setSizeBitmap(sizeSeekBar.getProgress());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void initBrushView() {
        // Needs screenWidth and screenHeight, which bindViews fills, and a non-null sourceBitmap
        // from setSourceBitmap.
        sourceBitmap = MediaHelper.scaleToFit(sourceBitmap, screenWidth, screenHeight);
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();

        // brushListener must already exist here, so initSeekBarListeners runs first.
        brushView = new BrushView(getContext(), sourceBitmap);
        brushView.setOnBrushListener(brushListener);
        brushView.setMatrix(brushMatrix);
        brushesLayout.addView(brushView);
    }

    // Without brushes the first tab is removed, so tab positions are shifted by one
    public final int getAdjustedTabPosition(TabLayout.Tab tab) {
        // Example: without brushes, the Solid tab sits at position 1 and is reported as 2,
        // matching the switch cases in onTabSelected.
        return hasBrushes ? tab.getPosition() : tab.getPosition() + 1;
    }

    /**
     * Colours only a tab that has a custom view with an android.R.id.text1 child; any other tab is
     * left as it is.
     */
    public final void setTabTextColor(TabLayout.Tab tab, int color) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView tabText = (TextView) customView.findViewById(android.R.id.text1);
            if (tabText != null) {
                tabText.setTextColor(ContextCompat.getColor(getContext(), color));
            }
        }
    }


    /**
     * Creates the brush listener, the colour-selection listener and eight seek-bar listeners; the
     * tab handler later swaps them onto the shared size and alpha bars by mode.
     */
    public final void initSeekBarListeners() {
        brushListener = new BrushView.OnBrushListener() {
            @Override
            public void onBrushChanged() {
            }
        };

        // Picking a swatch shows the brush panels again and applies the colour parsed from that
        // swatch's label.
        colorSelectListener = new ColorSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                showBrushSettings();
                // The label must be a colour string that Color.parseColor accepts; position 0
                // holds the "colorPicker" entry.
                int color = Color.parseColor(colorItems.get(pos).getLabel());
                brushView.setColor(color);
            }
        };

        brushSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the setProgress calls made when switching tabs from
                // writing values back into brushView.
                if(fromUser) {
                    sizeText.setText("" + progress);
                    brushView.setSizeBitmap(progress);

                    circleSizePaint.setShow(true);
                    circleSizePaint.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               // The size-preview circle stays visible only while the thumb is being dragged.
               circleSizePaint.setShow(false);
            }
        };

        brushAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if(b){
                    // Scales the bar value to a 0-255 paint alpha: 100 gives 255, 40 gives 102.
                    float alpha = progress * 2.55f;
                    brushView.setAlphaPaint(alpha);
                    alphaText.setText("" + progress);

                    circleSizePaint.setShow(true);
                    // The preview circle takes the same alpha, truncated to an int.
                    circleSizePaint.setAlphaPaint((int)alpha);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        };

        // Solid mode uses the size bar for stroke width instead of bitmap size.
        solidWidthListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if(b) {
                    sizeText.setText("" + progress);
                    brushView.setStrokeWidthSolid(progress);

                    circleSizePaint.setShow(true);
                    circleSizePaint.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        };

        // Same scaling as brush alpha: progress times 2.55 goes to both brushView and the preview.
        solidAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if(b){
                    circleSizePaint.setShow(true);

                    float alpha = progress * 2.55f;
                    brushView.setAlphaPaint(alpha);
                    circleSizePaint.setAlphaPaint((int)alpha);
                    alphaText.setText("" + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        };

        // Shape mode uses the same stroke-width setter as solid mode.
        shapeWidthListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if(b){

                    sizeText.setText("" + progress);
                    brushView.setStrokeWidthSolid(progress);

                    circleSizePaint.setShow(true);
                    circleSizePaint.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        };

        shapeAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if(b){
                    circleSizePaint.setShow(true);
                    float alpha = progress * 2.55f;
                    brushView.setAlphaPaint(alpha);
                    alphaText.setText("" + progress);
                    circleSizePaint.setAlphaPaint((int)alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        };

        // Bound to the size bar in the blur tab, where it sets the solid stroke width.
        eraserWidthListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
              if(b) {
                  sizeText.setText("" + progress);
                  brushView.setStrokeWidthSolid(progress);
                  circleSizePaint.setShow(true);
                  circleSizePaint.setSize(progress);
              }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        };

        // In the blur tab the alpha bar sets the blur radius; the preview circle still shows
        // progress times 2.55 as alpha.
        blurListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if(b) {
                    circleSizePaint.setShow(true);
                    brushView.setBlurRadiusLight(progress);
                    alphaText.setText("" + progress);
                    circleSizePaint.setAlphaPaint((int)(progress * 2.55f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        };
    }

    /**
     * Shows the eraser panel with the stored eraser size and hides the brush list and brush
     * controls.
     */
    public void showEraserSettings() {
        eraserSizeText.setText(""+getBrushSize());
        // The eraser bar's listener has no fromUser check, so if this value differs from the bar's
        // current one it also sets the stroke width and saves it again.
        eraserSizeSeekBar.setProgress(getBrushSize());

        brushList.setVisibility(View.INVISIBLE);
        customBrushesLayout.setVisibility(View.INVISIBLE);
        eraserLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the brush panels and turns eraser mode off; the caller still has to pick the
     * drawing mode.
     */
    public void showBrushSettings() {
        brushList.setVisibility(View.VISIBLE);
        customBrushesLayout.setVisibility(View.VISIBLE);
        eraserLayout.setVisibility(View.INVISIBLE);
        brushView.setEraserMode(false);
    }

    /**
     * Opens a colour-wheel dialog; only the OK button changes the brush colour.
     */
    public void openColorPicker(){
        int initialColor = -1;
        ColorPickerDialogBuilder
                .create(getContext())
                .setTitle("Choose color")
                .setInitialColor(initialColor)
                .setWheelType(ColorPickerView.WHEEL_TYPE.FLOWER)

                .setDensity(12)
                .setOnColorChangedListener(selectedColor -> onColorPicked(selectedColor))
                .setPositiveButton("OK", new ColorSelectedListener() {
                    @Override
                    public void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Applies the chosen colour to whatever mode brushView is in.
                        brushView.setColor(selectedColor);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * The cast relies on loadColors returning colorItems, which bindViews creates as an ArrayList.
     */
    public final void initColorAdapter() {
        colorAdapter = new ColorAdapter(
                (ArrayList<LabeledFlag>) loadColors(),
                getContext(),
                colorSelectListener
        );
        // The picker entry opens the colour dialog instead of applying a swatch.
        colorAdapter.setOnPickerClickListener(() -> onAddColorClicked());
    }

    private void onAddColorClicked() {
        openColorPicker();
    }

    /**
     * Loads the first brush folder and applies stored sizes: the eraser size from "setting" as
     * stroke width and the "brush" width as bitmap size.
     */
    public final void initDefaultBrushes() {
        brushAdapter.setSelectedPosition(0);
        List<Bitmap> bitmapList = new ArrayList<>();
        try {
            String[] bitmapNames = getActivity().getAssets().list("brushes/" + brushFolders[0]);
            for (int i = 0; i < bitmapNames.length; i++) {
                StickerGridItem item = new StickerGridItem(-1, "brushes/" + brushFolders[0] + "/" + bitmapNames[i]);
                bitmapList.add(BitmapLoader.loadFromAssets(getContext(), item.pathAssets, -1));
            }
            brushView.setBitmaps(bitmapList);
            // Both stored values default to 50 when nothing has been saved.
            brushView.setStrokeWidth(getBrushSize());
            brushView.setSizeBitmap(getBrushWidth());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "width" key from the "brush" preferences; nothing in this class writes that key.
     */
    public final int getBrushWidth() {
        SharedPreferences brush = getContext().getSharedPreferences("brush", android.content.Context.MODE_PRIVATE);
        return brush.getInt("width",50);
    }

    /**
     * Eraser size, written by saveBrushSize whenever the eraser bar moves.
     */
    public final int getBrushSize() {
        SharedPreferences brush = getContext().getSharedPreferences("setting", android.content.Context.MODE_PRIVATE);
        return brush.getInt("size",50);
    }

    /**
     * Mode 0 is MODE_PRIVATE, the same file that getBrushSize reads.
     */
    public final void saveBrushSize(int size) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("setting", 0).edit();
        editor.putInt("size", size);
        editor.apply();
    }

    /**
     * Writes to its own "alpha" preferences file; nothing in this class reads it.
     */
    public final void saveAlpha(int alpha) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("alpha", 0).edit();
        editor.putInt("alpha", alpha);
        editor.apply();
    }

    /**
     * Builds one thumbnail per brush folder from the first file listed in that folder.
     */
    public final List<StickerGridItem> loadBrushItems() {
        stickerItems = new ArrayList<>();
        try {
            // A failure to list the root folder is swallowed and leaves the list empty, which
            // initBrushList treats as having no brushes.
            brushFolders = getActivity().getAssets().list("brushes");

            if (brushFolders != null && brushFolders.length > 0) {
                for (int i = 0; i < brushFolders.length; i++) {
                    try {
                        String[] fileNames = getActivity().getAssets().list("brushes/" + brushFolders[i]);
                        // An empty folder throws an index exception that this inner catch does not
                        // handle; the outer catch then ends the scan with the items collected so
                        // far.
                        StickerGridItem gridItem = new StickerGridItem(-1, "brushes/" + brushFolders[i] + "/" + fileNames[0]);
                        gridItem.setType(3);
                        stickerItems.add(gridItem);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return stickerItems;
    }

    /**
     * Appends one swatch per colour string, then puts the picker entry first, so a resource of n
     * colours gives n + 1 items.
     */
    public final List<LabeledFlag> loadColors() {

        String[] colors = getResources().getStringArray(R.array.list_colors);
        for (int i = 0; i < colors.length; i++) {
            colorItems.add(new LabeledFlag(colors[i], false));
        }
        colorItems.add(0,new LabeledFlag("colorPicker",false));
        if (colors.length > 0) {
            // The brush starts with the first resource colour, which is now at list index 1;
            // brushView must already exist.
            brushView.setColor(Color.parseColor(colors[0]));
        }
        return colorItems;
    }



    /**
     * Finds the views, reads the screen size, prepares the tab strip, and sets up the eraser bar
     * and the one-time layout measurement.
     */
    public void bindViews(View view) {
        brushesLayout = view.findViewById(R.id.linear_brushes);
        tabLayout = view.findViewById(R.id.tablayout_brushes);
        brushList = view.findViewById(R.id.listBrushes);
        customBrushesLayout = view.findViewById(R.id.custom_brushes);
        eraserLayout = view.findViewById(R.id.eraser_brushes);
        backButton = view.findViewById(R.id.btnBack_brush);
        headerFrame = view.findViewById(R.id.pip_header_cut);
        sizeSeekBar = view.findViewById(R.id.sizeBitmap);
        eraserSizeSeekBar = view.findViewById(R.id.sizeEraser);
        alphaSeekBar = view.findViewById(R.id.alphaBitmap);
        eraserSizeText = view.findViewById(R.id.txtEraser);
        alphaText = view.findViewById(R.id.txtAlpha);
        sizeText = view.findViewById(R.id.txtSizeBitmap);
        // Set before the eraser listener is attached below, so this setProgress does not trigger
        // it.
        eraserSizeText.setText(""+getBrushSize());
        eraserSizeSeekBar.setProgress(getBrushSize());
        saveButton =view.findViewById(R.id.btnSave_brush);
        // Full display size in pixels, used to fit the bitmap and later to centre it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        circleImage =  view.findViewById(R.id.imvCircle);
        // Created here because loadColors adds to it and runs later, from initColorAdapter.
        colorItems = new ArrayList<>();
        circleSizePaint = view.findViewById(R.id.circleSize);
        // The preview circle starts hidden and is shown only while a seek bar is being dragged.
        circleSizePaint.setShow(false);

        //Init tab layout
        DisplayUtils.setupTabs(tabLayout, getActivity());
        // Each case switches brushView's mode and, apart from the eraser case, rebinds the shared
        // seek bars and refreshes their labels from brushView.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both the icon and the switch use the adjusted position, so the arrays and cases
                // keep their meaning when the brush tab is removed.
                tab.setIcon(tabColorsNormal[getAdjustedTabPosition(tab)]);
                setTabTextColor(tab, R.color.blur_earser_title);
                switch (getAdjustedTabPosition(tab)) {
                    case 0: // Brush
                        showBrushSettings();
                        if (brushView != null) {
                            brushView.setEraserMode(false);
                        }
                        // brushAdapter exists only when brushes were found; without them this case
                        // is never reached, since adjusted positions start at 1.
                        brushList.setAdapter(brushAdapter);
                        brushView.setMode(1);
                        // Listener for Brush mode
                        sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);
                        // In brush mode only the size bar is moved; the alpha bar keeps its
                        // current position.
                        sizeSeekBar.setProgress(brushView.getSizeBitmap());
                        sizeText.setText("" + brushView.getSizeBitmap());
                        alphaText.setText("" + brushView.getAlphaPaint());
                        break;
                    // The eraser case leaves the shared bars alone, because the eraser has its own
                    // bar and panel.
                    case 1: // Eraser
                        showEraserSettings();
                        brushView.setEraserMode(true);
                        break;
                    // Solid, shape and blur modes all list colour swatches and read the solid
                    // stroke width as their size.
                    case 2: // Solid
                        showBrushSettings();
                        brushView.setMode(2);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        // Listener for Solid mode
                        sizeSeekBar.setOnSeekBarChangeListener(solidWidthListener);
                        alphaSeekBar.setOnSeekBarChangeListener(solidAlphaListener);
                        sizeText.setText("" + (int) brushView.getStrokeWidthSolid());
                        alphaText.setText("" + brushView.getAlphaPaint());
                        sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                    // Shape mode: the same layout as solid, with the shape listener pair.
                    case 3:
                        showBrushSettings();
                        brushView.setMode(3);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeSeekBar.setOnSeekBarChangeListener(shapeWidthListener);
                        alphaSeekBar.setOnSeekBarChangeListener(shapeAlphaListener);
                        sizeText.setText("" + (int) brushView.getStrokeWidthSolid());
                        alphaText.setText("" + brushView.getAlphaPaint());
                        sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                    // Blur mode: the size bar sets stroke width and the alpha bar sets blur
                    // radius.
                    case 4: // Blur
                        showBrushSettings();
                        brushView.setMode(4);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        // Rebinding before setProgress matters: the new listener sees fromUser
                        // false and ignores the programmatic change.
                        sizeSeekBar.setOnSeekBarChangeListener(eraserWidthListener);
                        alphaSeekBar.setOnSeekBarChangeListener(blurListener);
                        sizeText.setText("" + (int) brushView.getStrokeWidthSolid());
                        alphaText.setText("" + brushView.getAlphaPaint());
                        sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Takes the lowest adjusted position any tab can have: 0 with brushes, 1 without.
                int tabIndex = hasBrushes ? 0 : 1;
                if (getAdjustedTabPosition(tab) >= tabIndex) {
                    tab.setIcon(tabColorsSelected[getAdjustedTabPosition(tab)]);
                    setTabTextColor(tab, R.color.white);
                }
            }
        });
        BrushDefaults.applyTabIcons(tabColorsSelected, tabColorsNormal, tabLayout);
        // Tab 0 gets the selected-state icon and the others the idle icon, matching the brush tab
        // being selected first; the strip must already hold at least five tabs.
        tabLayout.getTabAt(0).setIcon(tabColorsNormal[0]);
        tabLayout.getTabAt(1).setIcon(tabColorsSelected[1]);
        tabLayout.getTabAt(2).setIcon(tabColorsSelected[2]);
        tabLayout.getTabAt(3).setIcon(tabColorsSelected[3]);
        tabLayout.getTabAt(4).setIcon(tabColorsSelected[4]);

        // Eraser size is saved and previewed while it changes
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Unlike the other bars this listener has no fromUser check, so programmatic
                // changes also update the stroke width, the stored size and the preview.
                eraserSizeText.setText(""+progress);
                brushView.setStrokeWidth(progress);
                // Saved on every step, so the next showEraserSettings or initDefaultBrushes picks
                // up the last value.
                saveBrushSize(progress);

                if (firstSizeChange) {
                    firstSizeChange = false;
                }

                // Full alpha, so the eraser preview does not carry over the brush transparency.
                circleSizePaint.setShow(true);
                circleSizePaint.setSize(progress);
                circleSizePaint.setAlphaPaint(255);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizePaint.setShow(false);
            }
        });

        // Calculate available height after header initialization
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measures once, after the header, list and tabs have real heights, which are zero
                // before the first layout.
                if (firstLayout) {
                    // Example: screen 1080x1920, header 150, list 200, tabs 120 gives 1450; a
                    // 1000x1600 bitmap then gets scale 0.90625 and translateX (1080 - 906.25) / 2
                    // = 86.875.
                    availableHeight = screenHeight - headerFrame.getHeight() - brushList.getHeight() - tabLayout.getHeight();
                    scale = (float) availableHeight / (float) bitmapHeight;
                    translateX = ((float) screenWidth - (float) bitmapWidth * scale) / 2;
                    // The same free height minus the bitmap height, halved, so a shorter bitmap is
                    // centred vertically without scaling.
                    translateY = (screenHeight - headerFrame.getHeight() - brushList.getHeight() - tabLayout.getHeight() - bitmapHeight) / 2.0f;
                    updateMatrix();
                    firstLayout = false;
                }
            }
        });
    }
    /**
     * Rebuilds the shared matrix from the values measured in onGlobalLayout.
     */
    public final void updateMatrix() {
        brushMatrix.reset();
        // A bitmap taller than the free area is scaled down and centred horizontally; otherwise it
        // keeps its size and is only moved down.
        if (bitmapHeight > availableHeight) {
            brushMatrix.postScale(scale, scale);
            brushMatrix.postTranslate(translateX, 0);
        } else {
            brushMatrix.postTranslate(0, translateY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored alpha to full opacity whenever the fragment is destroyed.
        saveAlpha(255);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null; // Cleanup callback
    }
}
