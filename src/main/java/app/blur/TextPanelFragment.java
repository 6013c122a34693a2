/*
 * Runs a text sticker editor: an edit text plus a tool bar that switches between the soft
 * keyboard, a font grid, a text color grid and a background color grid, with two opacity seek bars
 * and an alignment toggle. Every edit is written both to the edit text, for live preview, and to a
 * private TextData copy held in textData, which onCreateView builds from the "text_data" argument
 * or from defaults. showPanel and updateToolIcons share the mode numbers 0 to 3 kept in the mode
 * fields. When OK is pressed with real text, the TextData is passed to the TextListener set
 * through setTextListener, so that listener should be set before the user can press OK.
 */
package app.blur;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import adapters.ColorGridAdapter;
import typefaces.FontLoader;
import b7.ActivityNavigator;

import com.photo.frame.collageFunction.textsticker.MyPaint;

import hair.color.editor.different.frames.TextStickerEditText;
import hair.color.editor.different.frames.motion.configs.TextData;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

import java.io.IOException;
import java.util.ArrayList;

public class TextPanelFragment extends Fragment {
    /**
     * Mode numbers 0 keyboard, 1 font, 2 color and 3 background color are the values showPanel,
     * selectTool and updateToolIcons switch on, and the indexes used in tabViews.
     */
    public final int colorMode = 2;
    public View colorContainer;
    public GridView colorGrid;
    public final int fontMode = 1;
    public GridView fontGrid;
    public final int keyboardMode = 0;
    public final int bgColorMode = 3;
    public View bgColorContainer;
    public GridView bgColorGrid;
    public TextData textData;
    public TextStickerEditText editText;
    public Activity activity;
    public ImageView keyboardButton;
    public ImageView fontButton;
    public ImageView colorButton;
    public ImageView bgColorButton;
    public ImageView alignButton;
    public ImageView okButton;
    /**
     * Alignment index 0 left, 1 center, 2 right; setAlignment stores it and the align button
     * cycles it.
     */
    public int alignment = 0;
    public TextListener textListener;
    public View.OnClickListener clickListener = new ToolClickListener();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    public FontAdapter fontAdapter;
    public String[] fontNames;
    /**
     * Holds the four tool buttons in mode order, filled in onCreateView.
     */
    public View[] tabViews = new View[4];
    /**
     * Unselected align icon for the current alignment, so updateToolIcons can redraw the align
     * button without losing which alignment is shown.
     */
    public int alignIconRes = R.drawable.cnic_paragraph;

