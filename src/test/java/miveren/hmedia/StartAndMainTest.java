/*
 * Checks the splash screen's permission gate and sign-in load, then Main: page and navigation
 * sync, YouTube search by typed text, voice and keys, tapping results to play or cast, the result
 * context menu and the cast picker. Each test begins from the static state that TestSupport.setUp
 * resets, builds an activity and pumps the main looper. The app's HTTP calls run on other threads,
 * so checks wait through waitFor, which idles the looper until the condition holds. Results land
 * in the static YoutubeFragment.youtubeAdapter, which tests read directly and which outlives a
 * rebuilt Main; playlists, favourites and the cast id are read back from default shared
 * preferences.
 */
package miveren.hmedia;

import static miveren.hmedia.TestSupport.answer;
import static miveren.hmedia.TestSupport.contextMenu;
import static miveren.hmedia.TestSupport.prefs;
import static miveren.hmedia.TestSupport.row;
import static miveren.hmedia.TestSupport.syncVersion;
import static miveren.hmedia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;


import app.util2.HttpClient;
import miveren.cloundsync.ApiClient;
import miveren.hmedia.Activity.Main;
import miveren.hmedia.Activity.SplashScreen;
import miveren.hmedia.Activity.Youtube;
import miveren.hmedia.Fragments.YoutubeFragment;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {
    /**
     * The Main built by the latest startMain; option, choose and contextMenuOfResult all read it,
     * so startMain must run first in each test.
     */
    private Main main;

    @Before
    public void setUp() throws Exception {
        // Static fields would otherwise carry search results, cast id and sign-in from one test
        // into the next.
        TestSupport.setUp();
    }

    /**
     * Builds the splash screen, checks it asked for storage and then microphone permission in that
     * order, and replies to that request with one answer for every permission. On a grant the
     * application's permissions are granted first, so the grant shows in the application's
     * permission state as well as in the result array.
     */
    private SplashScreen splash(int answer) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), Arrays.asList(asked));
        int[] results = new int[asked.length];
        // With two permissions asked and a grant, results becomes {PERMISSION_GRANTED,
        // PERMISSION_GRANTED}.
        Arrays.fill(results, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, results);
        return splash;
    }

    @Test
    public void startLoadsSignInAndOpensMainOnlyWhenGranted() {
        // A stored sign-in that a granted start is expected to load into ApiClient.authKey.
        prefs().edit().putString("_user_auth", "{\"u\":\"ann\",\"h\":\"abc\"}").commit();
        SplashScreen granted = splash(PackageManager.PERMISSION_GRANTED);
        assertEquals("ann", ApiClient.authKey.u);
        // Only a grant leads on to Main, and the splash finishes after starting it.
        assertEquals(Main.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void startStaysWhenRefused() {
        SplashScreen refused = splash(PackageManager.PERMISSION_DENIED);
        // getNextStartedActivity removes each intent it returns, so the first call yields the
        // permission request and the second, null, shows nothing else such as Main was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(refused).getNextStartedActivity().getAction());
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertFalse(refused.isFinishing());
        // Nothing is stored here, so the key stays the fresh logged-out one from setUp.
        assertTrue(ApiClient.authKey.isLogout());
    }

    /**
     * Builds a new Main, runs the work it posted, and lays it out at 1080x1920 so list rows exist
     * for row().
     */
    private Main startMain() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.layout(main.getWindow().getDecorView());
        return main;
    }

    /**
     * Reads Main's current options menu each time, so visibility changes after a page switch are
     * seen.
     */
    private MenuItem option(int id) {
        return shadowOf(main).getOptionsMenu().findItem(id);
    }

    @Test
    public void pagesFollowTheNavigationAndAddPlaylistShowsOnPlaylistsOnly() {
        startMain();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        ViewPager pager = main.findViewById(R.id.pager);
        // Selecting the playlists tab moves the pager to page 2, and paging to 1 selects the
        // follow tab, so the link works both ways and the add-playlist item follows the page.
        navigation.setSelectedItemId(R.id.navPlaylist);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(option(R.id.mniAddNewPlaylist).isVisible());
        pager.setCurrentItem(1);
        assertEquals(R.id.navFollow, navigation.getSelectedItemId());
        assertFalse(option(R.id.mniAddNewPlaylist).isVisible());
    }

    /**
     * Sets the search box text without submitting, so the search must start from the text change.
     * It returns once the adapter holds any item, so after an earlier search it would not wait for
     * new results.
     */
    private void search(String text) throws Exception {
        ((SearchView) option(R.id.mniSearch).getActionView()).setQuery(text, false);
        waitFor(() -> YoutubeFragment.youtubeAdapter.getItemCount() > 0);
    }

    @Test
    public void searchFillsTheYoutubePage() throws Exception {
        startMain();
        search("jazz piano");
        JSONObject result = YoutubeFragment.youtubeAdapter.items.get(0);
        // This query gets exactly one result, whose code and thumbnail path carry the same video
        // id.
        assertEquals(1, YoutubeFragment.youtubeAdapter.getItemCount());
        assertEquals("watch?v=hW1e2R3t4Y5", result.getString("code"));
        assertTrue(result.getString("thumbnail").endsWith("/thumbnails/hW1e2R3t4Y5.png"));
        // Reading the title from the laid-out row checks that it reached the view, not just the
        // adapter.
        View row = row(main.findViewById(R.id.recyclerViewYoutube), 0);
        assertEquals("Jazz piano improvisation", ((TextView) row.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void searchDropsQuotesAndAnEmptyAnswerClearsTheList() throws Exception {
        startMain();
        search("morning jazz");
        assertEquals("Morning jazz live session", YoutubeFragment.youtubeAdapter.items.get(0).getString("title"));
        ((SearchView) option(R.id.mniSearch).getActionView()).setQuery("nothing matches", false);
        // The pause lets the new query go out before the wait starts polling for the emptied list.
        Thread.sleep(300);
        waitFor(() -> YoutubeFragment.youtubeAdapter.getItemCount() == 0);
        // a refused request reports the server's status
        Integer[] refused = {null};
        // The one-element array lets the error lambda hand the status back; the success callback
        // is left empty because this request is expected to fail.
        HttpClient.get(TestSupport.youtube.baseUrl() + "search?q=x", response -> { }, code -> refused[0] = code);
        waitFor(() -> refused[0] != null);
        // 400 is the status the server sent, passed through unchanged by HttpClient.
        assertEquals(400, (int) refused[0]);
    }

    /**
     * Feeds one recognised phrase to the newest speech recognizer the app made, as if recognition
     * had finished; the app must already be listening.
     */
    private void speak(String words) {
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        recognizer.triggerOnResults(results);
    }

    @Test
    public void voiceInputFromHomeKeysAndBroadcastRunsTheSearch() throws Exception {
        startMain();
        // The home button starts voice input, and the recognised words become the search query.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        speak("cooking");
        waitFor(() -> YoutubeFragment.youtubeAdapter.getItemCount() == 1);
        assertEquals("Cooking pho at home", YoutubeFragment.youtubeAdapter.items.get(0).optString("title"));
        // Main's key handlers return false for each of these keys and for left Ctrl below.
        for (int key : new int[]{KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_VOICE_ASSIST, KeyEvent.KEYCODE_F12}) {
            assertFalse(main.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key)));
        }
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_CTRL_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT)));
        // The cast device voice-button broadcast also starts listening; idling delivers it before
        // speak looks up the newest recognizer.
        main.sendBroadcast(new Intent("android.intent.action.ACTION_IOT_CAST_VOICE_BTN"));
        shadowOf(Looper.getMainLooper()).idle();
        speak("hanoi");
        // A count of 2 shows a second search ran, and the search box shows the spoken words.
        waitFor(() -> YoutubeFragment.youtubeAdapter.getItemCount() == 2);
        assertEquals("hanoi", ((SearchView) option(R.id.mniSearch).getActionView()).getQuery().toString());
    }

    @Test
    public void tappingAResultPlaysItOrSendsItToTheCastTarget() throws Exception {
        startMain();
        search("guitar");
        // With no cast id set, a tap starts the Youtube screen with the full watch link built from
        // the result's code.
        row(main.findViewById(R.id.recyclerViewYoutube), 0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Youtube.class.getName(), play.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=cZ1x2C3v4B5", play.getStringExtra(Intent.EXTRA_TEXT));
        Youtube youtube = Robolectric.buildActivity(Youtube.class, play).setup().get();
        // The player loads only the id after v=, and the shared title view shows that same id.
        assertEquals("cZ1x2C3v4B5", ((com.google.android.youtube.player.YouTubePlayerView) youtube.findViewById(R.id.youtubePlayer)).loaded());
        assertEquals("cZ1x2C3v4B5", PlaybackState.titleView.getText().toString());
        // a new screen, as after a rotation, shows the same results bound to itself
        startMain();
        // Rows of the new Main register that Main for context menus, though the adapter is the
        // static one kept from before.
        assertEquals(main, shadowOf(row(main.findViewById(R.id.recyclerViewYoutube), 0)).getOnCreateContextMenuListener());

        // With a cast id set, the same tap sends the link to that device as an action_device_send
        // intent instead of playing it.
        PlaybackState.castId = "tv1";
        row(main.findViewById(R.id.recyclerViewYoutube), 0).performClick();
        Intent cast = shadowOf(main).getNextStartedActivity();
        assertEquals("action_device_send", cast.getAction());
        assertEquals("tv1", cast.getStringExtra("id"));
        assertEquals("https://www.youtube.com/watch?v=cZ1x2C3v4B5", cast.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void youtubeScreenPlaysAPlaylistLink() {
        // For a playlist link the player loads the id after list= rather than a video id.
        Intent intent = new Intent().putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/playlist?list=PL42");
        Youtube youtube = Robolectric.buildActivity(Youtube.class, intent).setup().get();
        assertEquals("PL42", ((com.google.android.youtube.player.YouTubePlayerView) youtube.findViewById(R.id.youtubePlayer)).loaded());
    }

    /**
     * Long-presses the result row and returns the menu Main builds for it, so its items can be
     * chosen.
     */
    private ContextMenuBuilder contextMenuOfResult(int position) {
        return contextMenu(main, row(main.findViewById(R.id.recyclerViewYoutube), position));
    }

    /**
     * Hands the item to Main as a context-menu choice and idles the looper so the dialogs and
     * toasts it posts appear.
     */
    private void choose(Menu menu, int id) {
        main.onMenuItemSelected(android.view.Window.FEATURE_CONTEXT_MENU, menu.findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }



    @Test
    public void resultMenuMakesPlaylistsAddsSharesAndCollects() throws Exception {
        startMain();
        search("hanoi");
        // Creating a playlist opens a name dialog; an empty name is refused with a toast and the
        // dialog stays open, so the next answer of trip goes to the same dialog.
        choose(contextMenuOfResult(0), R.id.mniCreateNewPlaylist);
        answer("");
        assertEquals("Name is empty!", ShadowToast.getTextOfLatestToast());
        answer("trip");
        assertEquals("Playlist created!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Playlists are stored as JSON under __key.playlist, and this first change raises the
        // key's sync version from 0 to 1.
        JSONArray saved = new JSONArray(prefs().getString("__key.playlist", ""));
        assertEquals("trip", saved.getJSONObject(0).getString("name"));
        assertEquals(1, syncVersion("key.playlist"));

        choose(contextMenuOfResult(0), R.id.mniCreateNewPlaylist);
        // Trip is refused against the saved trip, so names are compared ignoring case.
        answer("Trip");
        assertEquals("This name is exist", ShadowToast.getTextOfLatestToast());
        // A refused name leaves the dialog open, so it is closed by hand.
        ShadowDialog.getLatestDialog().dismiss();

        ContextMenuBuilder menu = contextMenuOfResult(1);
        Menu playlists = menu.findItem(R.id.mniAddPlaylist).getSubMenu();
        // The saved playlist is the second item of the add-to-playlist submenu.
        assertEquals("trip", playlists.getItem(1).getTitle().toString());
        choose(playlists, playlists.getItem(1).getItemId());
        assertEquals("Video added!", ShadowToast.getTextOfLatestToast());
        // The list now holds two links: the result it was created from and result 1.
        assertEquals(2, new JSONArray(prefs().getString("__key.playlist", "")).getJSONObject(0).getJSONArray("list").length());
        menu = contextMenuOfResult(1);
        // findItem also searches submenus, so id 1 reaches a playlist entry; adding result 1 to it
        // a second time is refused.
        choose(menu, 1);
        assertEquals("This link has exist!", ShadowToast.getTextOfLatestToast());

        choose(contextMenuOfResult(0), R.id.mniShare);
        // Sharing starts a chooser, and the share intent travels inside its EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.youtube.com/watch?v=eL0k9J8h7G6", share.getStringExtra(Intent.EXTRA_TEXT));

        // Collecting stores result 1 under __key.favs and raises that key's sync version to 1.
        choose(contextMenuOfResult(1), R.id.mniCollect);
        assertEquals("watch?v=fP1o2I3u4Y5", new JSONArray(prefs().getString("__key.favs", "")).getJSONObject(0).getString("code"));
        assertEquals(1, syncVersion("key.favs"));
    }

    @Test
    public void castPickerAnswerIsKeptAndSwitchesTheIcon() {
        startMain();
        // The cast item opens a device picker; the id it returns is saved in preferences and turns
        // the icon blue.
        main.onOptionsItemSelected(option(R.id.mnCast));
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals("action_device_picker", picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("id", "tv9"));
        assertEquals("tv9", prefs().getString("pref.cast.id", ""));
        assertEquals(R.drawable.ic_cast_blue, shadowOf(option(R.id.mnCast).getIcon()).getCreatedFromResId());
        // A new Main reads the saved id and shows the blue icon from the start.
        startMain();
        assertEquals(R.drawable.ic_cast_blue, shadowOf(option(R.id.mnCast).getIcon()).getCreatedFromResId());
        main.onOptionsItemSelected(option(R.id.mnCast));
        Intent again = shadowOf(main).getNextStartedActivity();
        // A cancelled pick keeps the current device, while an OK result with no id clears it to an
        // empty string and brings back the plain icon.
        shadowOf(main).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertEquals("tv9", PlaybackState.castId);
        shadowOf(main).receiveResult(again, Activity.RESULT_OK, null);
        assertEquals("", PlaybackState.castId);
        assertEquals(R.drawable.ic_cast, shadowOf(option(R.id.mnCast).getIcon()).getCreatedFromResId());
    }
}
