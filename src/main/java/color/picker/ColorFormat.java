/*
 * Turns an ARGB int into the hex text shown in the colour picker's edit field.
 */
package color.picker;

import java.util.Locale;

/**
 * Text form of a colour for the picker's edit field.
 */
public class ColorFormat {

    /** "#AARRGGBB" with alpha, else "#RRGGBB"; upper-case hex digits. */
    public static String formatColor(int color, boolean withAlpha) {
        if (withAlpha) {
            return String.format(Locale.US, "#%08X", color);
        }
        // Masking drops alpha so exactly six digits print, e.g. 0x80FF0000 gives #FF0000.
        return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
    }
}
