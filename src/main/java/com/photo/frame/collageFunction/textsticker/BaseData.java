/*
 * Keeps where one decoration is drawn, and the image matrix at the moment it was released, in a
 * form that Java serialization can save and restore. Both matrices are MyMatrix, so their nine
 * values survive serialization.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * State of one decoration (sticker or text) in a sticker container. canvasMatrix is where the
 * decoration is drawn on screen; imageSaveMatrix is the image matrix recorded when the user last
 * let go of it, so the host can move the decoration along when the image is zoomed or panned.
 */
public class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public MyMatrix canvasMatrix = new MyMatrix(new Matrix());
    public MyMatrix imageSaveMatrix;

    public MyMatrix getImageSaveMatrix() {
        return imageSaveMatrix;
    }

    public void setImageSaveMatrix(Matrix matrix) {
        // The incoming matrix is copied, so later changes to the caller's matrix never move the
        // saved one; null clears it.
        imageSaveMatrix = matrix == null ? null : new MyMatrix(matrix);
    }

    /**
     * Returns the live matrix, not a copy, so changing it moves the decoration directly.
     */
    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }
}
