/*
 * Backs an AbsListView in which colors holds 21 entries: index 0 is the constructor's firstValue
 * and indices 1 to 20 are the palette in order. Each cell is a plain View sized from
 * filters_color_cell_size, with an oval swatch as its background.
 */
package adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * A grid of colour cells: firstValue, then a fixed palette. Items are the colours (Integer); a
 * transparent colour shows as an empty outlined cell ("none").
 */
public class ColorGridAdapter extends BaseAdapter {
    private static final int[] PALETTE = {
            Color.BLACK, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF607D8B};

    public Activity activity;
    public int[] colors;

    public ColorGridAdapter(Activity activity, int firstValue) {
        this.activity = activity;
        // The array has one slot more than the palette, for firstValue; the palette is copied
        // after it, so getItem(0) is firstValue and getItem(1) is the palette's first colour.
        colors = new int[PALETTE.length + 1];
        colors[0] = firstValue;
        System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        // Size and layout params are set only on new cells; a recycled convertView keeps the ones
        // it was given.
        if (cell == null) {
            int size = activity.getResources().getDimensionPixelSize(R.dimen.filters_color_cell_size);
            cell = new View(activity);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colors[position]);
        // The grey outline is drawn on every cell, so a transparent colour still shows as a ring.
        swatch.setStroke(2, Color.LTGRAY);
        cell.setBackground(swatch);
        return cell;
    }
}
