/*
 * Lists the device's video files for the album. loadVideos wraps query in an Observable that runs
 * on the IO scheduler and delivers its result on the main thread. query reads the path and
 * duration from the MediaStore, newest modification first, and skips rows whose file is missing.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The device's videos from the MediaStore, newest first, read on a background thread. */
public class VideoLoader {
    /**
     * Column order matters: query reads the path at index 0 and the duration at index 1.
     */
    public static final String[] PROJECTION = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};

    public static Observable<ArrayList<VideoItem>> loadVideos(Context context) {
        // The application context is captured so the pending query does not hold on to an
        // activity.
        final Context app = context.getApplicationContext();
        return Observable.fromCallable(new Callable<ArrayList<VideoItem>>() {
            @Override
            public ArrayList<VideoItem> call() {
                return query(app);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The rows whose file still exists; an unanswered query gives an empty list. */
    public static ArrayList<VideoItem> query(Context context) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // The duration comes from the MediaStore column in milliseconds.
                videos.add(new VideoItem(path, cursor.getLong(1)));
            }
        } finally {
            // Closed in finally so an exception while reading does not leak the cursor.
            cursor.close();
        }
        return videos;
    }
}
