// Host part that a phone's media framework gives: the facts of a media file (duration, picture
// size, rotation, first frame) read with Debian's ffprobe/ffmpeg (system properties
// "hoststubs.ffprobe" / "hoststubs.ffmpeg" may name other binaries), for the MediaStore stand-in
// and for the media shadows that src/test/java/hoststubs/HostStubs feeds.
package hoststubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaProbe {
    public static final int IMAGE = 1, AUDIO = 2, VIDEO = 3;

    public static final class Info {
        public long durationMs = -1;
        public int width, height, rotation;
        public boolean video, audio;
    }

    public interface MediaFileListener {
        void onMediaFile(String path);
    }

    /** Told of each audio or video file the MediaStore stand-in finds or is given. */
    public static volatile MediaFileListener onMediaFile;

    private static final Map<String, Info> CACHE = new ConcurrentHashMap<>();
    private static final String[] MIME = {
            "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
            "webp", "image/webp", "bmp", "image/bmp",
            "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm",
            "avi", "video/avi", "mov", "video/quicktime",
            "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav",
            "ogg", "audio/ogg", "flac", "audio/flac", "amr", "audio/amr"};

    private MediaProbe() {
    }

    /** The mime type for the file name's extension, null when it is not a media file. */
    public static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (int i = 0; i < MIME.length; i += 2) {
            if (MIME[i].equals(ext)) {
                return MIME[i + 1];
            }
        }
        return null;
    }

    /** MediaStore's media_type for a file name: IMAGE, AUDIO, VIDEO or 0. */
    public static int mediaType(String name) {
        String mime = mimeType(name);
        if (mime == null) {
            return 0;
        }
        return mime.startsWith("image/") ? IMAGE : mime.startsWith("audio/") ? AUDIO : VIDEO;
    }

    public static void announce(String path) {
        MediaFileListener listener = onMediaFile;
        if (listener != null && mediaType(path) > IMAGE) {
            listener.onMediaFile(path);
        }
    }

    /** The file's facts, null when the file is missing or ffprobe cannot read it. */
    public static Info probe(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String key = path + '|' + file.lastModified() + '|' + file.length();
        Info cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        byte[] out = run(System.getProperty("hoststubs.ffprobe", "ffprobe"), "-v", "error",
                "-show_entries", "format=duration:stream=codec_type,width,height:stream_tags=rotate",
                "-of", "default=nw=1", path);
        if (out == null) {
            return null;
        }
        Info info = new Info();
        for (String line : new String(out).split("\n")) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = line.substring(0, eq), value = line.substring(eq + 1).trim();
            try {
                switch (name) {
                    case "codec_type":
                        info.video |= value.equals("video");
                        info.audio |= value.equals("audio");
                        break;
                    case "width":
                        if (info.width == 0) {
                            info.width = Integer.parseInt(value);
                        }
                        break;
                    case "height":
                        if (info.height == 0) {
                            info.height = Integer.parseInt(value);
                        }
                        break;
                    case "TAG:rotate":
                        info.rotation = Integer.parseInt(value);
                        break;
                    case "duration":
                        info.durationMs = Math.round(Double.parseDouble(value) * 1000);
                        break;
                    default:
                }
            } catch (NumberFormatException ignored) {
                // "N/A" for a still image
            }
        }
        CACHE.put(key, info);
        return info;
    }

    /** The first picture of a video, decoded from a PNG that ffmpeg writes; null when there is none. */
    public static Bitmap firstFrame(String path) {
        byte[] png = run(System.getProperty("hoststubs.ffmpeg", "ffmpeg"), "-nostdin", "-v", "error",
                "-i", path, "-frames:v", "1", "-f", "image2pipe", "-vcodec", "png", "-");
        return png == null || png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static byte[] run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return process.waitFor() == 0 ? out.toByteArray() : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
