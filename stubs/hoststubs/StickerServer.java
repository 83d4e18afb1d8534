// Stand-in for the remote sticker server: a small HTTP server on 127.0.0.1 (a free port) serving the
// PNG files of a folder, one subfolder per category. GET /category/N answers a JSON array of the
// category's image addresses; GET /sticker/N/NAME answers the image. start() writes the base address
// into the setting that the app reads (StickerData.SERVER_SETTING).
package hoststubs;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Arrays;

import unnamed.StickerData;

public class StickerServer {
    private final File root;
    private final ServerSocket socket;

    private StickerServer(File root) throws IOException {
        this.root = root;
        this.socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            public void run() {
                serve();
            }
        }, "sticker-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts a server over root (subfolders 0, 1, ... of PNG files) and points the app's setting at it. */
    public static StickerServer start(Context context, File root) throws IOException {
        StickerServer server = new StickerServer(root);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(StickerData.SERVER_SETTING, server.getBaseUrl()).commit();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Socket client) throws IOException {
        StringBuilder line = new StringBuilder();
        InputStream in = client.getInputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            line.append((char) c);
        }
        StringBuilder header = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') {
                if (header.toString().trim().isEmpty()) {
                    break;
                }
                header.setLength(0);
            } else {
                header.append((char) c);
            }
        }
        String[] parts = line.toString().trim().split(" ");
        String path = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
        String[] seg = path.split("/");
        OutputStream out = client.getOutputStream();
        if (seg.length == 3 && seg[1].equals("category") && isName(seg[2])) {
            File[] files = new File(root, seg[2]).listFiles();
            if (files != null) {
                Arrays.sort(files);
                StringBuilder json = new StringBuilder("[");
                for (File f : files) {
                    if (f.getName().endsWith(".png")) {
                        json.append(json.length() > 1 ? "," : "").append("\"/sticker/").append(seg[2]).append('/').append(f.getName()).append('"');
                    }
                }
                respond(out, "application/json", json.append(']').toString().getBytes("UTF-8"));
                return;
            }
        } else if (seg.length == 4 && seg[1].equals("sticker") && isName(seg[2]) && isName(seg[3])) {
            File f = new File(new File(root, seg[2]), seg[3]);
            if (f.isFile()) {
                byte[] data = new byte[(int) f.length()];
                try (FileInputStream fin = new FileInputStream(f)) {
                    int off = 0;
                    for (int n; off < data.length && (n = fin.read(data, off, data.length - off)) > 0; ) {
                        off += n;
                    }
                }
                respond(out, "image/png", data);
                return;
            }
        }
        out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
        out.flush();
    }

    private static boolean isName(String s) {
        return !s.isEmpty() && !s.startsWith(".") && !s.contains("\\");
    }

    private static void respond(OutputStream out, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }
}
