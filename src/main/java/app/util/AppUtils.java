/*
 * Two static helpers: the current Unix time in whole seconds, and a check whether a package is
 * installed, which treats only NameNotFoundException as absence.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static int currentTimeSeconds()
    {
        // Integer division truncates, e.g. 5999 ms gives 5.
        return (int)(System.currentTimeMillis() / 1000L);
    }
    
    public static boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup succeeds matters; the returned info is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
