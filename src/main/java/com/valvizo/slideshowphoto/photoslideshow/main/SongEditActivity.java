/*
 * Trims a song with FFmpeg. Preview mode is the default for any value other than "Music". There,
 * the list holds the MediaStore's songs plus the files in the app music folder, and choosing one
 * through selectSong reads its length and sets the range bar to the whole song in seconds. Done
 * runs cutSong, which writes the cut under the temp folder, and onCut then moves it to its final
 * place. In preview mode that is temp.mp3 in the app folder, stored as the application's music
 * track; otherwise it is the music folder. The screen closes only on success.
 */
package com.valvizo.slideshowphoto.photoslideshow.main;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valvizo.slideshowphoto.R;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppFolders;
import unnamed.FfmpegCallback;
import unnamed.FfmpegRunner;
import unnamed.FontHelper;
import unnamed.MusicTrack;
import unnamed.TimeFormatter;

/**
 * The mp3 cutter. With value "Preview" the user picks one of the device's songs, sets the part to
 * keep, and the cut becomes the slideshow music. With value "Music" and a path it cuts that file
 * into the music folder.
 */
public class SongEditActivity extends AppCompatActivity {
    /**
     * True for any value but "Music", including a missing extra.
     */
    public boolean fromPreview;
    /**
     * Absolute paths with duplicates excluded; list positions match the names shown.
     */
    public final ArrayList<String> songs = new ArrayList<>();
    public String songPath;
    /**
     * Milliseconds, as MediaPlayer reports them.
     */
    public int durationMs;
    public ListView songList;
    public TextView songName;
    public TextView rangeText;
    public RangeSeekBar<Integer> rangeSeekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_song_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.title_mp3_cutter));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this, FontHelper.DEFAULT_FONT, title);
        songList = findViewById(R.id.lvSongs);
        songName = findViewById(R.id.tvSongName);
        rangeText = findViewById(R.id.tvRange);
        rangeSeekBar = findViewById(R.id.rsbRange);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer min, Integer max) {
                showRange();
            }
        });
        fromPreview = !"Music".equals(getIntent().getStringExtra("value"));
        String path = getIntent().getStringExtra("path");
        // A Music request with a path skips the list and selects that file at once. With no path,
        // the list is shown but the cut still goes to the music folder.
        if (!fromPreview && path != null) {
            songList.setVisibility(View.GONE);
            selectSong(path);
            return;
        }
        loadSongs();
        ArrayList<String> names = new ArrayList<>();
        for (String song : songs) {
            names.add(new File(song).getName());
        }
        songList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectSong(songs.get(position));
            }
        });
    }

    public final void loadSongs() {
        songs.clear();
        String[] columns = {MediaStore.Audio.Media.DATA};
        // try-with-resources closes the cursor, and a null cursor just ends the loop.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Missing files and repeats are skipped; contains is a linear scan, so loading is
                // quadratic in the song count.
                if (path != null && new File(path).isFile() && !songs.contains(path)) {
                    songs.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // listFiles gives null when the folder is missing or unreadable.
        File[] files = AppFolders.musicFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !songs.contains(file.getAbsolutePath())) {
                    songs.add(file.getAbsolutePath());
                }
            }
        }
    }

    public final void selectSong(String path) {
        songPath = path;
        // trackOf prepares a MediaPlayer synchronously on this thread to read the length.
        durationMs = trackOf(path).duration;
        songName.setText(new File(path).getName());
        // Whole seconds, at least one: 2500 ms gives 2, and an unreadable or sub-second song gives
        // 1, so the range is never empty.
        int seconds = Math.max(1, durationMs / 1000);
        rangeSeekBar.setRangeValues(0, seconds);
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(seconds);
        showRange();
    }

    public final void showRange() {
        TimeFormatter formatter = new TimeFormatter();
        // Seconds are widened to long milliseconds for the formatter, e.g. 75 becomes 75000.
        rangeText.setText(getString(R.string.mv_song_range,
                formatter.formatTime(rangeSeekBar.getSelectedMinValue() * 1000L),
                formatter.formatTime(rangeSeekBar.getSelectedMaxValue() * 1000L)));
    }

    public static MusicTrack trackOf(String path) {
        MusicTrack track = new MusicTrack();
        track.path = path;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            // Left at the MusicTrack default when setDataSource or prepare fails.
            track.duration = player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in every case, so no player is left holding the file.
            player.release();
        }
        return track;
    }

    public final void cutSong() {
        if (songPath == null) {
            Toast.makeText(this, getString(R.string.mv_pick_song), Toast.LENGTH_SHORT).show();
            return;
        }
        final int start = rangeSeekBar.getSelectedMinValue();
        // At least one second: 10 to 45 gives 35, and 10 to 10 gives 1.
        final int length = Math.max(1, rangeSeekBar.getSelectedMaxValue() - start);
        AppFolders.tempFolder.mkdirs();
        // Drops only the last extension, e.g. song.final.mp3 becomes song.final.
        String name = new File(songPath).getName().replaceFirst("\\.[^.]*$", "");
        // The timestamp keeps cuts from the same song apart.
        final File cut = new File(AppFolders.tempFolder, name + "_cut_" + System.currentTimeMillis() + ".mp3");
        // -y overwrites, -ss before -i seeks the input, -t sets the length in seconds, -vn drops
        // any video stream such as cover art, and -ac 2 makes the output stereo; the .mp3 name
        // picks the output format.
        String[] command = {"-y", "-ss", "" + start, "-t", "" + length, "-i", songPath, "-vn", "-ac", "2",
                cut.getAbsolutePath()};
        FfmpegRunner.execute(command, new FfmpegCallback() {
            @Override
            public void onFinished(long executionId, int returnCode) {
                onCut(returnCode, cut, length);
            }
        });
    }

    public final void onCut(int returnCode, File cut, int length) {
        // Preview cuts always land in the same temp.mp3, replacing the previous one.
        File target = fromPreview ? new File(AppFolders.folder, "temp.mp3") : new File(AppFolders.musicFolder, cut.getName());
        target.getParentFile().mkdirs();
        // Removed first so an older file cannot block renameTo.
        target.delete();
        // A nonzero FFmpeg code or a failed move shows a toast and keeps the screen open for
        // another try.
        if (returnCode != 0 || !cut.renameTo(target)) {
            Toast.makeText(this, getString(R.string.mv_cut_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        if (fromPreview) {
            MusicTrack track = trackOf(target.getAbsolutePath());
            // If the length cannot be read back, the requested one is used, e.g. 35 seconds gives
            // 35000 ms.
            if (track.duration <= 0) {
                track.duration = length * 1000;
            }
            // Stored in the application so it outlives this screen.
            MyApplicationLuncher.getInstance().setMusicTrack(track);
            setResult(Activity.RESULT_OK);
        } else {
            Toast.makeText(this, getString(R.string.mv_cut_saved, target.getAbsolutePath()), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            cutSong();
        } else if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without cutting.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
