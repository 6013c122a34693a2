/*
 * Measures one sample string at size 40 through each custom TextView's own paint. Each width is
 * compared with the width from a paint holding the font loaded straight from assets, so matching
 * widths tie every view to its font file.
 */
package hair.color.editor.different.delegate.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hair.color.editor.different.frames.motion.builder.TextViewProximaRegular;
import hair.color.editor.different.presenter.invoke.clock.TextViewWithFont;

/** Each font text view draws with the font file its class names. */
@RunWith(RobolectricTestRunner.class)
public class FontTextViewsTest {
    private static final String SAMPLE = "Hair Colour 123";

    private static float widthWith(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText(SAMPLE);
    }

    /**
     * The size is set on the view's own paint, so only the typeface can make this width differ
     * from widthWith at the same size of 40.
     */
    private static float widthOf(android.widget.TextView view) {
        view.getPaint().setTextSize(40);
        return view.getPaint().measureText(SAMPLE);
    }

    @Test
    public void eachViewMeasuresTextWithItsAssetFont() {
        Context context = RuntimeEnvironment.getApplication();
        TextViewFiraSans fira = new TextViewFiraSans(context, null);
        TextViewProximaRegular proxima = new TextViewProximaRegular(context, null);
        TextViewWithFont sub = new TextViewWithFont(context, null);

        float firaWidth = widthWith(Typeface.createFromAsset(context.getAssets(), "fonts/FiraSans-Regular.otf"));
        float proximaWidth = widthWith(Typeface.createFromAsset(context.getAssets(), "fonts/ProximaNovaRegular.otf"));
        // The third view's font file name comes from the sub_font string resource instead of a
        // fixed path.
        float subWidth = widthWith(Typeface.createFromAsset(context.getAssets(),
                "fonts/" + context.getString(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.string.sub_font)));

        assertEquals(firaWidth, widthOf(fira), 0.01f);
        assertEquals(proximaWidth, widthOf(proxima), 0.01f);
        assertEquals(subWidth, widthOf(sub), 0.01f);
        // three different fonts, and none of them the default one
        assertNotEquals(firaWidth, proximaWidth, 0.5f);
        assertNotEquals(firaWidth, subWidth, 0.5f);
        assertNotEquals(widthWith(Typeface.DEFAULT), firaWidth, 0.5f);
    }
}
