/*
 * Drives the language setting through the real screens, starting where a user would: openSettings
 * clicks the home screen's settings button and builds SettingApplication from the intent home
 * started. Each test picks a spinner position and idles the main looper so the posted selection
 * callback runs. It then checks the stored language code, whether settings finishes and whether
 * home is started again.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valvizo.slideshowphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The language setting, opened from home. */
@RunWith(RobolectricTestRunner.class)
public class GallerySettingsTest {

    @Test
    public void choosingHindiStoresItAndReopensHome() {
        SettingApplication settings = openSettings();
        assertFalse(settings.isFinishing());

        // Position 1 is stored as "hi". A new choice finishes settings and starts home so it is
        // drawn again in that language.
        settings.languageSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hi", SettingApplication.getSavedLanguage(settings));
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LauncherHomeApplication.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void choosingCurrentLanguageDoesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes "vi" straight into the preferences file and key the screen reads, so the spinner
        // opens at position 3.
        context.getSharedPreferences("SettingAppActiviy", Context.MODE_PRIVATE).edit()
                .putString("Language", "vi").commit();
        SettingApplication settings = openSettings();
        assertEquals(3, settings.languageSpinner.getSelectedItemPosition());

        // Selecting the position already shown must not restart anything or rewrite the stored
        // value.
        settings.languageSpinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("vi", SettingApplication.getSavedLanguage(settings));
    }

    @Test
    public void portugueseIsAppliedAsBrazilianPortuguese() {
        SettingApplication settings = openSettings();
        // Position 2 is stored in the qualifier form "pt-rBR" but applied as the Locale pt_BR, not
        // as a plain "pt".
        settings.languageSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pt-rBR", SettingApplication.getSavedLanguage(settings));
        assertEquals(new Locale("pt", "BR"), settings.getResources().getConfiguration().locale);

        // Resetting the shared configuration to English means the check on home below passes only
        // if home reapplies the saved locale when it is created.
        settings.getResources().getConfiguration().setLocale(Locale.ENGLISH); // home applies the saved one
        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(new Locale("pt", "BR"), home.getResources().getConfiguration().locale);
    }

    private static SettingApplication openSettings() {
        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class).setup().get();
        home.findViewById(R.id.btnSettings).performClick();
        SettingApplication settings = Robolectric.buildActivity(SettingApplication.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs the new screen's posted work, including the spinner's first selection, before a
        // test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }
}
