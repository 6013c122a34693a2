/*
 * A sticker whose content is an auto-resizing text view. getMainView creates the view lazily and
 * returns the same one on every later call. The text, size, color and typeface setters act only
 * once that view exists. Before then they do nothing, and getText returns null. When the text view
 * is first created, the flip control is hidden.
 */
package hair.color.editor.different.frames.motion.configs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import hair.color.editor.different.gallery.custom.layout.StickerView;
import hair.color.editor.different.reflection.high.AutoResizeTextView;

import e6.StickerDefaults;

public class StickerTextView extends StickerView {

    public boolean textChanged = false;
    public AutoResizeTextView textView;

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public View getMainView() {
        View mainView = null;
        if (textView != null) {
            mainView = textView;
        } else {
            // The first call builds a white, centred text view at the default sticker size. Its
            // wrap-content layout params are centred within the parent frame.
            textView = new AutoResizeTextView(getContext());
            textView.setTextSize(StickerDefaults.defaultTextSize);
            textView.setTextColor(Color.WHITE);

            textView.setGravity(Gravity.CENTER);
            mainView = textView;
            FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            rl.gravity = Gravity.CENTER;

            textView.setLayoutParams(rl);
            // Text stickers offer no flip control, so the flip view is hidden whenever one exists.
            if (getImageViewFlip() != null) {
                getImageViewFlip().setVisibility(View.GONE);
            }
        }
        return mainView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setText sets this flag and the next measure pass clears it.
        if (textChanged) {
            textChanged = false;
        }
    }

    @Override
    public void setFlipped(boolean flip) {
        super.setFlipped(flip);
    }

    public void setTextSize(float textSize) {
        if (textView != null)
            textView.setTextSize(textSize);
    }

    public void setTextColor(ColorStateList textColor) {
        // A null color list is ignored, so the current text color remains.
        if (textView != null && textColor != null)
            textView.setTextColor(textColor);
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
            // Marks the change so the next measure pass can see that the text was replaced.
            textChanged = true;
        }
    }

    public void setTypeface(Typeface typeface) {
        if (textView != null) {
            textView.setTypeface(typeface);
        }
    }

    public String getText() {
        // Returns null rather than an empty string when getMainView has not yet created the text
        // view.
        return textView != null ? textView.getText().toString() : null;
    }

    public interface SizeChangeListener {

        void onSizeChanged(int width, int height);
    }
}
