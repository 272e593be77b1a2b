/*
 * Runs the app under Robolectric against two HTTP servers on loopback and a registered content
 * provider, then walks SplashScreen to Main as a user who grants every permission would. The
 * servers' addresses go into the app's static base URLs before any activity is built, so every
 * request from the first screen on reaches them. Main is built from the intent SplashScreen
 * started, the main looper is drained, and its title, pages and options menu are printed.
 */
package miveren.hmedia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import miveren.cloundsync.SyncSettings;
import miveren.hmedia.Activity.Main;
import miveren.hmedia.Activity.SplashScreen;
import miveren.hmedia.R;
import miveren.hmedia.search.YoutubeSearch;
import stubs.GlobalRegisterProvider;
import stubs.SyncServer;
import stubs.YoutubeSearchServer;

/**
 * The app's host here: starts the stand-ins of stubs/ on this machine and points the app at them,
 * launches SplashScreen, grants what it asks for as the user would, follows it to Main and prints
 * what Main shows. Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        YoutubeSearchServer youtube = new YoutubeSearchServer();
        SyncServer sync = new SyncServer();
        // Each server binds a free port when constructed, so these URLs can only be set after both
        // exist.
        YoutubeSearch.baseUrl = youtube.baseUrl();
        SyncSettings.baseUrl = sync.baseUrl();
        Robolectric.setupContentProvider(GlobalRegisterProvider.class, GlobalRegisterProvider.AUTHORITY);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Granting through the application makes later permission checks pass, but the request
        // callback is not delivered by Robolectric, so it is called by hand below.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        // One PERMISSION_GRANTED per asked permission keeps both arrays the same length; two asked
        // gives two entries.
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);

        // Building Main from the intent SplashScreen started passes along whatever extras it set.
        Main main = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs tasks posted during setup, so the pager and menu are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + main.getTitle());
        Menu pages = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        ViewPager pager = main.findViewById(R.id.pager);
        // The adapter's page count is printed apart from the menu loop, so a mismatch between
        // pages and menu items shows up.
        System.out.println("Pages (" + pager.getAdapter().getCount() + "):");
        for (int i = 0; i < pages.size(); i++) {
            System.out.println("  " + pages.getItem(i).getTitle() + (pager.getCurrentItem() == i ? "  [shown]" : ""));
        }
        Menu menu = shadowOf(main).getOptionsMenu();
        System.out.println("Menu:");
        for (int i = 0; i < menu.size(); i++) {
            // Hidden items are still listed, only marked.
            System.out.println("  " + menu.getItem(i).getTitle() + (menu.getItem(i).isVisible() ? "" : "  (hidden)"));
        }
        youtube.stop();
        sync.stop();
    }
}
