/*
 * Remembers the chosen storage location as a path and an index, kept in the "_default_storage"
 * preferences and cached in static fields. saveStorage updates both the cache and the preferences.
 * The getters read preferences only while the cache still holds its initial value, "" or -1.
 * listStoragePaths offers the internal files directory first, then the external files directories.
 * getExternalRoot derives a volume root from the stored path or from that list.
 */
package app.storage;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.json.JSONArray;

import app.util2.JsonUtils;

public class StorageLocator {

  /**
   * An empty string means not yet loaded. getStoredPath also fills storedIndex when it loads.
   */
  private static String storedPath = "";
  private static int storedIndex = -1;

  public static String getStoredPath(Context context) {

    if ("".equals(storedPath)) {

      SharedPreferences preferences = context.getSharedPreferences("_default_storage", Context.MODE_PRIVATE);

      if (preferences != null) {
        // With nothing saved, the path defaults to the internal files directory and the index to
        // 0.
        storedPath = preferences.getString("_path", context.getFilesDir().getPath());
        storedIndex = preferences.getInt("_path_index", 0);
      }
    }

    return storedPath;
  }

  public static void saveStorage(Context context, String path, int index) {
    storedPath = path;
    // The static fields change before the asynchronous apply, so the getters see the new choice at
    // once.
    storedIndex = index;

    SharedPreferences.Editor editor = context.getSharedPreferences("_default_storage", Context.MODE_PRIVATE).edit();
    editor.putString("_path", storedPath);
    editor.putInt("_path_index", index);
    editor.apply();
  }

  /**
   * Returns the first non-null entry of ContextCompat.getExternalFilesDirs(context, null), with a trailing slash, or "" when
   * there is none.
   */
  public static String findExternalPath(Context context){
    File[] externalStorage = ContextCompat.getExternalFilesDirs(context, null);

    if (externalStorage != null) {

      for (File location : externalStorage) {
        if (location != null) {
          try {
            return PathUtils.withTrailingSlash(location.getPath());
          } catch (Exception ignored) {
          }
        }
      }
    }

    return "";
  }

  public static JSONArray listStoragePaths(Context context) {

    JSONArray returnable = new JSONArray();

    File internalPath = context.getFilesDir();

    // The internal entry has no trailing slash, while external entries get one.
    returnable.put(internalPath.getPath());

    File[] externalStorage = ContextCompat.getExternalFilesDirs(context, null);

    if (externalStorage != null) {

      for (File location : externalStorage) {
        if (location != null) {
          try {
            // The case-insensitive comparison skips any external entry equal to the internal path.
            if (!internalPath.getPath().toLowerCase().equals(location.getPath().toLowerCase()))
              returnable.put(PathUtils.withTrailingSlash(location.getPath()));
          } catch (Exception ignored) {
          }
        }
      }
    }

    return returnable;
  }

  public static int getStoredIndex(Context context) {

    // -1 means not loaded. After a load it holds the saved index, or 0 if none was saved.
    if (storedIndex == -1) {

      final SharedPreferences preferences = context.getSharedPreferences("_default_storage", Context.MODE_PRIVATE);

      if (preferences != null) {
        storedIndex = preferences.getInt("_path_index", 0);
      }
    }

    return storedIndex;
  }

  public static String getExternalRoot(Context context) {
    String storagePath = getStoredPath(context);

    if (!"".equals(storagePath) && storagePath.contains("/Android/")) {
      // The regex matches a literal "/Android/": "/storage/emulated/0/Android/data/x/files/" gives
      // "/storage/emulated/0/".
      return storagePath.split("\\/Android\\/")[0] + "/";
    } else {
      JSONArray paths = listStoragePaths(context);
      // Scans from the last entry to the first, so the last path containing "/Android/" decides.
      // If none contains it, the result is an empty string.
      for (int x = paths.length() - 1; x >= 0; x--) {
        storagePath = JsonUtils.getStringAt(paths, x);
        if (!"".equals(storagePath) && storagePath.contains("/Android/")) {
          return storagePath.split("\\/Android\\/")[0] + "/";
        }
      }
      return "";
    }

  }
}
