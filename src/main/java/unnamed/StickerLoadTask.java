/*
 * Downloads one category's sticker list on a background thread and publishes it on the main
 * thread. The constructor reads the server base address from settings. doInBackground fetches the
 * JSON list and parses it into a private buffer. onPostExecute then replaces the shared
 * StickerData.stickerUrls with that buffer and notifies the listener. The shared list is touched
 * only in onPostExecute, so code on the main thread never sees a half-filled list.
 */
package unnamed;

import android.os.AsyncTask;

import com.valvizo.slideshowphoto.photoslideshow.main.MyApplicationLuncher;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the sticker list of one category from the sticker server: GET {base}category/{n} answers
 * a JSON array of image addresses, relative to the list's own address or absolute. On completion
 * StickerData.stickerUrls holds them and the listener gets their count, or -1 when the fetch failed.
 */
public class StickerLoadTask extends AsyncTask<String, Void, Integer> {

    public interface Listener {
        void onLoad(int result);
    }

    private final Listener listener;
    private final int category;
    private final String baseUrl;
    private final ArrayList<String> loaded = new ArrayList<String>();

    public StickerLoadTask(Listener listener, int category) {
        this.listener = listener;
        this.category = category;
        // Read once at construction, so a setting changed afterwards does not affect this task.
        this.baseUrl = StickerData.getServerUrl(MyApplicationLuncher.getInstance());
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // The path is resolved against the base address. A base ending in a slash keeps its
            // last path segment, and one without a slash loses it. A base that is not an absolute
            // URL throws here, so the task returns -1.
            URL listUrl = new URL(new URL(baseUrl), "category/" + category);
            HttpURLConnection connection = (HttpURLConnection) listUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return -1;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            JSONArray array = new JSONArray(body.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                // Each entry is resolved against listUrl, so relative names land beside the list's
                // address and absolute ones pass through unchanged.
                loaded.add(new URL(listUrl, array.getString(i)).toString());
            }
            return loaded.size();
        } catch (Exception e) {
            // Drops entries added before the failure, so onPostExecute publishes an empty list
            // together with -1, never a partial one.
            loaded.clear();
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread. Clearing and then filling keeps the same shared list object
        // that other code holds.
        StickerData.stickerUrls.clear();
        StickerData.stickerUrls.addAll(loaded);
        listener.onLoad(result);
    }
}
