/*
 * Adds only a drawing position to the decoration state inherited from BaseData.
 */
package hair.color.editor.different.frames.motion.configs;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * Export state of a bitmap sticker: the sticker bitmap is drawn at (xPos, yPos) under the
 * canvas matrix.
 */
public class StickerData extends BaseData {
    private static final long serialVersionUID = 1L;

    public float xPos;
    public float yPos;
}
