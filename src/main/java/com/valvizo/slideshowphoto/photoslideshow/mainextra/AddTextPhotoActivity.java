/*
 * Lets the user edit a text label's content, color, size and font against a live preview, then
 * returns those choices to the caller. Starting values come from the Intent extras Color, Size,
 * Font and Text when they are present. Pressing Done sends the same four keys back with RESULT_OK,
 * while the home button just finishes. textColor, textSize and fontPath hold the current choices
 * and are updated by the color picker, the size seek bar and the font list dialog. The preview
 * TextView itself holds the text.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valvizo.slideshowphoto.R;

import unnamed.AdHelper;
import unnamed.ColorPickerDialog;
import unnamed.FontHelper;
import unnamed.FontListAdapter;

public class AddTextPhotoActivity extends AppCompatActivity {
    public AdHelper adsHelper;
    public LinearLayout colorButton;
    /**
     * Held so the anonymous listeners can pass this activity to the color picker as its context.
     */
    public Activity activity = this;
    /**
     * Stays null until a font is chosen or passed in, and is returned as it stands, so callers may
     * receive a null Font.
     */
    public String fontPath = null;

    public LinearLayout fontButton;

    public SeekBar sizeSeekBar;
    /**
     * Opaque black in ARGB form.
     */
    public int textColor = 0xff000000;
    public TextView textPreview;
    /**
     * Passed to TextView.setTextSize, which reads it as scaled pixels; it is also the size bar's
     * starting progress.
     */
    public int textSize = 70;
    public Toolbar toolbar;

    /**
     * A failure while building the banner becomes a toast instead of ending onCreate.
     */
    public final void initAds() {
        try {
            LinearLayout adsLayout = AddTextPhotoActivity.this.findViewById(R.id.rootAdsView);
            adsHelper = new AdHelper(this);
            adsHelper.showBanner(adsLayout);

        } catch (Exception exception) {
            Toast.makeText(getApplication(), this.getString(R.string.toast_error) + exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The title goes into the toolbar's own TextView with the title font, so the action bar's
     * default title is hidden.
     */
    public final void setupToolbar(final String title) {
        toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this, FontHelper.TITLE_FONT, toolbarTitle);
    }

    /**
     * Must run before onCreate reads the extras, because those go through textPreview and
     * sizeSeekBar. The bar spans 0 to 300, so progress 0 sets text size 0.
     */
    public final void setupViews() {
        textPreview = findViewById(R.id.txt_format);
        textPreview.setTextSize(textSize);
        FontHelper.applyFont(this, FontHelper.LABEL_FONT, findViewById(R.id.tvCurent));
        FontHelper.applyFont(this, FontHelper.LABEL_FONT, findViewById(R.id.tvTotal));
        colorButton = findViewById(R.id.lout_txt_color);
        fontButton = findViewById(R.id.lout_txt_font);
        sizeSeekBar = findViewById(R.id.seekBar);
        sizeSeekBar.setMax(300);
        sizeSeekBar.setProgress(textSize);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Fires for drags and for setProgress calls made in code, so restoring the Size
                // extra in onCreate also updates textSize and the preview.
                textSize = seekBar.getProgress();
                textPreview.setTextSize(textSize);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Applies the final value again when the drag ends; onProgressChanged has already set
            // it.
            public void onStopTrackingTouch(SeekBar seekBar) {
                textSize = seekBar.getProgress();
                textPreview.setTextSize(textSize);
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_text_image);
        this.setupToolbar(this.getString(R.string.toolbar_add_text));
        this.initAds();
        this.setupViews();

        // Values from the Intent override the defaults, so reopening the screen restores the
        // previous color, size, font and text.
        if (getIntent().hasExtra("Color")) {
            // Both reads default to 0, but they run only when the extra exists, so that default is
            // never applied.
            textPreview.setTextColor(getIntent().getIntExtra("Color", 0));
            textColor = getIntent().getIntExtra("Color", 0);
        }
        if (getIntent().hasExtra("Size")) {
            // The seek bar's listener sets textSize and the preview size.
            sizeSeekBar.setProgress(getIntent().getIntExtra("Size", textSize));
        }
        if (getIntent().hasExtra("Font")) {

            // The Font extra is an asset path, like those in the font list, resolved against the
            // app's assets.
            Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), getIntent().getStringExtra("Font"));
            textPreview.setTypeface(font, Typeface.NORMAL);
            fontPath = getIntent().getStringExtra("Font");
        }
        if (getIntent().hasExtra("Text")) {
            textPreview.setText(getIntent().getStringExtra("Text"));
        }

        textPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new dialog view is inflated on each tap, so the input field keeps no text from
                // an earlier dialog.
                LayoutInflater factory = LayoutInflater
                        .from(AddTextPhotoActivity.this);
                final View alertDialogView = factory.inflate(
                        R.layout.dgl_custom_add_text, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        AddTextPhotoActivity.this);
                builder.setView(alertDialogView);
                builder.setTitle(getString(R.string.dialog_add_text));
                final EditText textInput = alertDialogView
                        .findViewById(R.id.add_txt);

                // Not cancelable, so the dialog closes only through its buttons. OK replaces the
                // preview text, even with an empty string, while Cancel leaves the text unchanged.
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.str_ok_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        textPreview.setText(textInput.getText().toString());

                                    }
                                })
                        .setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the current textColor, with alpha enabled so the chosen
                // color can be partly transparent. textColor changes only when a color is
                // selected.
                final ColorPickerDialog ambilWarnaDialog = new ColorPickerDialog(activity,
                        textColor);
                ambilWarnaDialog.setAlphaEnabled(true);
                ambilWarnaDialog.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
                    public void onColorSelected(int color) {
                        textPreview.setTextColor(color);
                        textColor = color;
                    }

                });
                ambilWarnaDialog.show();

            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog and adapter are built on each tap.
                final Dialog dialog = new Dialog(AddTextPhotoActivity.this);
                dialog.setContentView(R.layout.dgl_custom_text_font);
                ListView fontList = dialog.findViewById(R.id.list_style);
                final String[] fontsArr = new String[]{
                        "fonts/my_font_custom_text_001.ttf",
                        "fonts/my_font_custom_text_002.ttf",
                        "fonts/my_font_custom_text_003.ttf",
                        "fonts/my_font_custom_text_004.ttf",
                        "fonts/my_font_custom_text_005.ttf",
                        "fonts/my_font_custom_text_006.ttf",
                        "fonts/my_font_custom_text_007.ttf",
                        "fonts/my_font_custom_text_008.ttf",
                        "fonts/my_font_custom_text_009.ttf",
                        "fonts/my_font_custom_text_010.ttf",
                        "fonts/my_font_custom_text_011.ttf",
                        "fonts/my_font_custom_text_012.ttf",
                        "fonts/my_font_custom_text_013.ttf",
                        "fonts/my_font_custom_text_014.ttf",
                        "fonts/my_font_custom_text_015.ttf",
                        "fonts/my_font_custom_text_016.ttf",
                        "fonts/my_font_custom_text_017.ttf",
                        "fonts/my_font_custom_text_018.ttf",
                        "fonts/my_font_custom_text_019.ttf",
                        "fonts/my_font_custom_text_020.ttf",
                        "fonts/my_font_custom_text_021.ttf",
                        "fonts/my_font_custom_text_022.ttf"};
                // The adapter is built from the same array, so a clicked position indexes fontsArr
                // directly.
                FontListAdapter fontAdapter = new FontListAdapter(AddTextPhotoActivity.this, fontsArr);
                fontList.setAdapter(fontAdapter);
                fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The stored path and the preview change together, so the returned Font
                        // matches the font shown.
                        fontPath = fontsArr[position];

                        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), fontsArr[position]);
                        textPreview.setTypeface(font, Typeface.NORMAL);
                        dialog.cancel();

                    }
                });

                dialog.show();

            }
        });

    }

    /**
     * Returning true shows the inflated menu in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.adsHelper.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Packs the current state under the same keys onCreate reads, so the result can be passed
        // back in to reopen the editor in the same state. setResult comes before finish so the
        // caller receives it.
        if (id == R.id.action_done) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("Text", textPreview.getText().toString());
            returnIntent.putExtra("Color", textColor);
            returnIntent.putExtra("Size", textSize);
            returnIntent.putExtra("Font", fontPath);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.adsHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adsHelper.resume();
    }
}
