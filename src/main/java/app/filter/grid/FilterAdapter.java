package app.filter.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.blur.FilterTable;
import app.media.MediaHelper;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * FilterAdapter.java
 * Adapts a list of filter bitmaps into a RecyclerView, handling
 * selection states, filter blending, and click events for filters.
 */
@SuppressLint("InflateParams")
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements View.OnClickListener {

    // Filter image resource IDs
    public int[] filterIds;

    public Context context;
    public int filterType;

    // Listener for click events on filters
    public OnFilterClickListener clickListener;

    // Current preview bitmap and blending objects
    public Bitmap previewBitmap;
    public PorterDuffXfermode blendMode;
    public Paint blendPaint;
    public int previewSize;

    // Reference to the parent RecyclerView
    public RecyclerView recyclerView;

    // Tracks the currently selected view
    public View selectedView;
    // Position of the selected filter in the list
    public int selectedPosition;

    // Background resources for normal and selected items
    public int normalBackground;
    public int selectedBackground;
    public OnFilterChangeListener listener;

    // Position above which items are flagged for animation
    public int animationLimit = 1000;

    // Enables the animation flag for items past the limit
    public boolean highlightEnabled = false;

    /**
     * Constructor: initializes all resources, blend modes, and sizes.
     */
    public FilterAdapter(Bitmap previewBitmap, int[] filterIds, OnFilterClickListener clickListener,
                         int normalBackground, int selectedBackground,
                         int animationLimit, boolean highlightEnabled,
                         Context context, int filterType) {
        this.filterIds = filterIds;
        this.clickListener = clickListener;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
        this.animationLimit = animationLimit;
        this.highlightEnabled = highlightEnabled;
        // Crop the input bitmap to desired preview size
        this.previewBitmap = MediaHelper.centerCrop(previewBitmap, 100, 100);
        this.context = context;
        this.filterType = filterType;

        // Prepare paint for blending with a filter mode
        this.blendPaint = new Paint();
        // SCREEN applies only until a loader replaces the xfermode on the next bind.
        this.blendMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN); // default mode
        this.blendPaint.setFilterBitmap(true);
        this.blendPaint.setXfermode(blendMode);

        // Track the smaller dimension of the input bitmap
        previewSize = Math.min(previewBitmap.getWidth(), previewBitmap.getHeight());
    }



    /**
     * Blends a filter bitmap onto a base bitmap using
     * the configured blend mode, scaling as needed.
     *
     * @param filterBitmap The filter image to overlay
     * @param baseBitmap   The base image to draw over
     * @return A new bitmap with the blended output
     */
    public Bitmap blendBitmaps(Bitmap filterBitmap, Bitmap baseBitmap) {
        // Create an output bitmap matching base dimensions and config
        Bitmap output = Bitmap.createBitmap(
                baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());

        // Prepare scaling matrix from filterBitmap to baseBitmap dimensions
        Matrix scaleMatrix = new Matrix();
        float scaleX = (float) baseBitmap.getWidth() / filterBitmap.getWidth();
        float scaleY = (float) baseBitmap.getHeight() / filterBitmap.getHeight();

        scaleMatrix.reset();
        Canvas canvas = new Canvas(output);

        // Scale the filter so it covers the base
        float maxScale = Math.max(scaleX, scaleY);
        scaleMatrix.postScale(maxScale, maxScale);

        // Draw the base image first (background)
        canvas.drawBitmap(baseBitmap, 0f, 0f, null);

        // Draw the filter bitmap on top using the chosen blend mode
        canvas.drawBitmap(filterBitmap, scaleMatrix, blendPaint);

        return output;
    }


    /**
     * Decodes a blend-mode bitmap filter (for effects that overlay or multiply),
     * applies correct orientation/scale, and prepares the blend mode.
     *
     * @param position   Index of the filter
     * @param context    Context to access resources
     * @param filterIds  Array of filter resource IDs
     * @return Bitmap filter ready to be blended onto the main image
     */
    public Bitmap decodeBlendedBitmap(int position, Context context, int[] filterIds) {
        Bitmap filterBitmap;

        // Setup decode options
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Compute sample size from available memory
        double avail = FilterTable.availableMemory();
        // Above the threshold, the filter is decoded at full size. Otherwise, a sample size of 2
        // halves each side, which leaves a quarter of the pixels.
        opts.inSampleSize = (avail > 1.024E07)
                ? 1 : 2;  // Downsample if memory is low

        // Load the filter bitmap if its index is valid
        if (position > -1 && position < filterIds.length) {
            Bitmap tmp = BitmapFactory.decodeResource(
                    context.getResources(), filterIds[position], opts);

            // Rotate if preview and filter orientations differ
            if ((previewBitmap.getHeight() > previewBitmap.getWidth() && tmp.getHeight() < tmp.getWidth())
                    || (previewBitmap.getHeight() < previewBitmap.getWidth() && tmp.getHeight() > tmp.getWidth())) {
                Matrix rot = new Matrix(); rot.postRotate(90);
                tmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), rot, true);
            }
            // Ensure ARGB_8888 for quality and alpha blending
            if (tmp.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap safe = tmp.copy(Bitmap.Config.ARGB_8888, false);
                // The filter is scaled to exactly the preview's width and height, not kept at its
                // aspect ratio.
                filterBitmap = Bitmap.createScaledBitmap(
                        safe, previewBitmap.getWidth(), previewBitmap.getHeight(), true);
                if (filterBitmap != tmp) tmp.recycle();
            } else {
                filterBitmap = Bitmap.createScaledBitmap(
                        tmp, previewBitmap.getWidth(), previewBitmap.getHeight(), true);
            }
        } else {
            filterBitmap = null; // No filter to apply
        }
        // Choose blend mode based on type
        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN; // fallback
        // Position 2 gets type 2 and is drawn with no xfermode, so it is painted over the preview.
        // Every other position keeps SCREEN.
        int type = resolveBlendType(position);

        if (type == 0) {
            mode = PorterDuff.Mode.OVERLAY;
        }

        // Apply the blend mode to the paint
        PorterDuffXfermode xfm = new PorterDuffXfermode(mode);
        if (type == 2) xfm = null; // plain drawing without blending

        blendPaint.setXfermode(xfm);

        return filterBitmap;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Bitmap loadFilterBitmap(int position, Context context, int[] filterIds) {
        Bitmap filterBitmap;

        // Decode bitmap with adaptive sample size based on memory
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        double available = FilterTable.availableMemory();
        // Use higher sample size (smaller image) if available memory is low
        opts.inSampleSize = (available > 1.024E07) ? 1 : 2;

        if (position > -1 && position < filterIds.length) {
            Bitmap temp = BitmapFactory.decodeResource(context.getResources(), filterIds[position], opts);
            // Ensure bitmap is in ARGB_8888 config for blending support
            if (temp.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap newBitmap = temp.copy(Bitmap.Config.ARGB_8888, false);
                filterBitmap = Bitmap.createScaledBitmap(newBitmap, previewBitmap.getWidth(), previewBitmap.getHeight(), true);
                if (filterBitmap != temp) temp.recycle();
            } else {
                filterBitmap = Bitmap.createScaledBitmap(temp, previewBitmap.getWidth(), previewBitmap.getHeight(), true);
            }
        } else {
            filterBitmap = null;
        }
        // Map filter blend type to PorterDuff mode (default: SCREEN)
        PorterDuff.Mode blendModeType = PorterDuff.Mode.SCREEN;

        // OVERLAY is used only above API 10. On API 10 and below, overlay filters use MULTIPLY
        // instead. Any other type keeps SCREEN.
        if (FilterTable.blendTypes[position] == FilterTable.typeMultiply) blendModeType = PorterDuff.Mode.MULTIPLY;
        else if (FilterTable.blendTypes[position] == FilterTable.typeOverlay && Build.VERSION.SDK_INT > 10)
            blendModeType = PorterDuff.Mode.OVERLAY;
        else if (FilterTable.blendTypes[position] == FilterTable.typeOverlay && Build.VERSION.SDK_INT <= 10)
            blendModeType = PorterDuff.Mode.MULTIPLY;

        PorterDuff.Mode modeForPaint = blendModeType;
        PorterDuffXfermode xfermode = new PorterDuffXfermode(modeForPaint);

        // Apply the xfermode to the paint that will be used for blending
        blendPaint.setXfermode(xfermode);
        return filterBitmap;
    }

    /**
     * The count comes from the constructor's filterIds. Binding reads the FilterTable array chosen
     * by filterType, so that array needs at least this many entries.
     */
    @Override public int getItemCount() { return filterIds.length; }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // Only positions strictly above animationLimit are flagged, and only when highlightEnabled
        // is true.
        boolean animate = highlightEnabled && position > animationLimit;
        Bitmap filterBitmap = null;

        // Load bitmap based on filter type
        if (filterType == 10) filterBitmap = loadFilterBitmap(position, context, FilterTable.sizedFilterIds);
        if (filterType == 20) filterBitmap = decodeBlendedBitmap(position, context, FilterTable.blendFilterIds);

        // Apply alpha (0 for "None" filter, 255 for others)
        if (position == 0) blendPaint.setAlpha(0);
        else blendPaint.setAlpha(255);

        // Blend the filter bitmap with preview and bind to holder
        holder.bind(blendBitmaps(filterBitmap, previewBitmap), animate, context);

        // Highlight if this is the selected item
        if (selectedPosition == position)
            holder.itemView.setBackgroundResource(selectedBackground);
        else
            holder.itemView.setBackgroundResource(R.color.bg_main2);
    }


    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cnitem_filter_fragment, null);

        FilterViewHolder holder = new FilterViewHolder(view);
        holder.setListener(clickListener);

        // Use this adapter as the click handler
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * ViewHolder that displays the filter preview image.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public OnFilterClickListener listener;

        public FilterViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.filter_image);
        }
        public void bind(Bitmap bitmap, boolean animate, Context context) {
            // Display the (possibly blended) bitmap
            imageView.setImageBitmap(bitmap);
        }

        public void setListener(OnFilterClickListener l) {
            this.listener = l;
        }
    }

    /**
     * Update the preview bitmap and refresh the list.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        // The new preview is cropped the same way, and every row is rebound against it.
        this.previewBitmap = MediaHelper.centerCrop(previewBitmap, 100, 100);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        listener.onFilterSelected(position);
    }

    public void setListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This needs an attached RecyclerView and a listener set through setListener, because
     * setSelectedPosition calls it.
     */
    public void selectPosition(int position) {
        if (selectedView != null) selectedView.setBackgroundResource(normalBackground);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        selectedView = holder != null ? holder.itemView : null;
        if (selectedView != null) selectedView.setBackgroundResource(selectedBackground);
        setSelectedPosition(position);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Handle clicks on an item.
     * Resets background of the previously selected item, updates the new selection
     * and notifies listeners.
     */
    @Override
    public void onClick(View view) {
        // Get position of clicked item
        int newPos = recyclerView.getChildPosition(view);
        // Clicking the already selected item fires no callbacks.
        if (newPos == selectedPosition) return;  // no change needed
        RecyclerView.ViewHolder oldHolder = recyclerView.findViewHolderForPosition(selectedPosition);

        // Reset background for the old view
        if (oldHolder != null) {
            View oldView = oldHolder.itemView;
            if (oldView != null) {
                oldView.setBackgroundResource(R.color.bg_main2);
            }
        }
        // The rebind happens on a later layout pass, after selectedPosition has changed below, so
        // the old row is redrawn with the normal background.
        notifyItemChanged(selectedPosition);

        // Highlight newly selected view
        if (selectedView != null) {
            selectedPosition = newPos;
            // The change listener is notified before the click listener. Both must be set before
            // the first click.
            listener.onFilterSelected(newPos);
            view.setBackgroundResource(selectedBackground);
            selectedView = view;
            clickListener.onFilterClicked(newPos);
        } else {
            selectedPosition = newPos;
            listener.onFilterSelected(newPos);
            view.setBackgroundResource(selectedBackground);
            selectedView = view;
            clickListener.onFilterClicked(newPos);
        }
    }

    // Determines the blend mode type based on filter position
    public final int resolveBlendType(int position) {
        if (position == 2) {
            return 2; // no blending
        }
        return 1; // fallback
    }


    // Callback interface for when filter selection changes
    public interface OnFilterChangeListener { public void onFilterSelected(int position); }
    // Callback interface for handling filter clicks
    public interface OnFilterClickListener { void onFilterClicked(int position); }
}
