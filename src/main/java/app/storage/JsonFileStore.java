/*
 * Stores JSON as text files and resolves related storage paths. saveJson and loadJson work under
 * rootPath, which is the path stored by StorageLocator, or the app's files directory when that is
 * empty. hasJson and resolvePath instead look in a cache directory chosen by the stored index.
 * getDatabasesPath builds and creates a databases folder under either the data directory or the
 * stored path, caching its base in cachePath.
 */
package app.storage;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

import app.util2.JsonUtils;

public class JsonFileStore {

  private Context context;
  private String rootPath;
  /**
   * Empty until getDatabasesPath first runs. It then holds the base with a trailing slash and is
   * reused, so a later change of storage choice does not affect this instance.
   */
  private String cachePath = "";

  public JsonFileStore(Context context) {
    this.context = context;
    String storagePath = StorageLocator.getStoredPath(context);

    // An empty stored path falls back to the internal files directory.
    if ("".equals(storagePath)) {
      rootPath = context.getFilesDir().getPath();
    } else {
      rootPath = storagePath;
    }
  }

  public static void makeDirs(String path) {
    // A null path is ignored and an existing directory is left as is. A failing mkdirs is not
    // reported.
    if (path == null) {
      return;
    }
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdirs();
    }
  }

  public Boolean hasJson(String jsonFileName) {

    if (rootPath != null) {

      // Existence is checked at the location from resolvePath, with the name used exactly as given
      // and no ".json" added.
      File jsonFile = new File(resolvePath(jsonFileName));
      return jsonFile.exists();
    } else {
      return false;
    }
  }

  public String getDatabasesPath() {
    if (!"".equals(cachePath)) {
      return cachePath + "databases/";
    }

    // Index 0 takes the path from ContextCompat.getDataDir(context); any other index takes the stored path.
    cachePath = StorageLocator.getStoredIndex(context) == 0 ? ContextCompat.getDataDir(context).getPath() : StorageLocator.getStoredPath(context);

    // The trailing slash lets "databases/" be appended as a proper subdirectory.
    if (!cachePath.endsWith("/")) {
      cachePath = cachePath + "/";
    }

    makeDirs(cachePath + "databases/");

    return cachePath + "databases/";
  }

  public void saveJson(String fileName, JSONObject json) {
    File jsonFile = new File(rootPath, fileName + ".json");
    if (!jsonFile.exists()){
      jsonFile.delete();
    }

    FileOutputStream fos = null;
    try {
      // FileOutputStream truncates an existing file, so the new JSON replaces the old content. If
      // the file cannot be opened, the save is silently skipped.
      fos = new FileOutputStream(jsonFile);
    } catch (FileNotFoundException ignored) {

    }
    if (fos != null) {

      try {
        // The JSON text is encoded with the platform default charset.
        fos.write(json.toString().getBytes());
        fos.close();
      } catch (IOException e) {
        try {
          fos.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  public Boolean isJsonPresent(String jsonFileName) {
    return this.hasJson(jsonFileName);
  }

  /**
   * A stored index n above 0 selects entry n-1 of ContextCompat.getExternalCacheDirs(context). Any failure there, such as a
   * null array or an index past its end, falls back to the cache directory, as does an index of 0
   * or less.
   */
  public String resolvePath(String jsonFileName) {
    if (StorageLocator.getStoredIndex(context) > 0) {
      File[] externalPaths = ContextCompat.getExternalCacheDirs(context);
      try {
        return PathUtils.withTrailingSlash(externalPaths[StorageLocator.getStoredIndex(context) - 1].getPath()) + jsonFileName;
      } catch (Exception e) {
        return PathUtils.withTrailingSlash(new ContextWrapper(context).getCacheDir().getPath()) + jsonFileName;
      }
    } else {
      return PathUtils.withTrailingSlash(new ContextWrapper(context).getCacheDir().getPath()) + jsonFileName;
    }
  }

  public String getDatabasePathFor(String preferencesName) {
    // For example, "prefs" becomes the cached base followed by "databases/prefs".
    return getDatabasesPath() + preferencesName;
  }

  public String getFilePath(String fileName) {
    // A separator is added only if rootPath lacks one: "/data/files" plus "a.json" gives
    // "/data/files/a.json".
    return this.rootPath + (this.rootPath.endsWith("/") ? "" : "/") + fileName;
  }

  public String loadJson(String jsonFileName) {
    File jsonFile = new File(rootPath, jsonFileName + ".json");
    if (jsonFile.exists()) {
      // The buffer is sized from the file's length at this moment and filled by a single read. It
      // is later decoded with the default charset.
      byte[] buffer = new byte[(int) jsonFile.length()];
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(jsonFile);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      if (fis != null) {
        try {
          fis.read(buffer);
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          if (fis != null) {
            try {
              fis.close();
            } catch (IOException e) {
            }
          }
        }
      }
      return new String(buffer);
    }
    // A missing file yields an empty string rather than null.
    return "";
  }

  public JSONObject loadJsonObject(String jsonFileName) {
    return JsonUtils.parseJsonObject(loadJson(jsonFileName));
  }
}
