/*
 * Appends "/" to a path that lacks one, so "/data" becomes "/data/". A null path stays null and an
 * empty string stays empty.
 */
package app.storage;

public class PathUtils {
    public static String withTrailingSlash(String path) {

        if (path == null) {
            return null;
        }

        return path + ("".equals(path) ? "" : (!path.endsWith("/") ? "/" : ""));
    }
}