    /**
     * Shows the selected icon only for the tool of mode n and the plain icon for the others; for
     * mode 3 every button, background color included, gets its plain icon, and any other n changes
     * nothing.
     */
    public final void updateToolIcons(int n) {
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    if (n == 3) {
                        this.keyboardButton.setImageResource(R.drawable.cnic_keyboard);
                        this.fontButton.setImageResource(R.drawable.cnic_font);
                        this.colorButton.setImageResource(R.drawable.cnic_color);
                        this.bgColorButton.setImageResource(R.drawable.cnic_text_bg_color);
                        this.alignButton.setImageResource(this.alignIconRes);
                    }
                } else {
                    this.keyboardButton.setImageResource(R.drawable.cnic_keyboard);
                    this.fontButton.setImageResource(R.drawable.cnic_font);
                    this.colorButton.setImageResource(R.drawable.cnic_color_sel);
                    this.bgColorButton.setImageResource(R.drawable.cnic_text_bg_color);
                    this.alignButton.setImageResource(this.alignIconRes);
                }
            } else {
                this.keyboardButton.setImageResource(R.drawable.cnic_keyboard);
                this.fontButton.setImageResource(R.drawable.cnic_font_sel);
                this.colorButton.setImageResource(R.drawable.cnic_color);
                this.bgColorButton.setImageResource(R.drawable.cnic_text_bg_color);
                this.alignButton.setImageResource(this.alignIconRes);
            }
        } else {
            this.keyboardButton.setImageResource(R.drawable.cnic_keybroad_sel);
            this.fontButton.setImageResource(R.drawable.cnic_font);
            this.colorButton.setImageResource(R.drawable.cnic_color);
            this.bgColorButton.setImageResource(R.drawable.cnic_text_bg_color);
            this.alignButton.setImageResource(this.alignIconRes);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes back to the edit text on each resume so typing continues without a tap.
        this.editText.requestFocus();
    }

    /**
     * Maps the index to a Paint.Align, a Gravity value (3 left, 17 center, 5 right) and an icon
     * pair; any index other than 1 or 2 falls back to left. The selected icon goes on the align
     * button now, while the unselected one is kept in alignIconRes for later redraws. The other
     * four buttons are reset to their plain icons.
     */
    public void setAlignment(int n) {
        Paint.Align align;
        this.alignment = n;
        Paint.Align align2 = align = Paint.Align.LEFT;
        int n2 = 3;
        int n3 = R.drawable.cnic_paragraph_left_sel;
        int n4 = R.drawable.cnic_paragraph_left;
        if (n == 1) {
            align2 = Paint.Align.CENTER;
            n2 = 17;
            n3 = R.drawable.cnic_paragraph_center_sel;
            n4 = R.drawable.cnic_paragraph_center;
        }
        align = align2;
        int n5 = n2;
        if (n == 2) {
            align = Paint.Align.RIGHT;
            n5 = 5;
            n3 = R.drawable.cnic_paragraph_right_sel;
            n4 = R.drawable.cnic_paragraph_right;
        }
        this.alignIconRes = n4;
        // Edit text gravity and the TextData paint alignment are set together so the preview
        // matches how the sticker is drawn.
        this.editText.setGravity(n5);
        this.textData.textPaint.setTextAlign(align);
        this.alignButton.setImageResource(n3);
        this.keyboardButton.setImageResource(R.drawable.cnic_keyboard);
        this.fontButton.setImageResource(R.drawable.cnic_font);
        this.colorButton.setImageResource(R.drawable.cnic_color);
        this.bgColorButton.setImageResource(R.drawable.cnic_text_bg_color);
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    public void selectTool(int n) {
        this.updateToolIcons(n);
    }

    /**
     * Shows at most one of the font grid, color container and background color container; mode 0
     * hides all three to leave room for the keyboard. Icons are then updated through selectTool,
     * and values outside 0 to 3 change nothing.
     */
    public void showPanel(int n) {
        if (n == 0) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.GONE);
            this.bgColorContainer.setVisibility(View.GONE);
            this.selectTool(0);
        } else if (n == 1) {
            this.fontGrid.setVisibility(View.VISIBLE);
            this.colorContainer.setVisibility(View.GONE);
            this.bgColorContainer.setVisibility(View.GONE);
            this.selectTool(1);
        } else if (n == 2) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.VISIBLE);
            this.bgColorContainer.setVisibility(View.GONE);
            this.selectTool(2);
        } else if (n == 3) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.GONE);
            this.bgColorContainer.setVisibility(View.VISIBLE);
            this.selectTool(3);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Only when isVisible() holds: the keyboard is forced up first, then requested for the edit text
        // itself so input goes to it.
        if (this.isVisible()) {
            InputMethodManager inputMethodManager = (InputMethodManager)this.activity.getSystemService("input_method");
            inputMethodManager.toggleSoftInput(2, 1);
            inputMethodManager = (InputMethodManager)this.getActivity().getSystemService("input_method");
            inputMethodManager.showSoftInput(this.editText, 1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Views are looked up first, then TextData is loaded so the edit text and seek bars can
        // reflect it, then the grids and listeners are wired.
        View view = layoutInflater.inflate(R.layout.cnfragment_canvas_texview, viewGroup, false);
        this.activity = this.getActivity();
        SeekBar textOpacityBar = (SeekBar)view.findViewById(R.id.seekbar_text_color_opacity);
        textOpacityBar.setOnSeekBarChangeListener(this.seekBarListener);
        SeekBar bgOpacityBar = (SeekBar)view.findViewById(R.id.seekbar_text_background_color_opacity);
        bgOpacityBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.keyboardButton = (ImageView)view.findViewById(R.id.text_lib_keyboard);
        this.fontButton = (ImageView)view.findViewById(R.id.text_lib_font);
        this.colorButton = (ImageView)view.findViewById(R.id.text_lib_color);
        this.bgColorButton = (ImageView)view.findViewById(R.id.text_lib_bg_color);
        this.alignButton = (ImageView)view.findViewById(R.id.text_lib_align);
        this.okButton = (ImageView)view.findViewById(R.id.text_lib_ok);
        // Filled in the same order as the mode numbers.
        this.tabViews[0] = this.keyboardButton;
        this.tabViews[1] = this.fontButton;
        this.tabViews[2] = this.colorButton;
        this.tabViews[3] = this.bgColorButton;
        this.keyboardButton.setOnClickListener(this.clickListener);
        this.fontButton.setOnClickListener(this.clickListener);
        this.colorButton.setOnClickListener(this.clickListener);
        this.bgColorButton.setOnClickListener(this.clickListener);
        this.alignButton.setOnClickListener(this.clickListener);
        this.okButton.setOnClickListener(this.clickListener);
        this.editText = (TextStickerEditText)view.findViewById(R.id.text_lib_edittext);
        // No suggestions, filter text variation
        this.editText.setInputType(0x80000 | this.editText.getInputType() | 0xb0);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // With no stored TextData, a default one is built at the resource font size and
            // centred horizontally on screen, a third of the way down.
            TextData savedData = (TextData)arguments.getSerializable("text_data");
            if (savedData == null) {
                TextData defaultData = new TextData(this.activity.getResources().getDimension(R.dimen.myFontSize));
                float f = this.getResources().getDisplayMetrics().widthPixels;
                float f2 = this.getResources().getDisplayMetrics().heightPixels;
                Rect rect = new Rect();
                // Measures the 12 characters of the placeholder to centre it; for a 1080 px wide
                // screen and a 301 px wide text, x is 540 - 301/2 = 540 - 150 = 390 (integer
                // halving), and y on a 1920 px high screen is 640.
                defaultData.textPaint.getTextBounds("Preview Text", 0, 12, rect);
                defaultData.xPos = f / 2.0f - (float)(rect.width() / 2);
                defaultData.yPos = f2 / 3.0f;
                this.editText.setText("");
                this.textData = new TextData();
                this.textData.set(defaultData);
            } else {
                // Edits go to a fresh TextData filled by set(), not to the object read from the
                // arguments.
                this.textData = new TextData();
                this.textData.set(savedData);
                // The placeholder is not put into the box as typed text.
                if (!this.textData.message.equals("Preview Text")) {
                    this.editText.setText(this.textData.message, TextView.BufferType.EDITABLE);
                }
                // Restores the stored alignment, color, font, opacities and background so the
                // controls start where the sticker was left.
                this.setAlignment(MyPaint.alignValue(this.textData.textPaint));
                this.editText.setTextColor(this.textData.textPaint.getColor());
                this.editText.setText(this.textData.message);
                if (this.textData.getFontPath() != null) {
                    // The font path is applied to the TextData again with the activity, and the
                    // edit text only gets the typeface when FontLoader returns one.
                    this.textData.setTextFont(this.textData.getFontPath(), this.activity);
                    Typeface typeface = FontLoader.loadTypeface(this.activity, this.textData.getFontPath());
                    if (typeface != null) {
                        this.editText.setTypeface(typeface);
                    }
                }
                bgOpacityBar.setProgress(this.textData.getBackgroundAlpha());
                textOpacityBar.setProgress(this.textData.textPaint.getAlpha());
                this.editText.setBackgroundColor(this.textData.getBackgroundColorFinal());
            }
        }
        this.colorContainer = view.findViewById(R.id.gridViewColorContainer);
        this.bgColorContainer = view.findViewById(R.id.gridViewBackgroundColorContainer);
        this.fontGrid = (GridView)view.findViewById(R.id.gridview_font);
        try {
            // Font file names come from the "font_text" assets folder; the same names, with that
            // folder prefix, are later used as font paths.
            this.fontNames = this.getActivity().getAssets().list("font_text");
        }
        catch (IOException iOException) {
            // On failure a toast is shown, and fontNames stays as it was when the adapter is
            // built.
            iOException.printStackTrace();
            ActivityNavigator.showToast(this.getContext(), "Kh\u00f4ng load \u0111\u01b0\u1ee3c fonts");
        }
        this.fontAdapter = new FontAdapter(this.activity, R.layout.cnitem_row_text_sticker, this.fontNames);
        this.fontGrid.setAdapter(this.fontAdapter);
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int n, long l) {
                // The tapped position indexes fontNames, so the grid order must match that array;
                // a null typeface leaves the preview font as it is, but the path is still stored
                // in textData.
                Typeface typeface = FontLoader.loadTypeface(TextPanelFragment.this.activity, "font_text/" + TextPanelFragment.this.fontNames[n]);
                if (typeface != null) {
                    TextPanelFragment.this.editText.setTypeface(typeface);
                }
                TextPanelFragment.this.textData.setTextFont("font_text/" + TextPanelFragment.this.fontNames[n], TextPanelFragment.this.activity);
            }
        });
        final RelativeLayout containerLayout = (RelativeLayout)view.findViewById(R.id.text_lib_container);
        final RelativeLayout mainLayout = (RelativeLayout)view.findViewById(R.id.text_lib_main_layout);
        // Resize the container to the height hidden by the soft keyboard
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                // The gap is the layout height minus the visible frame height, which is taken as
                // the keyboard height; e.g. 1800 - 1100 = 700 > 150, so the container becomes 700
                // px high. Gaps of 150 px or less are ignored, and the height is only changed when
                // it differs, which avoids repeated relayouts from this listener.
                int n = mainLayout.getHeight();
                Rect rect = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(rect);
                if ((n -= rect.bottom - rect.top) > 150 && containerLayout.getLayoutParams().height != n) {
                    containerLayout.getLayoutParams().height = n;
                    containerLayout.requestLayout();
                }
            }
        });
        this.editText.requestFocus();
        this.editText.addTextChangedListener(new TextChangeWatcher());
        this.editText.setFocusableInTouchMode(true);
        this.editText.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View touchedView, MotionEvent motionEvent) {
                // Action 1 is ACTION_UP: a tap on the text closes any open grid and selects the
                // keyboard tool. Returning false lets the edit text still handle the touch and
                // move the cursor.
                if (1 == motionEvent.getAction()) {
                    TextPanelFragment.this.showPanel(0);
                }
                return false;
            }
        });
        ((InputMethodManager)this.activity.getSystemService("input_method")).showSoftInput(this.editText, 0);
        this.bgColorGrid = (GridView)view.findViewById(R.id.gridViewBackgroundColor);
        // Background swatches take their values from the grid items, which the adapter builds from
        // TextData.bgColorSentinel.
        this.bgColorGrid.setAdapter(new ColorGridAdapter(this.activity, TextData.bgColorSentinel));
        this.bgColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int n, long l) {
                TextPanelFragment.this.textData.setBackgroundColor((Integer)TextPanelFragment.this.bgColorGrid.getItemAtPosition(n));
                // The edit text shows getBackgroundColorFinal(), the color after the background
                // alpha is applied, not the raw swatch color.
                TextPanelFragment.this.editText.setBackgroundColor(TextPanelFragment.this.textData.getBackgroundColorFinal());
            }
        });
        this.colorGrid = (GridView)view.findViewById(R.id.gridViewColor);
        this.colorGrid.setAdapter(new ColorGridAdapter(this.activity, -1));
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int n, long l) {
                // setTextColor on TextData returns the color the edit text should show, so the
                // preview follows whatever that method keeps of the paint.
                TextPanelFragment.this.editText.setTextColor(TextPanelFragment.this.textData.setTextColor(((Integer)TextPanelFragment.this.colorGrid.getItemAtPosition(n)).intValue()));
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Each cached Typeface slot is cleared and then the list is dropped before the view goes
        // away, so the adapter no longer holds the fonts.
        FontAdapter fontAdapter = this.fontAdapter;
        if (fontAdapter != null) {
            ArrayList<Typeface> arrayList = fontAdapter.fonts;
            if (arrayList != null) {
                int n = arrayList.size();
                for (int i = 0; i < n; ++i) {
                    this.fontAdapter.fonts.set(i, null);
                }
            }
            this.fontAdapter.fonts = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Receives the edited TextData when OK is pressed with text other than the placeholder.
     */
    public interface TextListener {
        void onTextReady(TextData textData);
    }

    /**
     * Shared by both opacity bars and told apart by view id; a value outside 0 to 255 is ignored.
     */
    public class SeekBarListener
    implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int n, boolean bl) {
            int n2 = seekBar.getId();
            if (n2 == R.id.seekbar_text_color_opacity) {
                if (n >= 0 && n <= 255) {
                    // Text alpha lives in the paint color, so the edit text is recolored from the
                    // paint to show it.
                    TextPanelFragment.this.textData.textPaint.setAlpha(n);
                    TextPanelFragment.this.editText.setTextColor(TextPanelFragment.this.textData.textPaint.getColor());
                }
            } else if (n2 == R.id.seekbar_text_background_color_opacity && n >= 0 && n <= 255) {
                // Background alpha is stored apart from the background color and combined with it
                // in getBackgroundColorFinal().
                TextPanelFragment.this.textData.setBackgroundAlpha(n);
                TextPanelFragment.this.editText.setBackgroundColor(TextPanelFragment.this.textData.getBackgroundColorFinal());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Only onTextChanged does work; the other two callbacks are empty.
     */
    public class TextChangeWatcher
    implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
            // Empty input is stored as the "Preview Text" placeholder, so textData.message is
            // never empty after an edit and OK can tell that nothing was typed.
            String message = charSequence.toString().compareToIgnoreCase("") != 0 ? charSequence.toString() : "Preview Text";
            TextPanelFragment.this.textData.message = message;
        }
    }

    public class ToolClickListener
    implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int n = view.getId();
            // Number of alignments the align button cycles through.
            final int n2 = 3;
            if (n == R.id.text_lib_font) {
                // The keyboard is hidden before a grid is shown so the grid is not covered.
                ActivityNavigator.hideKeyboard(TextPanelFragment.this.getActivity());
                TextPanelFragment.this.showPanel(1);
            } else if (n == R.id.text_lib_keyboard) {
                TextPanelFragment.this.showPanel(0);
                ((InputMethodManager)TextPanelFragment.this.activity.getSystemService("input_method")).toggleSoftInput(2, 1);
            } else if (n == R.id.text_lib_color) {
                ((InputMethodManager)TextPanelFragment.this.activity.getSystemService("input_method"))
                        .hideSoftInputFromWindow(TextPanelFragment.this.editText.getWindowToken(), 0);
                TextPanelFragment.this.showPanel(2);
            } else if (n == R.id.text_lib_bg_color) {
                ((InputMethodManager)TextPanelFragment.this.activity.getSystemService("input_method"))
                        .hideSoftInputFromWindow(TextPanelFragment.this.editText.getWindowToken(), 0);
                TextPanelFragment.this.showPanel(3);
            } else if (n == R.id.text_lib_align) {
                TextPanelFragment fragment = TextPanelFragment.this;
                // Steps 0 to 1 to 2 and back to 0; for example an alignment of 2 becomes 3 % 3 =
                // 0, left.
                fragment.setAlignment(++fragment.alignment % n2);
            } else if (n == R.id.text_lib_ok) {
                String message = TextPanelFragment.this.textData.message;
                // The placeholder, compared ignoring case, counts as no text, so a message that is
                // literally "preview text" is also refused.
                if (message.compareToIgnoreCase("Preview Text") != 0 && message.length() != 0) {
                    if (message.length() == 0) {
                        TextPanelFragment.this.textData.message = "Preview Text";
                    } else {
                        TextPanelFragment.this.textData.message = message;
                    }
                    // With no listener set, OK only hides the keyboard.
                    TextListener listener = TextPanelFragment.this.textListener;
                    if (listener != null) {
                        listener.onTextReady(TextPanelFragment.this.textData);
                    }
                    ((InputMethodManager)TextPanelFragment.this.activity.getSystemService("input_method"))
                            .hideSoftInputFromWindow(TextPanelFragment.this.editText.getWindowToken(), 0);
                } else {
                    // The activity field is filled again if it is null, since the toast needs a
                    // context.
                    if (TextPanelFragment.this.activity == null) {
                        TextPanelFragment.this.activity = TextPanelFragment.this.getActivity();
                    }
                    Toast toast = Toast.makeText(TextPanelFragment.this.activity, TextPanelFragment.this.getString(R.string.canvas_text_enter_text), 1);
                    // Gravity 17 centres the long toast, with its offsets halved.
                    toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
            }
        }

    }

}
