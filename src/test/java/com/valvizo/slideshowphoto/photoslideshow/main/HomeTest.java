/*
 * Checks how the launcher screen routes and starts up. One test clicks every home button from a
 * table and expects exactly one started activity per click, with the listed class and "value"
 * extra. The other stores a language choice and checks that home applies it when built.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralneria.main.VideoAlbumSelectActivity;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.EditorPhotoActivity;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.ExtractVideoActivity;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.MyFoldersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void eachButtonOpensItsScreenWithItsValue() {
        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class).setup().get();
        // Each row holds a button id, the expected target class and the expected "value" extra,
        // where null means the intent carries no such extra. The seven video tools share
        // ExtractVideoActivity and differ only by that extra.
        Object[][] buttons = {
                {R.id.btnMakeSlideshow, ChoosePhotoMakeVideo.class, null},
                {R.id.btnMyFolders, MyFoldersActivity.class, null},
                {R.id.btnPhotoEditor, EditorPhotoActivity.class, "photo"},
                {R.id.btnSpeedVideo, ExtractVideoActivity.class, "speedVideo"},
                {R.id.btnSlowVideo, ExtractVideoActivity.class, "slowVideo"},
                {R.id.btnVideoToPhotos, ExtractVideoActivity.class, "extractVideotoPhotos"},
                {R.id.btnMp4ToMp3, ExtractVideoActivity.class, "mp4tomp3"},
                {R.id.btnCutVideo, ExtractVideoActivity.class, "cropVideo"},
                {R.id.btnRotateVideo, ExtractVideoActivity.class, "rotationVideo"},
                {R.id.btnBlackWhiteVideo, ExtractVideoActivity.class, "blackwhiteVideo"},
                {R.id.btnMuteVideo, ExtractVideoActivity.class, "muteVideo"},
                {R.id.btnVideoEffects, VideoAlbumSelectActivity.class, null},
                {R.id.btnSlimVideo, SlimVideoAcvitity.class, null},
                {R.id.btnSettings, SettingApplication.class, null},
        };
        // Started intents queue on the shadow, so taking one right after each click pairs every
        // intent with its own button.
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), next.getComponent().getClassName());
            assertEquals(button[2], next.getStringExtra("value"));
        }
        // An empty queue proves that no click started a second activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void savedLanguageIsAppliedWhenHomeOpens() {
        MyApplicationLuncher app = MyApplicationLuncher.getInstance();
        // Mode 0 is MODE_PRIVATE. The file name and key are the ones the settings screen reads, so
        // this acts as a saved choice.
        app.getSharedPreferences("SettingAppActiviy", 0).edit().putString("Language", "hi").commit();
        LauncherHomeApplication home = Robolectric.buildActivity(LauncherHomeApplication.class).setup().get();
        // Only the language part is compared, since "hi" is stored without a country.
        assertEquals("hi", home.getResources().getConfiguration().locale.getLanguage());
    }
}
