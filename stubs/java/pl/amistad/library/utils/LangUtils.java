// Stand-in for the maker's library class LangUtils: the content language (translation key) in use.
package pl.amistad.library.utils;

import android.content.Context;

import java.util.List;
import java.util.Locale;

public class LangUtils {

    private static final String LANG_KEY = "lang";

    private static List<LANG> availableLanguages;
    private static LANG defaultLanguage = LANG.POLISH;
    // The user's stored choice, null when there is none.
    private static String currentLang;

    public enum LANG {
        POLISH("pl", "pl"), ENGLISH("en", "en");

        private final String lang;
        private final String locale;

        LANG(String lang, String locale) {
            this.lang = lang;
            this.locale = locale;
        }

        public String getLang() {
            return lang;
        }

        public String getLocale() {
            return locale;
        }
    }

    public static void setAvailableLanguages(List<LANG> languages) {
        availableLanguages = languages;
    }

    public static void setDefaultLanguage(LANG lang) {
        defaultLanguage = lang;
    }

    // The language of the device locale, Polish when none matches.
    public static LANG getDefaultLang() {
        String deviceLanguage = Locale.getDefault().getLanguage();
        for (LANG lang : LANG.values()) {
            if (lang.getLocale().equals(deviceLanguage)) {
                return lang;
            }
        }
        return LANG.POLISH;
    }

    public static String getCurrentLangString() {
        return currentLang != null ? currentLang : defaultLanguage.getLang();
    }

    public static String getLocaleString(Context context) {
        return getCurrentLangString();
    }

    public static void setLang(Context context, String lang) {
        SharedPreferencesUtils.preferences(context).edit().putString(LANG_KEY, lang).commit();
        currentLang = lang;
    }

    // Reads the stored choice back; FontUtils.setDefaultFonts calls it from Application.onCreate.
    static void readStoredLang(Context context) {
        currentLang = SharedPreferencesUtils.preferences(context).getString(LANG_KEY, null);
    }
}
