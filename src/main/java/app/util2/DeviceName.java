/*
 * Builds a display name for the device from Build.MANUFACTURER and Build.MODEL, capitalizing
 * words.
 */
package app.util2;

import android.os.Build;
import android.text.TextUtils;

public class DeviceName {
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // The prefix check is case-sensitive; otherwise the manufacturer is prepended and only it
        // gets capitalized.
        if (model.startsWith(manufacturer))
            return capitalizeWords(model);

        return capitalizeWords(manufacturer) + " " + model;
    }

    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str))
            return str;

        var capNext = true;

        var ret = "";

        for (var c : str.toCharArray()) {
            // capNext survives non-letters, so "1st" becomes "1St"; only whitespace sets it again.
            if (capNext && Character.isLetter(c)) {
                ret += Character.toUpperCase(c);
                capNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capNext = true;
            }

            ret += c;
        }

        return ret;
    }
}
