package hoststubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Installs the host stand-ins of stubs/ (README "stubs/") into Robolectric: the MediaStore provider
 * for authority "media", the media information that the MediaPlayer and MediaMetadataRetriever
 * shadows need, read from the real files with ffprobe, the mounted external storage, Picasso's
 * provider (Robolectric does not create it) and the sticker server. It also holds what the tests
 * share: waiting on the main thread, photos, media made with ffmpeg and facts read with ffprobe.
 */
public final class HostStubs {
    /** The time MediaMetadataRetriever's shadow asks for when getFrameAtTime() is given none. */
    private static final long ANY_FRAME_TIME_US = 1;
    private static Application app;
    /**
     * install() stops the previous server before starting another, so servers from earlier tests
     * do not pile up.
     */
    private static StickerServer stickers;

    private HostStubs() {
    }

    /** Called by the test application before its onCreate. */
    public static void install(Application application) {
        app = application;
        // These hooks must be set before provider.scan() below, which reports each media file it
        // finds through onMediaFile.
        MediaProbe.onMediaFile = HostStubs::registerMedia;
        ShadowMediaPlayer.setMediaInfoProvider(HostStubs::mediaInfo);
        // With this, a descriptor opened on a path finds the metadata registered under that path.
        DataSource.setFileDescriptorTransform(HostStubs::fileDescriptorSource);
        MediaStoreProvider provider = new MediaStoreProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        info.exported = true;
        provider.attachInfo(application, info);
        ShadowContentResolver.registerProviderInternal("media", provider);
        provider.scan();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo picasso = new ProviderInfo();
        picasso.authority = application.getPackageName() + ".com.squareup.picasso";
        // attachInfo runs the provider's onCreate.
        new PicassoProvider().attachInfo(application, picasso);
        try { // FileProvider keeps its roots from the last test's external storage
            // sCache is a private static of FileProvider; if it cannot be reached, install fails
            // with IllegalStateException.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            if (stickers != null) stickers.stop();
            // If the sticker server fails to start, the error is only printed and install goes on
            // without one.
            stickers = StickerServer.start(application, new File("stubs/hoststubs/stickers"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells MediaMetadataRetriever the duration, size and rotation of an audio or video file (and a
     * video's first frame, for time 0 and for a request without a time), under its path and its
     * file:// uri, and so for a descriptor opened on the path. The MediaStore stand-in calls this
     * for every file it finds; a test may call it for a file it made.
     */
    public static void registerMedia(String path) {
        MediaProbe.Info info = MediaProbe.probe(path);
        // A file ffprobe cannot read registers nothing.
        if (info == null) return;
        // Only files typed VIDEO get a frame, and the video keys below are set only when there is
        // one.
        Bitmap frame = info.video && MediaProbe.mediaType(path) == MediaProbe.VIDEO ? MediaProbe.firstFrame(path) : null;
        for (String source : new String[]{path, Uri.fromFile(new File(path)).toString()}) {
            // A negative duration means none is known, so the key stays unset.
            if (info.durationMs >= 0) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.durationMs));
            }
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, MediaProbe.mimeType(path));
            // Files without audio get a null HAS_AUDIO.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, info.audio ? "yes" : null);
            if (info.video && frame != null) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info.width));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info.height));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(info.rotation));
                ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
                ShadowMediaMetadataRetriever.addFrame(source, ANY_FRAME_TIME_US, frame);
            }
        }
    }

    /**
     * The data source of a file descriptor: the path it was opened on (ParcelFileDescriptor opens a
     * RandomAccessFile), so that a file's media information also answers for its descriptor;
     * Robolectric's default key for others.
     */
    private static String fileDescriptorSource(FileDescriptor fd, long offset) {
        try {
            // FileDescriptor.parent is the stream or file that opened it, and that object's path
            // field is the name it was opened with.
            Field parent = FileDescriptor.class.getDeclaredField("parent");
            parent.setAccessible(true);
            Object file = parent.get(fd);
            // Only a descriptor read from offset 0 maps to the path; any other offset gets its own
            // key.
            if (offset == 0 && file != null) {
                Field path = file.getClass().getDeclaredField("path");
                path.setAccessible(true);
                String opened = (String) path.get(file);
                if (opened != null) return opened;
            }
        } catch (ReflectiveOperationException e) {
            // not a file opened by path
        }
        return fd.toString() + offset;
    }

    /** MediaPlayer's information for a data source. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource dataSource) {
        MediaProbe.Info info = probe(dataSource);
        // The duration is cut to whole milliseconds as an int. No known duration gives null, so
        // MediaPlayer has no information for that source.
        return info == null || info.durationMs < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) info.durationMs, 0);
    }

    /** The facts of an audio or video data source: a file path, a file:// or a content://media uri. */
    static MediaProbe.Info probe(DataSource dataSource) {
        String source;
        try {
            // DataSource keeps its string in the private field dataSource.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            source = dataSource == null ? null : (String) field.get(dataSource);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        String path = source;
        if (source == null) {
            return null;
        } else if (source.startsWith("file:")) {
            // A file: uri is reduced to its path; any other string that is not a media uri is
            // taken as a path as it is.
            path = Uri.parse(source).getPath();
        } else if (source.startsWith("content://media/")) {
            path = null;
            // The path comes from the row's _data column; with no row it stays null.
            try (Cursor cursor = app.getContentResolver().query(Uri.parse(source), new String[]{"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) path = cursor.getString(0);
            }
        }
        // Images are never probed, so a photo never reads as audio or video.
        return path == null || MediaProbe.mediaType(path) == MediaProbe.IMAGE ? null : MediaProbe.probe(path);
    }

    /** Lets background work run and delivers what it posts to the main thread until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails with "timed out" after 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling after each sleep delivers what other threads posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A JPEG photo of one colour, dir/name.jpg; its path. */
    public static String photo(File dir, String name, int width, int height, int color) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /** Writes one lavfi source (a tone, for instance) into the file. */
    public static void ffmpeg(File out, String source) throws Exception {
        out.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", source, out.getPath());
    }

    /** A 2 s video with a tone. */
    public static File makeVideo(File dir, String name, String size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // testsrc at 10 frames a second for 2 s gives 20 frames; -t 2 ends the otherwise endless
        // sine tone.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10", "-f", "lavfi", "-i", "sine",
                "-t", "2", "-shortest", "-pix_fmt", "yuv420p", file.getPath());
        assertTrue(file.length() > 0);
        return file;
    }

    /** Runs a command that must succeed; its standard output. */
    public static byte[] run(String... command) throws Exception {
        // Error output goes straight to the test log and only standard output is piped, so a full
        // stderr pipe cannot block the process.
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out = p.getInputStream().readAllBytes();
        // A non-zero exit fails the test.
        assertEquals(0, p.waitFor());
        return out;
    }

    /** What ffprobe shows of the file's entries, one value a line. */
    public static String probe(File file, String entries) throws Exception {
        // nw=1:nk=1 drops section wrappers and key names, leaving only the values.
        return new String(run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", file.getPath())).trim();
    }

    /** A MediaPlayer prepared on the file. */
    public static MediaPlayer prepared(File file) throws Exception {
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(file.getPath());
        mp.prepare();
        return mp;
    }
}
