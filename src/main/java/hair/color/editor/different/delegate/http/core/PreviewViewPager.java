/*
 * A ViewPager subclass that only forwards XML inflation arguments to the standard pager
 * constructor.
 */
package hair.color.editor.different.delegate.http.core;

import android.content.Context;
import android.util.AttributeSet;

public class PreviewViewPager extends androidx.viewpager.widget.ViewPager {

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
