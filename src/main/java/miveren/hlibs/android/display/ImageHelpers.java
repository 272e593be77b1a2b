/*
 * Bitmap utilities: encode a bitmap to Base64, decode one from a file, and fetch one from a URL
 * with a file cache. The URL loader names the cache entry by the URL's slug inside a
 * JsonFileStore. When the store reports that entry present, it decodes the file. Otherwise it
 * downloads and decodes the image, writes the file, then hands the bitmap to the callback. Both
 * branches run on a new thread, so the callback is called off the main thread.
 */
package miveren.hlibs.android.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.storage.JsonFileStore;
import app.util2.Callback;
import app.util2.SlugUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHelpers {

    /**
     * Sent as the User-Agent header on each download.
     */
    private static String userAgent = "Mozilla/5.0 (Linux; U; Android 2.3; en-us; LG-P930 Build/GRJ90) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        // NO_WRAP keeps the encoded result on one line with no line breaks.
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap loadBitmap(String filePath) {
        File imgFile = new File(filePath);
        FileInputStream fileInputStreamReader = null;
        try {
            fileInputStreamReader = new FileInputStream(imgFile);
        } catch (FileNotFoundException e) {
            // A missing or unopenable file gives null; decodeStream can also return null for data
            // it cannot decode.
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fileInputStreamReader);
        try {
            fileInputStreamReader.close();
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    /** this func used for read image from url, and saved */
    public static void loadBitmap(Callback<Bitmap> callback, String url, JsonFileStore cacheJsonFileStore) {
        String cacheName = SlugUtils.toSlug(url);
        String path = cacheJsonFileStore.resolvePath(cacheName);
        // Presence in the store is the cache-hit test; the file at path is then decoded directly.
        if (cacheJsonFileStore.isJsonPresent(cacheName)) {
            new Thread(() -> {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                callback.accept(bitmap);
            }).start();
        } else {
            new Thread(() -> {
                // Any exception outside the file write, including a failed connection, lands in
                // the outer catch, and the callback is never called.
                try {
                    URL imageUrl = new URL(url);
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) imageUrl.openConnection();
                    } catch (IOException e) {
                    }
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("User-Agent", userAgent);
                    conn.setRequestProperty("Accept-Charset", "UTF-8");
                    conn.setInstanceFollowRedirects(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    File file = new File(path);
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // PNG is lossless, so compress ignores the quality value of 60.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                    }
                    // Reached even when the file write failed, so the bitmap is still delivered.
                    callback.accept(bitmap);
                    conn.disconnect();
                } catch (final Exception ex) {
                }
            }).start();
        }
    }
}
