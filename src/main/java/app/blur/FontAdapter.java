/*
 * Backs a grid of font samples. The constructor loads one Typeface per name up front from the
 * "font_text/" asset folder and stores it at the same position as its name. getView then shows the
 * fixed sample string in the typeface for that position, falling back to the default typeface when
 * none is available.
 */
package app.blur;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import typefaces.FontLoader;

/**
 * The font grid of the text panel: a sample word in each font of assets/font_text.
 */
public class FontAdapter extends ArrayAdapter<String> {
    public Activity activity;
    public int layoutRes;
    /**
     * The typefaces by position; the panel drops them when its view goes.
     */
    public ArrayList<Typeface> fonts = new ArrayList<>();

    public FontAdapter(Activity activity, int layoutRes, String[] fontNames) {
        // A null name array becomes an empty one, so getCount is 0 and no typeface is loaded.
        super(activity, layoutRes, fontNames == null ? new String[0] : fontNames);
        this.activity = activity;
        this.layoutRes = layoutRes;
        for (int i = 0; i < getCount(); i++) {
            // Loading happens eagerly, once per item, so fonts.get(i) always lines up with
            // getItem(i) as long as the list is not edited afterwards.
            fonts.add(FontLoader.loadTypeface(activity, "font_text/" + getItem(i)));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only the sample's text and typeface are reset below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        TextView sample = view.findViewById(R.id.text_sticker_font_sample);
        sample.setText(R.string.filters_font_sample);
        // This guards against fonts being nulled or shorter than the list, and against a font that
        // failed to load: each case falls back to Typeface.DEFAULT.
        Typeface typeface = fonts != null && position < fonts.size() ? fonts.get(position) : null;
        sample.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        return view;
    }
}
