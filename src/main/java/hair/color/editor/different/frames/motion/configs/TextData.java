/*
 * Holds the editable state of one text decoration and copies it between instances. set() builds a
 * new paint and a new canvas matrix from the other text, so later edits to the copy's paint or
 * placement do not reach the original. setTextFont stores the path even when the font fails to
 * load. The colour setters keep colour and opacity apart, so each control changes only its own
 * part.
 */
package hair.color.editor.different.frames.motion.configs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyPaint;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

import typefaces.FontLoader;

/**
 * A text decoration: the message, its paint (colour, opacity, size, alignment, font), an optional
 * background colour with its own opacity, and its place: the first line's baseline starts at
 * (xPos, yPos) under the canvas matrix.
 */
public class TextData extends BaseData {
    private static final long serialVersionUID = 1L;

    /**
     * The "no background" entry of the background colour palette.
     */
    public static int bgColorSentinel = Color.TRANSPARENT;

    public MyPaint textPaint;
    public String message = "Preview Text";
    public float xPos, yPos;
    public String fontPath;
    /**
     * Starts as the sentinel, so a new text has no background.
     */
    public int backgroundColor = bgColorSentinel;
    public int backgroundAlpha = 255;
    public boolean snapMode;

    public TextData() {
        textPaint = new MyPaint();
        // New texts start white; setTextColor later keeps this paint's alpha.
        textPaint.setColor(Color.WHITE);
    }

    public TextData(float textSize) {
        this();
        textPaint.setTextSize(textSize);
    }

    /**
     * Copies everything of other, its place included; the paint is copied, not shared.
     */
    public void set(TextData other) {
        textPaint = new MyPaint(other.textPaint);
        message = other.message;
        xPos = other.xPos;
        yPos = other.yPos;
        fontPath = other.fontPath;
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
        snapMode = other.snapMode;
        // A new matrix is built from the other text's, so moving this text later leaves the other
        // where it is.
        canvasMatrix = new MyMatrix(other.getCanvasMatrix());
        setImageSaveMatrix(other.getImageSaveMatrix());
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * Records the font's asset path and gives the paint its typeface when the font loads.
     */
    public void setTextFont(String assetPath, Context context) {
        fontPath = assetPath;
        // A null typeface leaves the paint's previous font in place, although fontPath already
        // names the new one.
        Typeface typeface = FontLoader.loadTypeface(context, assetPath);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }

    /**
     * Sets the colour but keeps the text's opacity; returns the resulting colour.
     */
    public int setTextColor(int color) {
        // The alpha is read first because setColor also takes the alpha from the new colour;
        // without restoring it, picking a colour would undo the opacity setting.
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        return textPaint.getColor();
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * The background colour with the background opacity; transparent for "no background".
     */
    public int getBackgroundColorFinal() {
        if (backgroundColor == bgColorSentinel) {
            return Color.TRANSPARENT;
        }
        // Colour 0xFF3366CC with alpha 128 gives 0x803366CC: the low 24 bits keep the RGB part and
        // the alpha fills the top byte.
        return (backgroundColor & 0x00ffffff) | (backgroundAlpha << 24);
    }

    public boolean getSnapMode() {
        return snapMode;
    }
}
