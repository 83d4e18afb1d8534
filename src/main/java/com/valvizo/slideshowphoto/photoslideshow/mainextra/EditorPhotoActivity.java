/*
 * Photo editor screen that shows one image in a GPU-rendered preview, applies tone-curve filters
 * read from asset files, lays movable image and text stickers over it, crops it, and saves the
 * result as a flattened JPEG. The intent extra "value" sets the edit mode before anything else
 * runs. In photo mode the gallery picker opens at once, and the finished file is saved to the
 * image folder before the gallery screen opens. In video mode a given image is loaded, and the
 * saved path is written back into the shared application object at cropPosition. The picker, the
 * text editor and the crop screen all answer through onActivityResult, which tells them apart by
 * request code. SaveImageTask renders the filtered bitmap off the UI thread, then captures the
 * full-image layout, stickers included, into the output file.
 */
package com.valvizo.slideshowphoto.photoslideshow.mainextra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.libs.stickerview.StickerImageView;
import com.libs.stickerview.StickerTextView;
import com.valvizo.slideshowphoto.R;
import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplicationextras.ArrayLisStickerCatagory;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplicationextras.ArrayListStickerItem;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplicationextras.TwoWayAdapterView;
import com.valvizo.slideshowphoto.photoslideshow.mydataapplicationextras.TwoWayGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import unnamed.ScreenSize;
import unnamed.AdHelper;
import unnamed.StickerData;
import unnamed.AcvFilter;
import unnamed.StickerLoadTask;
import unnamed.AppFolders;
import unnamed.InternetChecker;
import unnamed.AssetThumbAdapter;
import unnamed.FontHelper;
import unnamed.StickerCategoryAdapter;
import unnamed.StickerItemAdapter;

/**
 * Serves as the click listener for the five bottom-bar buttons and the sticker back icon. The
 * filter back icon and the three grids get their own inner listeners in onCreate, setupPackGrid
 * and setupStickers.
 */
