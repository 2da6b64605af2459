// Stand-in for the maker's library class FontUtils: makes an asset font the app's default typeface.
package pl.amistad.library.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontUtils {

    // Called once from Application.onCreate, the library's start hook: it also reads back the stored language.
    public static void setDefaultFonts(Context context, String assetFontName) {
        LangUtils.readStoredLang(context);
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetFontName);
            for (String name : new String[]{"DEFAULT", "SANS_SERIF", "SERIF", "MONOSPACE"}) {
                Field field = Typeface.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, typeface);
            }
        } catch (Exception e) {
            Log.w("FontUtils", "Default font not replaced", e);
        }
    }
}
