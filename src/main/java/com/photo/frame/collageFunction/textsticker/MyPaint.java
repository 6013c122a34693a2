/*
 * Makes a text Paint serializable by writing colour, text size and alignment and restoring them on
 * read. Alignment travels as a small int from alignValue, which readObject turns back into a
 * Paint.Align.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A text Paint that survives serialization: colour (with alpha), text size and alignment are
 * written and read back by hand, because the platform Paint keeps them in native memory. The
 * typeface is not kept; TextData keeps its font's asset path instead.
 */
public class MyPaint extends Paint implements Serializable {
    private static final long serialVersionUID = 1L;

    public MyPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
    }

    public MyPaint(Paint paint) {
        super(paint);
    }

    /**
     * 0 for left, 1 for center, 2 for right alignment.
     */
    public static int alignValue(Paint paint) {
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.CENTER) {
            return 1;
        }
        if (align == Paint.Align.RIGHT) {
            return 2;
        }
        // LEFT, and any alignment not matched above, maps to 0.
        return 0;
    }

    /**
     * Write order must match readObject: colour int, size float, alignment int.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getColor());
        out.writeFloat(getTextSize());
        out.writeInt(alignValue(this));
    }

    private void readObject(ObjectInputStream in) throws IOException {
        // Paint is not Serializable, so the object arrives freshly built by Paint's no-argument
        // constructor; setFlags replaces its default flags with antialiasing alone, as the
        // no-argument MyPaint constructor would set.
        setFlags(Paint.ANTI_ALIAS_FLAG);
        setColor(in.readInt());
        setTextSize(in.readFloat());
        // 0, 1 and 2 index Paint.Align's declaration order LEFT, CENTER, RIGHT, which matches
        // alignValue.
        setTextAlign(Paint.Align.values()[in.readInt()]);
    }
}
