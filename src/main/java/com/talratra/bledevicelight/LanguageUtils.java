/*
 * Maps the system's preferred locale to one of two language codes, with English as the fallback.
 */
package com.talratra.bledevicelight;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtils {
    private static final String TAG = "LanguageUtils";

    public static String getCurrentLanguage() {
        String languageCode;
        try {
            // Any exception here, including a failing locale lookup, falls through to "en_US".
            Locale preferredLocale = getSysPreferredLocale();
            languageCode = preferredLocale.getLanguage();
            // Only the language part is compared, so "zh" from any region gives "zh_CN", and every
            // other language gives "en_US".
            if (languageCode.equals("en")) {
                languageCode = "en_US";
            } else if (languageCode.equals("zh") || languageCode.equals("zh_cn")) {
                languageCode = "zh_CN";
            } else {
                languageCode = "en_US";
            }
        } catch (Exception e) {
            e.printStackTrace();
            languageCode = "en_US";
        }
        return languageCode;
    }

    public static Locale getSysPreferredLocale() {
        Locale locale;
        // LocaleList exists from API 24, so older systems use the default Locale instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locale = Locale.getDefault();
        } else {
            LocaleList localeList = LocaleList.getDefault();
            // The first entry of the list is the user's top preferred locale.
            locale = localeList.get(0);
        }
        return locale;
    }

}
