/*
 * Creates a normal-style typeface by family name; the context is not read.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    public static Typeface load(Context context, String family) {
        return Typeface.create(family, Typeface.NORMAL);
    }
}
