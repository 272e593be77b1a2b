/*
 * Delimiter-based substring helpers that return "" or the input instead of throwing when the
 * delimiter is absent.
 */
package app.util2;

import java.util.regex.Pattern;

public class StringUtils {
    public static String substringAfter(String str, String delimiter) {
        var i = str.indexOf(delimiter);
        // Requires the delimiter past index 0: substringAfter("/a", "/") gives "" while
        // substringAfterFound gives "a".
        if (i > 0) {
            return str.substring(i + delimiter.length());
        }
        return "";
    }

    public static String substringAfterFound(String str, String delimiter) {
        var i = str.indexOf(delimiter);
        if (i >= 0) {
            return str.substring(i + delimiter.length());
        }
        return "";
    }

    public static String substringBefore(String str, String delimiter) {
        var i = str.indexOf(delimiter);
        if (i >= 0) {
            str = str.substring(0, i);
        }

        return str;
    }

    public static String[] splitLiteral(String str, String delimiter) {
        // Pattern.quote makes "." match literally, so "a.b" splits to ["a", "b"].
        return str.split(Pattern.quote(delimiter));
    }
}
