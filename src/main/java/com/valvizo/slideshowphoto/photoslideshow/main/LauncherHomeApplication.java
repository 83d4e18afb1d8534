/*
 * Home screen that applies the language saved in settings before inflating its layout, then wires
 * each button to a screen. open attaches one click listener per button. The tools that share
 * ExtractVideoActivity are told apart only by the string passed in the extra "value", and buttons
 * given null send no extra at all.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralneria.main.VideoAlbumSelectActivity;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.EditorPhotoActivity;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.ExtractVideoActivity;
import com.valvizo.slideshowphoto.photoslideshow.mainextra.MyFoldersActivity;

import java.util.Locale;

/**
 * The home screen: applies the saved language and opens every screen of the app.
 */
public class LauncherHomeApplication extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the saved locale's resources.
        applySavedLanguage();
        setContentView(R.layout.act_main_home);
        open(R.id.btnMakeSlideshow, ChoosePhotoMakeVideo.class, null);
        open(R.id.btnMyFolders, MyFoldersActivity.class, null);
        open(R.id.btnPhotoEditor, EditorPhotoActivity.class, "photo");
        open(R.id.btnSpeedVideo, ExtractVideoActivity.class, "speedVideo");
        open(R.id.btnSlowVideo, ExtractVideoActivity.class, "slowVideo");
        open(R.id.btnVideoToPhotos, ExtractVideoActivity.class, "extractVideotoPhotos");
        open(R.id.btnMp4ToMp3, ExtractVideoActivity.class, "mp4tomp3");
        open(R.id.btnCutVideo, ExtractVideoActivity.class, "cropVideo");
        open(R.id.btnRotateVideo, ExtractVideoActivity.class, "rotationVideo");
        open(R.id.btnBlackWhiteVideo, ExtractVideoActivity.class, "blackwhiteVideo");
        open(R.id.btnMuteVideo, ExtractVideoActivity.class, "muteVideo");
        open(R.id.btnVideoEffects, VideoAlbumSelectActivity.class, null);
        open(R.id.btnSlimVideo, SlimVideoAcvitity.class, null);
        open(R.id.btnSettings, SettingApplication.class, null);
    }

    private void applySavedLanguage() {
        String language = SettingApplication.getSavedLanguage(this);
        // An empty string means no saved choice, and the system locale stays.
        if (!language.isEmpty()) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            // Resource-style tags such as pt-rBR become pt-BR, which forLanguageTag accepts; a
            // plain tag such as fr passes through unchanged.
            configuration.locale = Locale.forLanguageTag(language.replace("-r", "-"));
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * The listener captures screen and value, so each button keeps its own target.
     */
    private void open(int buttonId, final Class<?> screen, final String value) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LauncherHomeApplication.this, screen);
                if (value != null) {
                    // The target reads this key to pick its mode, e.g. the speed button sends
                    // speedVideo.
                    intent.putExtra("value", value);
                }
                startActivity(intent);
            }
        });
    }
}
