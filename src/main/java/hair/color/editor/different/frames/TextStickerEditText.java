/*
 * An edit text that hides the soft keyboard when the back key reaches it before the input method
 * handles the key.
 */
package hair.color.editor.different.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class TextStickerEditText extends AppCompatEditText {

    /**
     * Context kept from construction and used to look up the input method service when back is
     * pressed.
     */
    public Context context;

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
        // Returning false leaves the back event unconsumed, so normal dispatch continues after the
        // keyboard is hidden.
        return false;
    }
}
