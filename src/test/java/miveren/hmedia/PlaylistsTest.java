/*
 * Robolectric tests of the playlists page in Main and of PlaylistView, run against playlists and
 * favourites put in shared preferences before each test. playlistsPage builds Main, turns its
 * pager to the playlists page and lays it out so rows exist. open then taps a row and builds
 * PlaylistView from the intent Main started. Actions are picked through context menus built by
 * TestSupport and through RoboMenuItem options. The tests check the rows shown, what is written
 * back under __key.playlist and __key.favs, and the per-key sync version that syncVersion reads.
 */
package miveren.hmedia;

import static miveren.hmedia.TestSupport.answer;
import static miveren.hmedia.TestSupport.contextMenu;
import static miveren.hmedia.TestSupport.prefs;
import static miveren.hmedia.TestSupport.row;
import static miveren.hmedia.TestSupport.syncVersion;
import static miveren.hmedia.TestSupport.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.util2.JsonUtils;
import miveren.hmedia.Activity.Main;
import miveren.hmedia.Activity.PlaylistView;
import miveren.hmedia.Activity.Youtube;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    /**
     * Four videos in a fixed order, used both as the road playlist and as the favourites; their
     * codes end a1, b2, c3 and d4.
     */
    private static final String VIDEOS = "[{\"code\":\"watch?v=a1\",\"title\":\"One\"},{\"code\":\"watch?v=b2\",\"title\":\"Two\"},"
            + "{\"code\":\"watch?v=c3\",\"title\":\"Three\"},{\"code\":\"watch?v=d4\",\"title\":\"Four\"}]";

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Stores two user playlists, road with the four videos and an empty Home, plus the four
        // videos as favourites. commit writes them before any activity reads them.
        prefs().edit()
                .putString("__key.playlist", "[{\"name\":\"road\",\"list\":" + VIDEOS + "},{\"name\":\"Home\",\"list\":[]}]")
                .putString("__key.favs", VIDEOS)
                .commit();
    }

    /**
     * Set by playlistsPage; chooseOnRow and open use it, so playlistsPage must run first.
     */
    private Main main;

    private RecyclerView playlistsPage() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        TestSupport.layout(main.getWindow().getDecorView());
        return main.findViewById(R.id.recyclerViewPlaylist);
    }

    private String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Opens the row's context menu and picks the item as the framework would. Idling lets any
     * dialog or toast it posts appear before the test answers or reads it.
     */
    private void chooseOnRow(RecyclerView list, int position, int item) {
        ContextMenuBuilder menu = contextMenu(main, row(list, position));
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Only user playlists are stored under this key, so index 0 is road.
     */
    private JSONArray saved() throws Exception {
        return new JSONArray(prefs().getString("__key.playlist", ""));
    }

    @Test
    public void playlistsPageListsBuiltInsThenUserPlaylists() {
        RecyclerView list = playlistsPage();
        // Five rows: three built-ins (Favorites, a watch-later list at row 1, History) come before
        // the two user playlists, so road is row 3 and Home is row 4.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Favorites", name(list, 0));
        assertEquals("History", name(list, 2));
        assertEquals("road", name(list, 3));
        assertEquals(R.drawable.ic_watch_later, shadowOf(((ImageView) row(list, 1).findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        // User playlists show no icon.
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.imageView).getVisibility());
        row(list, 3).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistView.class.getName(), open.getComponent().getClassName());
        // The open intent carries JSON in EXTRA_TEXT; for road, tapped at row 3, its id field is
        // 4.
        assertEquals(4, (int) JsonUtils.getInt(JsonUtils.parseJsonObject(open.getStringExtra(Intent.EXTRA_TEXT)), "id"));
    }

    @Test
    public void renameRefusesATakenNameAndDeleteSaves() throws Exception {
        RecyclerView list = playlistsPage();
        chooseOnRow(list, 3, R.id.mniRename);
        // HOME is refused as taken by Home, so names match regardless of case; the next answer,
        // trip, is accepted and saved.
        answer("HOME");
        assertEquals("This name is exist", ShadowToast.getTextOfLatestToast());
        answer("trip");
        assertEquals("Playlist trip renamed!", ShadowToast.getTextOfLatestToast());
        assertEquals("trip", saved().getJSONObject(0).getString("name"));
        assertEquals("trip", name(list, 3));

        // Deleting the built-in Favorites row leaves the stored playlists alone: two remain.
        chooseOnRow(list, 0, R.id.mniDelete);
        assertEquals(2, saved().length());
        chooseOnRow(list, 4, R.id.mniDelete);
        assertEquals("Playlist Home deleted!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().length());
        assertEquals(4, list.getAdapter().getItemCount());
        // The version of key.playlist is 2: one step for the rename and one for deleting Home.
        assertEquals(2, syncVersion("key.playlist"));
    }

    @Test
    public void playlistsReloadOnTheSyncBroadcast() throws Exception {
        RecyclerView list = playlistsPage();
        // Replaces the stored playlists and sets their sync version to 7, as a cloud sync would,
        // before the change broadcast is sent.
        prefs().edit().putString("__key.playlist", "[{\"name\":\"from cloud\",\"list\":[]}]")
                .putString("_cloudbase_key", "{\"key.playlist\":7}").commit();
        main.sendBroadcast(new Intent("cloudsync.sync.DATA_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast reloads the list: three built-ins plus the one playlist from the cloud.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("from cloud", name(list, 3));
        // Exactly one receiver is registered for the change action.
        assertEquals(1, shadowOf(main.getApplication()).getReceiversForIntent(new Intent("cloudsync.sync.DATA_CHANGE")).size());
        chooseOnRow(list, 3, R.id.mniDelete);
        // A local change counts on from the cloud's version, 7 to 8.
        assertEquals(8, syncVersion("key.playlist"));
    }

    /**
     * Set by open, which builds it from the intent that the tapped row started.
     */
    private PlaylistView view;

    /** Opens the playlist at that row of the playlists page, as a tap there does. */
    private RecyclerView open(int position) {
        row(playlistsPage(), position).performClick();
        view = Robolectric.buildActivity(PlaylistView.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return view.findViewById(R.id.recyclerView);
    }


    @Test
    public void favouritesAreListedTappedAndSwipedAway() throws Exception {
        RecyclerView list = open(0);
        // Favorites, at row 0, opens with all four favourite videos in stored order.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Two", ((TextView) row(list, 1)).getText().toString());
        row(list, 1).performClick();
        Intent play = shadowOf(view).getNextStartedActivity();
        assertEquals(Youtube.class.getName(), play.getComponent().getClassName());
        // With no cast id set, a tap starts the player with the watch URL built from the stored
        // code.
        assertEquals("https://www.youtube.com/watch?v=b2", play.getStringExtra(Intent.EXTRA_TEXT));
        view.onOptionsItemSelected(new RoboMenuItem(R.id.mniSend));
        Intent shared = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hmedia-l://" + VIDEOS, shared.getStringExtra(Intent.EXTRA_TEXT));
        // Once a cast id is set, the same tap sends the video to that device instead of playing it
        // here.
        PlaybackState.castId = "tv1";
        row(list, 1).performClick();
        assertEquals("action_device_send", shadowOf(view).getNextStartedActivity().getAction());

        // Swiping row 1 removes Two from the stored favourites, so c3 moves up to index 1, and
        // raises the favourites' sync version to 1.
        swipe(list, 1);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("watch?v=c3", new JSONArray(prefs().getString("__key.favs", "")).getJSONObject(1).getString("code"));
        assertEquals(1, syncVersion("key.favs"));
        view.onOptionsItemSelected(new RoboMenuItem(R.id.mniSend));
        // The shared text follows the stored list after the swipe.
        assertEquals("hmedia-l://" + prefs().getString("__key.favs", ""), shadowOf(view).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void userPlaylistDeletesSharesShufflesAndSends() throws Exception {
        RecyclerView list = open(3);
        // Context menu of the first video, a1: share sends its watch URL, and delete removes it
        // from road both in storage and on screen.
        ContextMenuBuilder menu = contextMenu(view, row(list, 0));
        view.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(R.id.mniShare));
        Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.youtube.com/watch?v=a1", share.getStringExtra(Intent.EXTRA_TEXT));
        view.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(R.id.mniDelete));
        assertEquals(3, saved().getJSONObject(0).getJSONArray("list").length());
        assertEquals(3, list.getAdapter().getItemCount());

        // Shuffle is random, so it is tried up to 30 times until the order differs from before.
        // Each try must keep three videos, b2 and d4 among them, and three rows.
        String before = PlaybackState.playlists.getJSONObject(0).getJSONArray("list").toString();
        boolean changed = false;
        for (int i = 0; i < 30 && !changed; i++) {
            view.onOptionsItemSelected(new RoboMenuItem(R.id.mniShuffle));
            JSONArray after = PlaybackState.playlists.getJSONObject(0).getJSONArray("list");
            assertEquals(3, after.length());
            assertEquals(3, list.getAdapter().getItemCount());
            changed = !before.equals(after.toString());
            assertTrue(after.toString().contains("watch?v=b2") && after.toString().contains("watch?v=d4"));
        }
        assertTrue(changed);

        // With no cast id, send shares the current, shuffled order as held in
        // PlaybackState.playlists.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.mniSend));
        Intent sent = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hmedia-l://" + PlaybackState.playlists.getJSONObject(0).getJSONArray("list"), sent.getStringExtra(Intent.EXTRA_TEXT));
        // With a cast id set, send starts a cast intent carrying that device id and a text payload
        // instead of a chooser.
        PlaybackState.castId = "tv2";
        view.onOptionsItemSelected(new RoboMenuItem(R.id.mniSend));
        Intent cast = shadowOf(view).getNextStartedActivity();
        assertEquals("tv2", cast.getStringExtra("id"));
        assertNotEquals(null, cast.getStringExtra(Intent.EXTRA_TEXT));
    }
}
