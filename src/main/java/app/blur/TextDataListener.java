/*
 * Callback that delivers a chosen TextData object to its implementer.
 */
package app.blur;

import hair.color.editor.different.frames.motion.configs.TextData;

public interface TextDataListener {
    void onTextDataChosen(TextData textData);
}
