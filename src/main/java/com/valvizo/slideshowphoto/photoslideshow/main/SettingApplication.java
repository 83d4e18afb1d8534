/*
 * Lets the user choose the app language from four entries in a spinner. The saved language code is
 * read from private shared preferences and mapped to a spinner index. Picking a code that differs
 * from the current one updates the resources' locale, saves the code, reopens the home screen and
 * finishes this screen. Back always goes to the home screen.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valvizo.slideshowphoto.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.FontHelper;

public class SettingApplication extends AppCompatActivity {

    public Toolbar toolbar;
    public Activity activity = SettingApplication.this;
    public Spinner languageSpinner;
    /**
     * Holds the code that is in effect. changeLanguage compares against it, so choosing the
     * language already in use does nothing.
     */
    public String currentLanguage = "en";
    public java.util.Locale locale;

    @Override
    public void onBackPressed() {
        // goto home
        startActivity(new Intent(this, LauncherHomeApplication.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_setting_application);

        setupToolbar(getString(R.string.title_setting_app));

        // Nothing saved yet means English at index 0, so the first selection event is no change.
        currentLanguage = getSavedLanguage(getApplication());
        if (currentLanguage.isEmpty()) {
            currentLanguage = "en";
        }

        // An unrecognised saved code also falls back to index 0. For example, with "fr" saved, the
        // spinner shows English, and selecting index 0 calls changeLanguage("en"), which differs
        // from "fr" and switches to English.
        int chosenLanguageIndex = 0;

        if (currentLanguage.equalsIgnoreCase("en")) { // English
            chosenLanguageIndex = 0;
        } else if (currentLanguage.equalsIgnoreCase("hi")) { // Hindi
            chosenLanguageIndex = 1;
        } else if (currentLanguage.equalsIgnoreCase("pt-rBR")) { // Portuguese (Brazil)
            chosenLanguageIndex = 2;
        } else if (currentLanguage.equalsIgnoreCase("vi")) { // Vietnamese
            chosenLanguageIndex = 3;
        }

        // label setting
        TextView labelSetting = findViewById(R.id.labelSetting);
        FontHelper.applyFont(activity, FontHelper.DEFAULT_FONT, labelSetting);

        // The order of the list must match the indices in the mapping above and in the switch
        // below: en, hi, pt-rBR, vi.
        languageSpinner = findViewById(R.id.spinner);
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.title_setting_label_en));
        list.add(getString(R.string.title_setting_label_hi));
        list.add(getString(R.string.title_setting_label_pt_rbr));
        list.add(getString(R.string.title_setting_label_vi));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(dataAdapter);
        // The selection is set before the listener is attached. A selection event that still
        // arrives for this index carries the current code, so changeLanguage ignores it.
        languageSpinner.setSelection(chosenLanguageIndex);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        changeLanguage("en");
                        break;
                    case 1:
                        changeLanguage("hi");
                        break;
                    case 2:
                        changeLanguage("pt-rBR");
                        break;
                    case 3:
                        changeLanguage("vi");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns "" when nothing has been saved. It uses the same preferences file and key as
     * saveLanguage.
     */
    public static String getSavedLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingAppActiviy", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("Language", "");

        return language;
    }

    public final void saveLanguage(Context context, String language) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingAppActiviy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("Language", language);
        // commit writes synchronously, so the new code is stored before the home screen is
        // started.
        editor.commit();
    }

    public void changeLanguage(String lang) {
        if (!lang.equals(currentLanguage)) {
            // "pt-rBR" is a resource qualifier; as a language tag it is "pt-BR", Portuguese in Brazil.
            locale = Locale.forLanguageTag(lang.replace("-r", "-"));
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            // Only the configuration of this activity's Resources is replaced here. Strings loaded
            // afterwards through it resolve in the new locale.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);

            // saving selected language
            saveLanguage(getApplication(), lang);

            // reopen the home screen
            startActivity(new Intent(this, LauncherHomeApplication.class));
            finish();
        }
    }

    /**
     * Replaces the default action bar title with the toolbar's own TextView, so the title can use
     * the app font.
     */
    public final void setupToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // set custom font title toolbar
        TextView toolbarTextTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTextTitle.setText(title);
        // hide title default toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this, FontHelper.DEFAULT_FONT, toolbarTextTitle);
    }
}
