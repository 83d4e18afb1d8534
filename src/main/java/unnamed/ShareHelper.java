/*
 * Sends a video file to one named app through ACTION_SEND with a content URI from the app's
 * FileProvider. If the target package is not installed, a toast naming the app is shown and
 * nothing is sent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valvizo.slideshowphoto.R;

import java.io.File;

/** Sends a video to one app; a toast names the app when it is not installed. */
public class ShareHelper {
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String WHATSAPP = "com.whatsapp";

    public static void shareToFacebook(Activity activity, String appName, String videoPath) {
        share(activity, FACEBOOK, appName, videoPath);
    }

    public static void shareToInstagram(Activity activity, String appName, String videoPath) {
        share(activity, INSTAGRAM, appName, videoPath);
    }

    public static void shareToWhatsApp(Activity activity, String appName, String videoPath) {
        share(activity, WHATSAPP, appName, videoPath);
    }

    public static void share(Activity activity, String packageName, String appName, String videoPath) {
        try {
            // Only checks that the package is installed; its flags and info are not used.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.toast_app_not_installed, appName), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // Restricts the intent to that one app, so no chooser appears.
        intent.setPackage(packageName);
        // The authority must match the provider declared for this app, and the file must lie under
        // one of that provider's paths, or getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(videoPath)));
        // Lets the receiving app read the content URI without any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
