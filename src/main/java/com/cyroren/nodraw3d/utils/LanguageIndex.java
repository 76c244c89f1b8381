/*
 * Maps the device locale to a fixed language index: 0 for Chinese outside CN, 1 for Chinese with
 * country CN, 2 for English, then Korean 3 through Ukrainian 12, with 2 as the fallback for
 * unsupported languages.
 */
package com.cyroren.nodraw3d.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageIndex {
    public static int getLanguageIndex(Context context) {
        int index = 2;
        // On API 24 and later, the locale list is scanned in preference order and the first
        // supported language wins, so [ja-JP, en-US] gives 8. Older versions check only the single
        // configured locale.
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            for (int i = 0; i < locales.size(); i++) {
                int t = indexOfLanguage(locales.get(i));
                if (t != -1) {
                    index = t;
                    break;
                }
            }
        } else {
            index = indexOfLanguage(context.getResources().getConfiguration().locale);
            if (index == -1) index = 2;
        }
        return index;
    }

    private static int indexOfLanguage(Locale locale) {
        String language = locale.getLanguage();
        String areaCode = locale.getCountry();
        // The country check ignores case, so zh-TW, or zh with an empty country, gives 0.
        if (language.equals(Locale.CHINESE.getLanguage())) {
            if (areaCode.equalsIgnoreCase("CN")) {
                return 1;
            } else {
                return 0;
            }
        } else if (language.equals(Locale.ENGLISH.getLanguage())) {
            return 2;
        } else if (language.equals(Locale.KOREAN.getLanguage())) {
            return 3;
        } else if (language.equals(Locale.GERMAN.getLanguage())) {
            return 4;
        } else if (language.equals("es")) {
            return 5;
        } else if (language.equals(Locale.FRENCH.getLanguage())) {
            return 6;
        } else if (language.equals(Locale.ITALIAN.getLanguage())) {
            return 7;
        } else if (language.equals(Locale.JAPANESE.getLanguage())) {
            return 8;
        } else if (language.equals("pt")) {
            return 9;
        } else if (language.equals("ro")) {
            return 10;
        } else if (language.equals("ru")) {
            return 11;
        } else if (language.equals("uk")) {
            return 12;
        } else
            return -1;
    }
}
