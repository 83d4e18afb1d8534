package hoststubs;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Installs the host stand-ins of stubs/ (README "stubs/") into Robolectric: the MediaStore provider
 * for authority "media", and the media information that the MediaPlayer and MediaMetadataRetriever
 * shadows need, read from the real files with ffprobe.
 */
public final class HostStubs {
    private static Application app;

    private HostStubs() {
    }

    /** Called by the test application before its onCreate. */
    public static void install(Application application) {
        app = application;
        MediaProbe.onMediaFile = HostStubs::registerMedia;
        ShadowMediaPlayer.setMediaInfoProvider(HostStubs::mediaInfo);
        MediaStoreProvider provider = new MediaStoreProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        info.exported = true;
        provider.attachInfo(application, info);
        ShadowContentResolver.registerProviderInternal("media", provider);
        provider.scan();
    }

    /**
     * Tells MediaMetadataRetriever the duration, size and rotation of an audio or video file (and a
     * video's first frame), under its path and its file:// uri. The MediaStore stand-in calls this
     * for every file it finds; a test may call it for a file it made.
     */
    public static void registerMedia(String path) {
        MediaProbe.Info info = MediaProbe.probe(path);
        if (info == null) return;
        Bitmap frame = info.video && MediaProbe.mediaType(path) == MediaProbe.VIDEO ? MediaProbe.firstFrame(path) : null;
        for (String source : new String[]{path, Uri.fromFile(new File(path)).toString()}) {
            if (info.durationMs >= 0) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.durationMs));
            }
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, MediaProbe.mimeType(path));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, info.audio ? "yes" : null);
            if (info.video && frame != null) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info.width));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info.height));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(info.rotation));
                ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
            }
        }
    }

    /** MediaPlayer's information for a data source: a file path, a file:// or a content://media uri. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource dataSource) {
        String source;
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            source = (String) field.get(dataSource);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        String path = source;
        if (source.startsWith("file:")) {
            path = Uri.parse(source).getPath();
        } else if (source.startsWith("content://media/")) {
            path = null;
            try (Cursor cursor = app.getContentResolver().query(Uri.parse(source), new String[]{"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) path = cursor.getString(0);
            }
        }
        MediaProbe.Info info = path == null || MediaProbe.mediaType(path) == MediaProbe.IMAGE ? null : MediaProbe.probe(path);
        return info == null || info.durationMs < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) info.durationMs, 0);
    }
}
