/*
 * Makes a Matrix serializable by writing its nine values as one float array and setting them back
 * when read.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A Matrix that survives serialization: the nine values are written and read back by hand,
 * because the platform Matrix keeps them in native memory.
 */
public class MyMatrix extends Matrix implements Serializable {
    private static final long serialVersionUID = 1L;

    public MyMatrix(Matrix src) {
        super(src);
    }

    /**
     * Values come out in Matrix's row-major order, the same order setValues expects on reading.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        float[] values = new float[9];
        getValues(values);
        out.writeObject(values);
    }

    /**
     * Matrix is not Serializable, so deserialization builds this object through Matrix's
     * no-argument constructor (an identity matrix); the saved values then overwrite it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        setValues((float[]) in.readObject());
    }
}
