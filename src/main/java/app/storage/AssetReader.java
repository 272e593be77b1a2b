/*
 * Reads a whole asset into a UTF-8 string in 1024-byte chunks. Any IOException, including a
 * missing asset, yields an empty string instead of an exception.
 */
package app.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    public static String readAsset(Context context, String fileName) {
        String returnable = "";
        try {
            InputStream is = context.getAssets().open(fileName);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            while ((nRead = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            is.close();

            returnable = new String(buffer.toByteArray(), "UTF-8");
        } catch (IOException ignored) {

        }
        return returnable;
    }
}
