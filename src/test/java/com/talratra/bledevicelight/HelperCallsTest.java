/*
 * Checks three helpers against the Robolectric application. LiveEventBus hands out one
 * MutableLiveData per key. LanguageUtils reports en_US or zh_CN from the default locale.
 * ShareParam stores lists and objects and answers defaults for keys never written. The language
 * test changes the process-wide default locale and restores the earlier one in finally, so later
 * tests run under the locale they started with.
 */
package com.talratra.bledevicelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.LocaleList;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelperCallsTest {

    @Test
    public void liveEventBusGivesOneLiveDataPerKeyAndDeliversValues() {
        MutableLiveData<String> data = LiveEventBus.getDefault("colour", String.class);
        // The same key gives back the same instance, so a value set through one caller reaches
        // observers added by another; a different key gives a different instance.
        assertSame(data, LiveEventBus.getDefault("colour", String.class));
        assertNotSame(data, LiveEventBus.getDefault("mode", String.class));

        List<String> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, and setValue on the main thread delivers at
        // once, so seen holds the value right after.
        data.observeForever(seen::add);
        data.setValue("red");
        assertEquals(Arrays.asList("red"), seen);
    }

    @Test
    public void languageUtilsTellsEnglishAndChineseApart() {
        Locale before = Locale.getDefault();
        try {
            assertEquals("en_US", languageFor(Locale.UK));
            assertEquals("zh_CN", languageFor(Locale.SIMPLIFIED_CHINESE));
            // A locale that is neither English nor Chinese, German here, also answers en_US.
            assertEquals("en_US", languageFor(Locale.GERMANY));
        } finally {
            languageFor(before);
        }
    }

    private static String languageFor(Locale locale) {
        Locale.setDefault(locale);
        // Both Locale and LocaleList defaults are set so the two sources agree.
        LocaleList.setDefault(new LocaleList(locale));
        return LanguageUtils.getCurrentLanguage();
    }

    @Test
    public void shareParamStoresObjectsAndAnswersDefaultsForMissingKeys() {
        Context context = RuntimeEnvironment.getApplication();
        // Two saveObject calls under one key append: getObjects returns both, oldest first.
        ShareParam.saveObject("first", context, "history");
        ShareParam.saveObject("second", context, "history");
        assertEquals(Arrays.asList("first", "second"), ShareParam.getObjects(context, "history"));

        ShareParam.putObject(context, "alarm", new int[] {7, 30});
        assertTrue(Arrays.equals(new int[] {7, 30}, ShareParam.<int[]>getObject(context, "alarm")));
        assertNull(ShareParam.getObject(context, "never stored"));

        // An unset int reads as -1, which SettingsActivity treats as Chinese because only 1 means
        // English; an unset boolean reads as true.
        assertEquals(-1, ShareParam.getIntParam(context, "languages"));
        assertTrue(ShareParam.getBooleanParam(context, "never stored"));
    }
}