public class EditorPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only in video mode when the intent carries "ImageUri" instead of an "image" file path;
     * imagePath is not filled from it.
     */
    public Uri imageUri;
    /**
     * Holds the activity itself rather than the application context. It is cast to Activity for
     * FontHelper and is the context for the progress dialog in SaveImageTask, which needs an
     * activity context to show a window.
     */
    public Context appContext = this;
    /**
     * Shared application object; video mode stores the saved file path in it at cropPosition.
     */
    public MyApplicationLuncher app = MyApplicationLuncher.getInstance();
    /**
     * packGrid lists the eight filter packs and filterGrid lists the filters of the chosen pack;
     * the pack listener and the filter back icon swap which of the two is visible.
     */
    public TwoWayGridView filterGrid, packGrid;

    public GPUImageView gpuImageView;
    /**
     * Curve asset paths of the pack picked last; index i belongs to filter thumbnail i. It stays
     * null until a pack is tapped, because the filter grid gets its first adapter only from a pack
     * tap.
     */
    public String[] filterPaths;
    /**
     * Reused by each filter tap, which opens one asset into it and closes it right after its
     * curves are read.
     */
    public InputStream inputStream = null;
    /**
     * A new instance is made on every filter tap and replaces the previous one on the preview, so
     * filters replace each other rather than stacking.
     */
    public AcvFilter acvFilter;
    public LinearLayout rootControlLayout;
    /**
     * The control bar and the filter and sticker panels share one area; onClick and the back icons
     * show one of them and hide the others.
     */
    public RelativeLayout rootFilterLayout, rootStickerLayout, addPhotoButton,
            addFilterButton, addStickerButton, addTextButton, cropButton;
    /**
     * tempImage receives the filtered bitmap in SaveImageTask just before the full-image layout is
     * captured.
     */
    public ImageView backFilterIcon, backStickerIcon, tempImage;
    public TwoWayGridView categoryGrid, itemGrid;
    /**
     * The view drawn into the saved JPEG; setupImage resizes it to the cropped aspect ratio.
     */
    public RelativeLayout layoutFullImage;
    /**
     * Text stickers are added to textLayout and image stickers to stickerLayout.
     */
    public FrameLayout textLayout, stickerLayout;
    public String fontName = null;
    /**
     * A color or size of zero means the text sticker keeps its default. stickerImageId and textId
     * count upward from zero and give each new sticker of their kind a distinct view id, which the
     * tap listeners use to find the tapped sticker.
     */
    public int textColor = 0, textSize = 0,
            stickerImageId = 0, textId = 0;
    /**
     * Every sticker added stays in these lists; tap handling and SaveImageTask walk them to hide
     * the handles of the other stickers.
     */
    public ArrayList<StickerImageView> stickerImages = new ArrayList<StickerImageView>();
    public ArrayList<StickerTextView> stickerTexts = new ArrayList<StickerTextView>();
    /**
     * Scratch holders reused while filling stickerCategories and stickerItems, which back the
     * category and item grid adapters.
     */
    public ArrayLisStickerCatagory stickerCategory;
    public ArrayList<ArrayLisStickerCatagory> stickerCategories = new ArrayList<ArrayLisStickerCatagory>();
    public ArrayList<ArrayListStickerItem> stickerItems = new ArrayList<ArrayListStickerItem>();
    public ArrayListStickerItem stickerItem;
    /**
     * Holds the ID label found in the last tapped category cell.
     */
    public TextView idText;

    /**
     * Created in initAds; onResume, onPause and onDestroy forward the activity lifecycle to it.
     */
    public AdHelper adsManager;
    /**
     * Filled by readEditMode before setupToolbar shows it; stays empty for an unknown mode value.
     */
    public String titleText = "";
    /**
     * File path of the current image, sent to the crop screen; set by the picker result or the
     * video-mode "image" extra.
     */
    public String imagePath;

    public Toolbar toolbar;
    // editMode: 0 edits a standalone photo, 1 edits an image for a video
    public int cropPosition = 0, editMode = 0;

    /**
     * Request codes that onActivityResult uses to tell the crop, picker and text editor results
     * apart.
     */
    private static final int CROP_REQUEST = 2;
    private static final int PICK_REQUEST = 101;
    private static final int ADD_TEXT_REQUEST = 1;

    /**
     * Field initializers run in text order, so each prefix field must stay above the array built
     * from it. Position n in packThumbs opens pack n + 1 in setupPackGrid.
     */
    public String packPrefix = "filter/thumbpackacv/pack/";
    public String[] packThumbs = {
            packPrefix + "thumb_pack_1_1.jpg",
            packPrefix + "thumb_pack_2_1.jpg",
            packPrefix + "thumb_pack_3_1.jpg",
            packPrefix + "thumb_pack_4_1.jpg",
            packPrefix + "thumb_pack_5_1.jpg",
            packPrefix + "thumb_pack_6_1.jpg",
            packPrefix + "thumb_pack_7_1.jpg",
            packPrefix + "thumb_pack_8_1.jpg"
    };

    /**
     * Thumbnail arrays pair index by index with the matching curve path arrays below; packs one to
     * seven hold ten entries and pack eight holds twelve.
     */
    public String pack1Prefix = "filter/thumbpackacv/pack1/";
    public String[] pack1Filters = {
            pack1Prefix + "thumb_pack_1_1.jpg",
            pack1Prefix + "thumb_pack_1_2.jpg",
            pack1Prefix + "thumb_pack_1_3.jpg",
            pack1Prefix + "thumb_pack_1_4.jpg",
            pack1Prefix + "thumb_pack_1_5.jpg",
            pack1Prefix + "thumb_pack_1_6.jpg",
            pack1Prefix + "thumb_pack_1_7.jpg",
            pack1Prefix + "thumb_pack_1_8.jpg",
            pack1Prefix + "thumb_pack_1_9.jpg",
            pack1Prefix + "thumb_pack_1_10.jpg"
    };

    public String pack2Prefix = "filter/thumbpackacv/pack2/";
    public String[] pack2Filters = {
            pack2Prefix + "thumb_pack_2_1.jpg",
            pack2Prefix + "thumb_pack_2_2.jpg",
            pack2Prefix + "thumb_pack_2_3.jpg",
            pack2Prefix + "thumb_pack_2_4.jpg",
            pack2Prefix + "thumb_pack_2_5.jpg",
            pack2Prefix + "thumb_pack_2_6.jpg",
            pack2Prefix + "thumb_pack_2_7.jpg",
            pack2Prefix + "thumb_pack_2_8.jpg",
            pack2Prefix + "thumb_pack_2_9.jpg",
            pack2Prefix + "thumb_pack_2_10.jpg"
    };

    public String pack3Prefix = "filter/thumbpackacv/pack3/";
    public String[] pack3Filters = {
            pack3Prefix + "thumb_pack_3_1.jpg",
            pack3Prefix + "thumb_pack_3_2.jpg",
            pack3Prefix + "thumb_pack_3_3.jpg",
            pack3Prefix + "thumb_pack_3_4.jpg",
            pack3Prefix + "thumb_pack_3_5.jpg",
            pack3Prefix + "thumb_pack_3_6.jpg",
            pack3Prefix + "thumb_pack_3_7.jpg",
            pack3Prefix + "thumb_pack_3_8.jpg",
            pack3Prefix + "thumb_pack_3_9.jpg",
            pack3Prefix + "thumb_pack_3_10.jpg"
    };

    public String pack4Prefix = "filter/thumbpackacv/pack4/";
    public String[] pack4Filters = {
            pack4Prefix + "thumb_pack_4_1.jpg",
            pack4Prefix + "thumb_pack_4_2.jpg",
            pack4Prefix + "thumb_pack_4_3.jpg",
            pack4Prefix + "thumb_pack_4_4.jpg",
            pack4Prefix + "thumb_pack_4_5.jpg",
            pack4Prefix + "thumb_pack_4_6.jpg",
            pack4Prefix + "thumb_pack_4_7.jpg",
            pack4Prefix + "thumb_pack_4_8.jpg",
            pack4Prefix + "thumb_pack_4_9.jpg",
            pack4Prefix + "thumb_pack_4_10.jpg"
    };

    public String pack5Prefix = "filter/thumbpackacv/pack5/";
    public String[] pack5Filters = {
            pack5Prefix + "thumb_pack_5_1.jpg",
            pack5Prefix + "thumb_pack_5_2.jpg",
            pack5Prefix + "thumb_pack_5_3.jpg",
            pack5Prefix + "thumb_pack_5_4.jpg",
            pack5Prefix + "thumb_pack_5_5.jpg",
            pack5Prefix + "thumb_pack_5_6.jpg",
            pack5Prefix + "thumb_pack_5_7.jpg",
            pack5Prefix + "thumb_pack_5_8.jpg",
            pack5Prefix + "thumb_pack_5_9.jpg",
            pack5Prefix + "thumb_pack_5_10.jpg"
    };

    public String pack6Prefix = "filter/thumbpackacv/pack6/";
    public String[] pack6Filters = {
            pack6Prefix + "thumb_pack_6_1.jpg",
            pack6Prefix + "thumb_pack_6_2.jpg",
            pack6Prefix + "thumb_pack_6_3.jpg",
            pack6Prefix + "thumb_pack_6_4.jpg",
            pack6Prefix + "thumb_pack_6_5.jpg",
            pack6Prefix + "thumb_pack_6_6.jpg",
            pack6Prefix + "thumb_pack_6_7.jpg",
            pack6Prefix + "thumb_pack_6_8.jpg",
            pack6Prefix + "thumb_pack_6_9.jpg",
            pack6Prefix + "thumb_pack_6_10.jpg"
    };

    public String pack7Prefix = "filter/thumbpackacv/pack7/";
    public String[] pack7Filters = {
            pack7Prefix + "thumb_pack_7_1.jpg",
            pack7Prefix + "thumb_pack_7_2.jpg",
            pack7Prefix + "thumb_pack_7_3.jpg",
            pack7Prefix + "thumb_pack_7_4.jpg",
            pack7Prefix + "thumb_pack_7_5.jpg",
            pack7Prefix + "thumb_pack_7_6.jpg",
            pack7Prefix + "thumb_pack_7_7.jpg",
            pack7Prefix + "thumb_pack_7_8.jpg",
            pack7Prefix + "thumb_pack_7_9.jpg",
            pack7Prefix + "thumb_pack_7_10.jpg"
    };

    public String pack8Prefix = "filter/thumbpackacv/pack8/";
    public String[] pack8Filters = {
            pack8Prefix + "thumb_pack_8_1.jpg",
            pack8Prefix + "thumb_pack_8_2.jpg",
            pack8Prefix + "thumb_pack_8_3.jpg",
            pack8Prefix + "thumb_pack_8_4.jpg",
            pack8Prefix + "thumb_pack_8_5.jpg",
            pack8Prefix + "thumb_pack_8_6.jpg",
            pack8Prefix + "thumb_pack_8_7.jpg",
            pack8Prefix + "thumb_pack_8_8.jpg",
            pack8Prefix + "thumb_pack_8_9.jpg",
            pack8Prefix + "thumb_pack_8_10.jpg",
            pack8Prefix + "thumb_pack_8_11.jpg",
            pack8Prefix + "thumb_pack_8_12.jpg"
    };

    /**
     * Entry i is loaded when thumbnail i of pack1Filters is tapped, so each curve array must keep
     * the length and order of its thumbnail array.
     */
    public String[] pack1AcvPaths = {
            "filter/filteracv/pack1_1.acv",
            "filter/filteracv/pack1_2.acv",
            "filter/filteracv/pack1_3.acv",
            "filter/filteracv/pack1_4.acv",
            "filter/filteracv/pack1_5.acv",
            "filter/filteracv/pack1_6.acv",
            "filter/filteracv/pack1_7.acv",
            "filter/filteracv/pack1_8.acv",
            "filter/filteracv/pack1_9.acv",
            "filter/filteracv/pack1_10.acv"
    };

    public String[] pack2AcvPaths = {
            "filter/filteracv/pack2_1.acv",
            "filter/filteracv/pack2_2.acv",
            "filter/filteracv/pack2_3.acv",
            "filter/filteracv/pack2_4.acv",
            "filter/filteracv/pack2_5.acv",
            "filter/filteracv/pack2_6.acv",
            "filter/filteracv/pack2_7.acv",
            "filter/filteracv/pack2_8.acv",
            "filter/filteracv/pack2_9.acv",
            "filter/filteracv/pack2_10.acv"
    };

    public String[] pack3AcvPaths = {
            "filter/filteracv/pack3_1.acv",
            "filter/filteracv/pack3_2.acv",
            "filter/filteracv/pack3_3.acv",
            "filter/filteracv/pack3_4.acv",
            "filter/filteracv/pack3_5.acv",
            "filter/filteracv/pack3_6.acv",
            "filter/filteracv/pack3_7.acv",
            "filter/filteracv/pack3_8.acv",
            "filter/filteracv/pack3_9.acv",
            "filter/filteracv/pack3_10.acv"
    };

    public String[] pack4AcvPaths = {
            "filter/filteracv/pack4_1.acv",
            "filter/filteracv/pack4_2.acv",
            "filter/filteracv/pack4_3.acv",
            "filter/filteracv/pack4_4.acv",
            "filter/filteracv/pack4_5.acv",
            "filter/filteracv/pack4_6.acv",
            "filter/filteracv/pack4_7.acv",
            "filter/filteracv/pack4_8.acv",
            "filter/filteracv/pack4_9.acv",
            "filter/filteracv/pack4_10.acv"
    };

    public String[] pack5AcvPaths = {
            "filter/filteracv/pack5_1.acv",
            "filter/filteracv/pack5_2.acv",
            "filter/filteracv/pack5_3.acv",
            "filter/filteracv/pack5_4.acv",
            "filter/filteracv/pack5_5.acv",
            "filter/filteracv/pack5_6.acv",
            "filter/filteracv/pack5_7.acv",
            "filter/filteracv/pack5_8.acv",
            "filter/filteracv/pack5_9.acv",
            "filter/filteracv/pack5_10.acv"
    };

    public String[] pack6AcvPaths = {
            "filter/filteracv/pack6_1.acv",
            "filter/filteracv/pack6_2.acv",
            "filter/filteracv/pack6_3.acv",
            "filter/filteracv/pack6_4.acv",
            "filter/filteracv/pack6_5.acv",
            "filter/filteracv/pack6_6.acv",
            "filter/filteracv/pack6_7.acv",
            "filter/filteracv/pack6_8.acv",
            "filter/filteracv/pack6_9.acv",
            "filter/filteracv/pack6_10.acv"
    };

    public String[] pack7AcvPaths = {
            "filter/filteracv/pack7_1.acv",
            "filter/filteracv/pack7_2.acv",
            "filter/filteracv/pack7_3.acv",
            "filter/filteracv/pack7_4.acv",
            "filter/filteracv/pack7_5.acv",
            "filter/filteracv/pack7_6.acv",
            "filter/filteracv/pack7_7.acv",
            "filter/filteracv/pack7_8.acv",
            "filter/filteracv/pack7_9.acv",
            "filter/filteracv/pack7_10.acv"
    };

    /**
     * Twelve entries, matching the twelve thumbnails of pack8Filters.
     */
    public String[] pack8AcvPaths = {
            "filter/filteracv/pack8_1.acv",
            "filter/filteracv/pack8_2.acv",
            "filter/filteracv/pack8_3.acv",
            "filter/filteracv/pack8_4.acv",
            "filter/filteracv/pack8_5.acv",
            "filter/filteracv/pack8_6.acv",
            "filter/filteracv/pack8_7.acv",
            "filter/filteracv/pack8_8.acv",
            "filter/filteracv/pack8_9.acv",
            "filter/filteracv/pack8_10.acv",
            "filter/filteracv/pack8_11.acv",
            "filter/filteracv/pack8_12.acv"
    };

    /**
     * Shows the eight pack covers and, on a tap, loads that pack's curve paths into filterPaths
     * and its thumbnails into the filter grid, then swaps the pack grid for the filter grid. For
     * example, a tap at position 2 selects pack3AcvPaths with pack3Filters. filterPaths and the
     * adapter are set together so the filter listener in onCreate always indexes the paths of the
     * pack whose thumbnails are on screen.
     */
    public final void setupPackGrid() {
        packGrid.setAdapter(new AssetThumbAdapter(this, packThumbs));

        packGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    filterPaths = pack1AcvPaths;
                    EditorPhotoActivity.this.getFilterGrid().setAdapter(new AssetThumbAdapter(EditorPhotoActivity.this, pack1Filters));
                } else if (position == 1) {
                    filterPaths = pack2AcvPaths;
                    EditorPhotoActivity.this.getFilterGrid().setAdapter(new AssetThumbAdapter(EditorPhotoActivity.this, pack2Filters));
                } else if (position == 2) {
                    filterPaths = pack3AcvPaths;
                    EditorPhotoActivity.this.getFilterGrid().setAdapter(new AssetThumbAdapter(EditorPhotoActivity.this, pack3Filters));
                } else if (position == 3) {
                    filterPaths = pack4AcvPaths;
                    EditorPhotoActivity.this.getFilterGrid().setAdapter(new AssetThumbAdapter(EditorPhotoActivity.this, pack4Filters));
                } else if (position == 4) {
                    filterPaths = pack5AcvPaths;
                    EditorPhotoActivity.this.getFilterGrid().setAdapter(new AssetThumbAdapter(EditorPhotoActivity.this, pack5Filters));
                } else if (position == 5) {
                    filterPaths = pack6AcvPaths;
                    EditorPhotoActivity.this.getFilterGrid().setAdapter(new AssetThumbAdapter(EditorPhotoActivity.this, pack6Filters));
                } else if (position == 6) {
                    filterPaths = pack7AcvPaths;
                    EditorPhotoActivity.this.getFilterGrid().setAdapter(new AssetThumbAdapter(EditorPhotoActivity.this, pack7Filters));
                } else if (position == 7) {
                    filterPaths = pack8AcvPaths;
                    EditorPhotoActivity.this.getFilterGrid().setAdapter(new AssetThumbAdapter(EditorPhotoActivity.this, pack8Filters));
                }

                // The filter back icon set up in onCreate reverses this swap.
                EditorPhotoActivity.this.getPackGrid().setVisibility(View.GONE);
                EditorPhotoActivity.this.getFilterGrid().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Looks up the views and wires the click listeners. It must run after setContentView and
     * before any code that reads these fields, which is how onCreate orders it.
     */
    public final void bindViews() {
        this.layoutFullImage = (RelativeLayout) findViewById(R.id.rlout_full_img);
        // The drawing cache of the full-image layout is enabled here; SaveImageTask disables it
        // again just before capturing the layout.
        this.layoutFullImage.setDrawingCacheEnabled(true);
        this.layoutFullImage.buildDrawingCache(true);
        this.tempImage = (ImageView) findViewById(R.id.imageTemp);
        this.categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewCatagory);
        this.itemGrid = (TwoWayGridView) findViewById(R.id.gridviewItem);

        this.rootControlLayout = (LinearLayout) findViewById(R.id.viewRootControl);
        this.rootControlLayout.setVisibility(View.VISIBLE);

        this.rootFilterLayout = (RelativeLayout) findViewById(R.id.viewRootFilter);
        this.rootStickerLayout = (RelativeLayout) findViewById(R.id.viewRootSticker);
        this.addPhotoButton = (RelativeLayout) findViewById(R.id.button_add_photo);
        this.addFilterButton = (RelativeLayout) findViewById(R.id.button_add_filter);
        this.addStickerButton = (RelativeLayout) findViewById(R.id.button_add_sticker);
        this.addTextButton = (RelativeLayout) findViewById(R.id.button_add_text);
        this.cropButton = (RelativeLayout) findViewById(R.id.button_crop);

        this.addPhotoButton.setOnClickListener(this);
        this.addFilterButton.setOnClickListener(this);
        this.addStickerButton.setOnClickListener(this);
        this.addTextButton.setOnClickListener(this);
        this.cropButton.setOnClickListener(this);
        this.textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        this.stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        this.gpuImageView = (GPUImageView) findViewById(R.id.img);
        // Starts with CENTER_CROP; setupImage switches to CENTER_INSIDE once a cropped image is
        // loaded.
        this.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
        this.backFilterIcon = (ImageView) findViewById(R.id.ic_back_filter);
        this.backStickerIcon = (ImageView) findViewById(R.id.ic_back_sticker);
        // The sticker back icon goes through this activity's onClick; the filter back icon gets a
        // separate listener in onCreate.
        this.backStickerIcon.setOnClickListener(this);
        this.filterGrid = (TwoWayGridView) findViewById(R.id.gridview);
        this.packGrid = (TwoWayGridView) findViewById(R.id.gridview1);

        // Applies the shared label font to the five bottom-bar labels.
        FontHelper.applyFont((Activity) this.appContext, FontHelper.labelFont, (TextView) findViewById(R.id.lbl1));
        FontHelper.applyFont((Activity) this.appContext, FontHelper.labelFont, (TextView) findViewById(R.id.lbl2));
        FontHelper.applyFont((Activity) this.appContext, FontHelper.labelFont, (TextView) findViewById(R.id.lbl3));
        FontHelper.applyFont((Activity) this.appContext, FontHelper.labelFont, (TextView) findViewById(R.id.lbl4));
        FontHelper.applyFont((Activity) this.appContext, FontHelper.labelFont, (TextView) findViewById(R.id.lbl5));
    }

    /**
     * Builds the banner inside the ad container. Any exception is shown in a toast, and if the
     * AdHelper constructor is what threw, adsManager stays null.
     */
    public final void initAds() {
        try {
            LinearLayout rootAdsView = (LinearLayout) findViewById(R.id.rootAdsView);
            this.adsManager = new AdHelper(this);
            this.adsManager.showBanner(rootAdsView);
        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Photo mode confirms before saving, with the image folder path formatted into the message.
     * Save starts a SaveImageTask; Cancel only closes the dialog.
     */
    public final void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(String.format(getString(R.string.title_save_photoeditor), AppFolders.imageFolder.getAbsoluteFile()));
        builder.setPositiveButton(getString(R.string.str_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The empty argument array is enough because doInBackground ignores its
                // parameters.
                new SaveImageTask().execute(new String[0]);
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    public final void pickImage() {
        // Opens the system picker for external images; the chosen item returns to onActivityResult
        // as PICK_REQUEST.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_REQUEST);
    }

    /**
     * Cancelled or failed results are dropped here, before any request is handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch below runs only for RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Turns the picked content URI into a file path through the media "_data" column, then
        // decodes that file directly.
        if (requestCode == PICK_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                String[] projection = {"_data"};
                Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);

                // Only the first row is read, since the query is for a single item URI.
                cursor.moveToFirst();
                String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();

                InputStream input = new FileInputStream(filePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888. The decoder rounds
                // inSampleSize down to a power of two, so 3 acts as 2: a 3000 by 2000 photo
                // decodes at 1500 by 1000.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 3;
                Bitmap source = BitmapFactory.decodeStream(input, null, options);
                input.close();

                // Scales to the screen width and keeps the aspect ratio. For example, a 1500 by
                // 1000 decode on a screen 1080 wide gives a height of 1000 * 1080 / 1500 = 720.
                // Any error in this block is shown in a toast, and the preview and imagePath keep
                // the previous image.
                source = Bitmap.createScaledBitmap(source, ScreenSize.width, (source.getHeight() * ScreenSize.width) / source.getWidth(), true);
                // imagePath changes only after decoding and scaling succeed, so the crop screen is
                // always sent a path that was shown.
                this.gpuImageView.setImage(source);
                this.imagePath = filePath;
            } catch (Exception e) {
                Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
            }
        }

        // Builds a new text sticker from the extras sent back by the text editor. A zero color or
        // size, or a null font, leaves that property at the sticker's default.
        if (requestCode == ADD_TEXT_REQUEST && resultCode == Activity.RESULT_OK) {
            this.textValue = data.getStringExtra("Text");
            this.textColor = data.getIntExtra("Color", 0);
            this.textSize = data.getIntExtra("Size", 0);
            this.fontName = data.getStringExtra("Font");

            final StickerTextView stickerText = new StickerTextView(getApplicationContext());
            // Incremented before use, so the first text sticker gets id 1. Image stickers use
            // their own counter, and the lookups below stay within stickerTexts.
            this.textId++;
            stickerText.setId(this.textId);
            stickerText.setText(this.textValue);
            if (this.textColor != 0) {
                stickerText.setTextColor(this.textColor);
            }
            if (this.textSize != 0) {
                stickerText.setTextSize(this.textSize);
            }
            if (this.fontName != null) {
                stickerText.setTextFamily(this.fontName);
            }
            this.stickerTexts.add(stickerText);
            // A new sticker starts with its handles hidden.
            stickerText.setControlItemsHidden(true);
            // Tapping a sticker whose handles show hides them. Otherwise the text sticker whose id
            // matches the tapped view shows its handles and comes to the front, while every other
            // text sticker and every image sticker hides theirs.
            stickerText.setOnStickerClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stickerText.areControlItemsShown()) {
                        stickerText.setControlItemsHidden(true);
                        return;
                    }
                    int i;
                    for (i = 0; i < EditorPhotoActivity.this.getStickerTexts().size(); i++) {
                        if (((StickerTextView) EditorPhotoActivity.this.getStickerTexts().get(i)).getId() == v.getId()) {
                            ((StickerTextView) EditorPhotoActivity.this.getStickerTexts().get(i)).setControlItemsHidden(false);
                            ((StickerTextView) EditorPhotoActivity.this.getStickerTexts().get(i)).bringToFront();
                        } else {
                            ((StickerTextView) EditorPhotoActivity.this.getStickerTexts().get(i)).setControlItemsHidden(true);
                        }
                    }
                    for (i = 0; i < EditorPhotoActivity.this.getStickerImages().size(); i++) {
                        StickerImageView stickerImageView = (StickerImageView) EditorPhotoActivity.this.getStickerImages().get(i);
                        if (stickerImageView != null) {
                            stickerImageView.setControlItemsHidden(true);
                        }
                    }
                }
            });
            this.textLayout.addView(stickerText);
            // Clearing the sticker data and hiding both grids means the next time the sticker
            // panel opens, setupStickers rebuilds the categories from scratch.
            this.stickerItems.clear();
            this.stickerCategories.clear();
            this.itemGrid.setVisibility(View.GONE);
            this.categoryGrid.setVisibility(View.GONE);
        }

        // The crop screen returns the new image path, with its width and height as strings. Text
        // that is not a number makes Integer.parseInt throw NumberFormatException.
        if (requestCode == CROP_REQUEST && resultCode == Activity.RESULT_OK) {
            String image = data.getStringExtra("image");
            int width = Integer.parseInt(data.getStringExtra("myImageWight"));
            int height = Integer.parseInt(data.getStringExtra("myImageHight"));

            setupImage(image, width, height);
        }
    }

    /**
     * Handles the bottom bar. Filter and sticker hide the controls and show their panel; text
     * opens the text editor; photo reopens the picker; crop sends imagePath and cropPosition to
     * the crop screen; the sticker back icon steps back one level.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add_filter:
                this.rootControlLayout.setVisibility(View.GONE);
                this.rootFilterLayout.setVisibility(View.VISIBLE);
                this.rootStickerLayout.setVisibility(View.GONE);
                return;
            case R.id.button_add_photo:
                pickImage();
                return;
            case R.id.button_add_sticker:
                this.rootControlLayout.setVisibility(View.GONE);
                this.rootFilterLayout.setVisibility(View.GONE);
                this.rootStickerLayout.setVisibility(View.VISIBLE);
                // Rebuilds the category list each time the sticker panel opens.
                setupStickers();
                return;
            case R.id.button_add_text:
                this.rootControlLayout.setVisibility(View.VISIBLE);
                openTextEditor();
                return;
            case R.id.button_crop:
                Intent cropIntent = new Intent(getApplication(), CropPhotoActivity.class);
                cropIntent.putExtra("image", this.imagePath);
                // pos is sent as a string, the same form onCreate reads from its own intent with
                // Integer.parseInt.
                cropIntent.putExtra("pos", "" + this.cropPosition);
                startActivityForResult(cropIntent, CROP_REQUEST);
                return;
            case R.id.ic_back_sticker:
                // From the item grid go back to the categories, otherwise close the sticker panel
                if (this.categoryGrid.getVisibility() == View.VISIBLE || (this.categoryGrid.getVisibility() == View.GONE && this.itemGrid.getVisibility() == View.GONE)) {
                    // Both grids are hidden after a text sticker is added, so in that state the
                    // back icon closes the panel instead of showing the empty category grid.
                    this.rootControlLayout.setVisibility(View.VISIBLE);
                    this.rootStickerLayout.setVisibility(View.GONE);
                    return;
                }
                this.itemGrid.setVisibility(View.GONE);
                this.categoryGrid.setVisibility(View.VISIBLE);
                return;
            default:
        }
    }

    /**
     * Order matters here. The layout is set before views are bound; readEditMode fills editMode
     * and titleText before the toolbar and the mode switch use them; bindViews runs before the
     * image is loaded and listeners are attached. Photo mode opens the picker straight away. Video
     * mode loads the image from the "image" path extra, or else from the "ImageUri" extra.
     */
    public void onCreate(Bundle savedInstanceState) {
        // The toolbar set up below takes its place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_editor);

        readEditMode();

        setupToolbar(this.titleText);

        bindViews();

        initAds();

        switch (this.editMode) {
            case 0:
                pickImage();
                // The cast keeps only the low 32 bits of the millisecond clock, so the value can
                // be negative.
                this.cropPosition = (int) System.currentTimeMillis();
                break;
            case 1:
                if (getIntent().hasExtra("image")) {
                    this.imagePath = getIntent().getStringExtra("image");
                    this.gpuImageView.setImage(Uri.fromFile(new File(this.imagePath)));
                } else {
                    this.imageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));
                    this.gpuImageView.setImage(this.imageUri);
                }

                // Without "pos", cropPosition stays 0.
                if (getIntent().hasExtra("pos")) {
                    this.cropPosition = Integer.parseInt(getIntent().getStringExtra("pos"));
                }
                break;
        }

        // Inside the filter panel, the back icon returns from the filter grid to the pack grid.
        // When the pack grid is already showing, it closes the filter panel and shows the main
        // controls again.
        this.backFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditorPhotoActivity.this.getPackGrid().getVisibility() == View.VISIBLE) {
                    EditorPhotoActivity.this.getRootControl().setVisibility(View.VISIBLE);
                    EditorPhotoActivity.this.rootFilterLayout.setVisibility(View.GONE);
                    return;
                }
                EditorPhotoActivity.this.getPackGrid().setVisibility(View.VISIBLE);
                EditorPhotoActivity.this.getFilterGrid().setVisibility(View.GONE);
            }
        });
        // Each tap loads the curve asset at the same position in filterPaths into a fresh filter
        // and sets it on the preview. If opening or reading the asset throws IOException, the
        // stack trace is printed and the new filter is still set.
        this.filterGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                EditorPhotoActivity.this.acvFilter = new AcvFilter();
                try {
                    EditorPhotoActivity.this.inputStream = EditorPhotoActivity.this.getApplicationContext().getAssets().open(EditorPhotoActivity.this.filterPaths[position]);
                    EditorPhotoActivity.this.acvFilter.loadCurves(EditorPhotoActivity.this.inputStream);
                    EditorPhotoActivity.this.inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                EditorPhotoActivity.this.gpuImageView.setFilter(EditorPhotoActivity.this.acvFilter);
                // Forces the preview to redraw with the new filter.
                EditorPhotoActivity.this.gpuImageView.requestRender();
            }
        });
        // Runs last, once bindViews has set packGrid and filterGrid.
        setupPackGrid();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The Done item of this menu is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        // adsManager is set in initAds, which onCreate calls.
        this.adsManager.destroy();
    }

    /**
     * Done saves the image: photo mode asks first through showSaveDialog, while video mode saves
     * at once. Home finishes the activity and then falls through to the superclass handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                switch (this.editMode) {
                    case 0:
                        showSaveDialog();
                        break;
                    case 1:
                        new SaveImageTask().execute(new String[0]);
                        break;
                }
                return true;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        this.adsManager.resume();
    }

    public void onPause() {
        super.onPause();
        this.adsManager.pause();
    }

    /**
     * Adds one category per thumbnail in StickerData.categoryThumbs, using the index as its ID,
     * and shows the category grid. A category tap, when online, starts a StickerLoadTask for that
     * position; its onLoad fills the item list from StickerData.stickerUrls and swaps to the item
     * grid. An item tap adds a StickerImageView to the sticker layout.
     */
    public final void setupStickers() {
        int i;
        this.categoryGrid.setVisibility(View.VISIBLE);
        // Both lists are cleared first so repeated opens do not duplicate entries.
        this.stickerCategories.clear();
        this.stickerItems.clear();
        for (i = 0; i < StickerData.categoryThumbs.length; i++) {
            this.stickerCategory = new ArrayLisStickerCatagory();
            this.stickerCategory.setDrawableThumb(StickerData.categoryThumbs[i]);
            this.stickerCategory.setType(true);
            this.stickerCategory.setID("" + i);
            this.stickerCategories.add(this.stickerCategory);
        }

        this.categoryGrid.setAdapter(new StickerCategoryAdapter(getApplicationContext(), this.stickerCategories));

        this.categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, final int position, long id) {
                EditorPhotoActivity.this.idText = (TextView) view.findViewById(R.id.IDText);
                // Cleared before loading, so the items of the new category replace the previous
                // ones.
                EditorPhotoActivity.this.getStickerItems().clear();

                if (InternetChecker.isConnected(EditorPhotoActivity.this.getAppContext())) {

                    StickerLoadTask stickerTask = new StickerLoadTask(new StickerLoadTask.Listener() {
                        @Override
                        public void onLoad(int result) {
                            // onLoad ignores its result code and reads the shared
                            // StickerData.stickerUrls list. Each URL serves as both thumbnail and
                            // full image. If the list is empty, the category grid stays in view
                            // and the item grid is not shown.
                            for (int i = 0; i < StickerData.stickerUrls.size(); i++) {
                                EditorPhotoActivity.this.stickerItem = new ArrayListStickerItem();
                                EditorPhotoActivity.this.stickerItem.setID("0");
                                EditorPhotoActivity.this.stickerItem.setType(true);
                                EditorPhotoActivity.this.stickerItem.setDrawableThumb(StickerData.stickerUrls.get(i));
                                EditorPhotoActivity.this.stickerItem.setDrawableOrignal(StickerData.stickerUrls.get(i));
                                EditorPhotoActivity.this.getStickerItems().add(EditorPhotoActivity.this.stickerItem);
                                EditorPhotoActivity.this.getCategoryGrid().setVisibility(View.GONE);
                                EditorPhotoActivity.this.getItemGrid().setAdapter(new StickerItemAdapter(EditorPhotoActivity.this.getAppContext(), EditorPhotoActivity.this.getStickerItems()));
                                EditorPhotoActivity.this.getItemGrid().setVisibility(View.VISIBLE);
                            }
                        }
                    }, position);
                    stickerTask.execute(new String[0]);
                } else {
                    // When offline, nothing loads and the category grid stays in view.
                    Toast.makeText(EditorPhotoActivity.this.getAppContext(), "No internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // The counter advances on every tap, even for items that add no sticker, so ids
                // can skip numbers but never repeat.
                EditorPhotoActivity.this.stickerImageId++;
                // Only items whose type is true become stickers; onLoad marks every item true.
                if (((ArrayListStickerItem) EditorPhotoActivity.this.getStickerItems().get(position)).getType()) {
                    final StickerImageView image = new StickerImageView(EditorPhotoActivity.this.getApplicationContext());
                    image.setId(EditorPhotoActivity.this.stickerImageId);
                    image.setControlItemsHidden(true);
                    image.setImageUrl(((ArrayListStickerItem) EditorPhotoActivity.this.getStickerItems().get(position)).getDrawableOrignal());
                    // Same toggle as for text stickers: the tapped image sticker, matched by id,
                    // becomes the only one showing handles and comes to the front, and every text
                    // sticker hides its handles.
                    image.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (image.areControlItemsShown()) {
                                image.setControlItemsHidden(true);
                                return;
                            }
                            int i;
                            for (i = 0; i < EditorPhotoActivity.this.getStickerImages().size(); i++) {
                                if (((StickerImageView) EditorPhotoActivity.this.getStickerImages().get(i)).getId() == v.getId()) {
                                    ((StickerImageView) EditorPhotoActivity.this.getStickerImages().get(i)).setControlItemsHidden(false);
                                    ((StickerImageView) EditorPhotoActivity.this.getStickerImages().get(i)).bringToFront();
                                } else {
                                    ((StickerImageView) EditorPhotoActivity.this.getStickerImages().get(i)).setControlItemsHidden(true);
                                }
                            }
                            for (i = 0; i < EditorPhotoActivity.this.getStickerTexts().size(); i++) {
                                StickerTextView stickerTextView = (StickerTextView) EditorPhotoActivity.this.getStickerTexts().get(i);
                                if (stickerTextView != null) {
                                    stickerTextView.setControlItemsHidden(true);
                                }
                            }
                        }
                    });
                    EditorPhotoActivity.this.getStickerImages().add(image);
                    EditorPhotoActivity.this.getStickerLayout().addView(image);
                }
            }
        });
    }

    /**
     * Reads the "value" extra, ignoring case: "photo" selects mode 0 and "video" selects mode 1.
     * Any other text leaves mode 0 with an empty title. If the extra is missing, getStringExtra
     * returns null and the equalsIgnoreCase call throws NullPointerException.
     */
    public final void readEditMode() {
        String mode = getIntent().getStringExtra("value");

        if (mode.equalsIgnoreCase("photo")) {
            this.editMode = 0;
            this.titleText = getString(R.string.title_photo_editor);
        }

        if (mode.equalsIgnoreCase("video")) {
            this.editMode = 1;
            this.titleText = getString(R.string.title_photo_editor_for_video);
        }
    }

    public void openTextEditor() {
        // The typed text, color, size and font come back as ADD_TEXT_REQUEST in onActivityResult.
        startActivityForResult(new Intent(getApplicationContext(), AddTextPhotoActivity.class), ADD_TEXT_REQUEST);
    }

    /**
     * Installs the layout toolbar as the action bar, with an up arrow that onOptionsItemSelected
     * handles as home. The built-in title is hidden and the title goes into the custom toolbar
     * TextView in the title font instead.
     */
    public final void setupToolbar(String title) {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtTitle = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        txtTitle.setText(title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this, FontHelper.titleFont, txtTitle);
    }

    /**
     * Broadcasts a media-scan request for the file so gallery apps can list the new image.
     */
    public final void broadcastMediaScan(File file) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap; the BitmapDrawable returns
     * that same bitmap. A view with zero width or height makes createBitmap throw
     * IllegalArgumentException.
     */
    public Bitmap captureView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return (new BitmapDrawable(getResources(), bitmap)).getBitmap();
    }

    /**
     * Private accessors through which the inner listeners and SaveImageTask reach the activity's
     * fields.
     */
    private TwoWayGridView getPackGrid() {
        return this.packGrid;
    }

    private LinearLayout getRootControl() {
        return this.rootControlLayout;
    }

    private int getCropPosition() {
        return this.cropPosition;
    }

    private int getEditMode() {
        return this.editMode;
    }

    private ArrayList getStickerItems() {
        return this.stickerItems;
    }

    private TwoWayGridView getCategoryGrid() {
        return this.categoryGrid;
    }

    private TwoWayGridView getItemGrid() {
        return this.itemGrid;
    }

    private RelativeLayout getLayoutFullImage() {
        return this.layoutFullImage;
    }

    private ArrayList getStickerImages() {
        return this.stickerImages;
    }

    private ArrayList getStickerTexts() {
        return this.stickerTexts;
    }

    private Context getAppContext() {
        return this.appContext;
    }

    private FrameLayout getStickerLayout() {
        return this.stickerLayout;
    }

    private TwoWayGridView getFilterGrid() {
        return this.filterGrid;
    }

    private MyApplicationLuncher getApp() {
        return this.app;
    }

    private ImageView getTempImage() {
        return this.tempImage;
    }

    /**
     * Last text returned by the text editor, applied to the newest text sticker.
     */
    public String textValue = null;

    /**
     * Saves the edit. onPreExecute shows a progress dialog and hides all sticker handles so they
     * stay out of the picture. doInBackground renders the filtered image. onPostExecute captures
     * the full-image layout, stickers included, writes it as a JPEG, and then either opens the
     * gallery or hands the path back for video.
     */
    public class SaveImageTask extends AsyncTask<String, Void, Bitmap> {
        public ProgressDialog progressDialog;

        public SaveImageTask() {
        }

        public Bitmap doInBackground(String... params) {
            // Runs on a worker thread and returns the current image with the active curve filter
            // applied.
            return EditorPhotoActivity.this.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        }

        public void onPreExecute() {
            // Indeterminate and cancelable; closed at the start of onPostExecute.
            this.progressDialog = ProgressDialog.show(EditorPhotoActivity.this.getAppContext(), null, EditorPhotoActivity.this.getString(R.string.progress_saveing), true);
            this.progressDialog.setCancelable(true);
            int i;
            for (i = 0; i < EditorPhotoActivity.this.getStickerImages().size(); i++) {
                StickerImageView stickerImageView = (StickerImageView) EditorPhotoActivity.this.getStickerImages().get(i);
                if (stickerImageView != null) {
                    stickerImageView.setControlItemsHidden(true);
                }
            }
            for (i = 0; i < EditorPhotoActivity.this.getStickerTexts().size(); i++) {
                StickerTextView stickerTextView = (StickerTextView) EditorPhotoActivity.this.getStickerTexts().get(i);
                if (stickerTextView != null) {
                    stickerTextView.setControlItemsHidden(true);
                }
            }
        }

        public void onPostExecute(Bitmap bitmap) {
            this.progressDialog.dismiss();

            // The drawing cache is turned off, and the filtered bitmap is placed in tempImage,
            // before the layout is drawn into the screenshot.
            EditorPhotoActivity.this.getLayoutFullImage().setDrawingCacheEnabled(false);
            EditorPhotoActivity.this.getTempImage().setImageBitmap(bitmap);

            Bitmap screenshot = EditorPhotoActivity.this.captureView(EditorPhotoActivity.this.getLayoutFullImage());

            File fullPath = null;
            FileOutputStream fileOutputStream = null;
            // The folder is created with any missing parent folders.
            File mainFolder = AppFolders.imageFolder;

            if (!mainFolder.exists()) {
                mainFolder.mkdirs();
            }

            // readEditMode only sets 0 or 1, so one of these names is always chosen, for example
            // IMG_ plus the clock in milliseconds plus ".jpg" in photo mode, or a temp_ name in
            // video mode.
            switch (EditorPhotoActivity.this.getEditMode()){
                case 0:
                    fullPath = new File(mainFolder.getAbsolutePath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                    break;
                case 1:
                    fullPath = new File(mainFolder.getAbsolutePath() + File.separator + "temp_" + System.currentTimeMillis() + ".jpg");
                    break;
            }

            try {
                // If the file cannot be opened, a toast is shown and the task stops; the dialog is
                // already closed and the activity stays open.
                fileOutputStream = new FileOutputStream(fullPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(EditorPhotoActivity.this.getAppContext(), EditorPhotoActivity.this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                return;
            }

            // Writes the screenshot at JPEG quality 100, the highest setting.
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            try {
                // A failure on close is only printed; the steps that follow still run.
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            switch (EditorPhotoActivity.this.getEditMode()){
                case 0:
                    // Photo mode registers the file with the media scanner, opens the gallery
                    // screen and closes the editor.
                    scanMediaFile(EditorPhotoActivity.this, fullPath);
                    EditorPhotoActivity.this.startActivity(new Intent(EditorPhotoActivity.this.getAppContext(), GalleryActivity.class));
                    EditorPhotoActivity.this.finish();
                    break;
                case 1:
                    // Video mode stores the new path at cropPosition in the shared application
                    // object and closes the editor, so the caller picks up the edited image from
                    // that slot.
                    EditorPhotoActivity.this.getApp().setImagePathAt(EditorPhotoActivity.this.getCropPosition(), fullPath.getAbsolutePath());
                    EditorPhotoActivity.this.finish();
                    break;
            }


        }
    }

    /**
     * Static entry that forwards to the activity's media-scan broadcast.
     */
    public static void scanMediaFile(EditorPhotoActivity activity, File file) {
        activity.broadcastMediaScan(file);
    }

    /**
     * Sizes the full-image frame to the screen width with the cropped image's aspect ratio, less
     * one pixel of height. A 1200 by 900 crop on a screen 1080 wide gives 900 * 1080 / 1200 = 810,
     * so the frame is 809 high. Then it loads the cropped file and switches to CENTER_INSIDE so
     * the whole image shows inside the frame.
     */
    public final void setupImage(String imagePath, int width, int height) {
        int screenWidth = ScreenSize.width;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) ((float) (height * screenWidth) / width) - 1);
        // The resized frame stays centred in its parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        this.layoutFullImage.setLayoutParams(layoutParams);
        this.gpuImageView.setImage(Uri.fromFile(new File(imagePath)));
        this.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
    }
}
