/*
 * Main screen: a three-page pager (YouTube results, local, playlists) tied to a bottom navigation
 * bar, with search, voice input, casting, login and cloud sync reached from the menus. Playlists,
 * favorites and a per-key change counter live in PlaybackState and the default SharedPreferences.
 * The long-press menu on YoutubeFragment.selectedVideo writes to them and bumps the matching
 * counter. onCreate loads that state and starts a sync, and each sync DATA_CHANGE broadcast
 * reloads it and refreshes the playlist page. Voice input can come from the home button, hardware
 * keys or a broadcast, and its first result is submitted as the search query.
 */
package miveren.hmedia.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import app.core.android.ServiceStarter;
import app.callbacks.IntentCallbackReceiver;
import app.callbacks.PageChangeCallback;
import app.callbacks.QueryTextCallback;
import app.service.NearbyDeviceLauncher;
import app.core.android.share.LinkLauncher;
import app.speech.VoiceRecognitionListener;
import app.util2.JsonUtils;

import miveren.cloundsync.ApiClient;
import miveren.cloundsync.CloudSyncService;
import miveren.cloundsync.SyncSettings;
import miveren.cloundsync.Activity.LoginActivity;
import miveren.hlibs.android.activity.HActivity;
import miveren.hlibs.android.dialog.InputDialog;
import miveren.hlibs.android.display.HBar;
import miveren.hlibs.android.display.HBinder;
import miveren.hlibs.android.display.HToast;
import miveren.hlibs.android.display.LazyViewPagerAdaptor;
import miveren.hmedia.PlaybackState;
import miveren.hmedia.R;
import miveren.hmedia.Fragments.LocalFragment;
import miveren.hmedia.Fragments.PlaylistFragment;
import miveren.hmedia.Fragments.YoutubeFragment;
import miveren.hmedia.search.YoutubeSearch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main extends HActivity {

    /**
     * Default shared preferences, set in onCreate before any state is loaded; every handler here
     * reads and writes playlists, favorites and the cast target through it.
     */
    private SharedPreferences preferences;

    private ViewPager viewPager;
    private SearchView searchView;
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the menu exists; the page listener
     * checks for that.
     */
    private MenuItem addPlaylistItem;

    /**
     * Built on the first voice request and kept for reuse, since autoDestroy is switched off.
     */
    private VoiceRecognitionListener voiceListener;
    /**
     * Assigned in onCreateOptionsMenu; updateCastIcon needs it to be non-null.
     */
    private MenuItem castMenuItem;
    private BroadcastReceiver voiceIntentReceiver;
    /**
     * Reloads preference-backed state after the sync service broadcasts a data change.
     */
    private IntentCallbackReceiver dataChangedReceiver;

    /**
     * Shown only while ApiClient.authKey is not logged out; set when the menu is built and updated
     * after each data change.
     */
    private MenuItem syncItem;
    /**
     * Pages in order 0 YouTube, 1 local, 2 playlists; the data-change handler fetches index 2 from
     * it.
     */
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Every voice trigger ends here: one callback submits the first result as the search query,
     * which starts a search, and the other shows its first result as the title.
     */
    private void startVoiceInput() {

        if (voiceListener == null) {
            voiceListener = new VoiceRecognitionListener(this, results ->
            {
                if (searchView != null) {
                    searchView.setQuery(results.get(0).toString(), true);
                }
            }, results -> {
                setTitle(results.get(0).toString());
            });
            voiceListener.autoDestroy = false;
        }
        voiceListener.startVietnameseListening();
    }

    /**
     * Asks CloudSyncService to run its "sync_configs" action; called from onCreate, after a login
     * and from the sync menu item.
     */
    public void startSync(Context context) {
        Intent intent = new Intent(context, CloudSyncService.class);
        intent.setAction("sync_configs");
        ServiceStarter.start(context, intent);
    }

    /**
     * An empty castId means no target and shows the plain icon; any device id shows the blue one.
     */
    void updateCastIcon() {
        castMenuItem.setIcon("".equals(PlaybackState.castId)
                ? R.drawable.ic_cast
                : R.drawable.ic_cast_blue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used to open the device picker. A cancelled picker keeps the
        // target; an answer with no data clears castId and the stored preference.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {

            PlaybackState.castId = data != null ? data.getStringExtra("id") : "";

            // Persisted so that onCreate restores the same target on the next launch.
            this.preferences.edit()
                    .putString("pref.cast.id", PlaybackState.castId)
                    .apply();

            updateCastIcon();

        } else if (10100 == requestCode && resultCode == Activity.RESULT_OK) {
            // 10100 is the login request code; the auth key is reloaded before the sync starts, so
            // the sync runs with the new login.
            HBar.Make("Đăng nhập thành công!", fixedView, this).show();
            ApiClient.loadAuthKey(this);
            startSync(this);
        }
    }

    /**
     * Every action works on YoutubeFragment.selectedVideo, the video whose long-press opened the
     * menu built in onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.mniCreateNewPlaylist:
                // An empty name or one already in use gets a toast and a false return; only a new
                // name creates a playlist, for example "music" is refused when "Music" exists.
                InputDialog.show(this, "Please type a playlist name!", "", name -> {
                    if ("".equals(name)) {
                        HToast.Make(this, "Name is empty!");
                        return false;
                    }

                    // Compares the stored name with the typed text, ignoring case.
                    for (int i = 0; i < PlaybackState.playlists.length(); i++) {
                        JSONObject jsonObject = JsonUtils.getJsonObjectAt(PlaybackState.playlists, i);

                        if (JsonUtils.getString(jsonObject, "name").equalsIgnoreCase(name)) {
                            HToast.Make(this, "This name is exist");
                            return false;
                        }
                    }

                    // A new playlist is an object with "name" and "list", and its list starts with
                    // the selected video as its only entry.
                    JSONArray newVideoList = new JSONArray();
                    JsonUtils.append(newVideoList, YoutubeFragment.selectedVideo);
                    JSONObject playlist = JsonUtils.put(JsonUtils.put(new JSONObject(), "name", name), "list", newVideoList);

                    // Saved to preferences, then the "key.playlist" counter is bumped so that the
                    // next sync sees the change.
                    PlaybackState.playlists = JsonUtils.append(PlaybackState.playlists, playlist);
                    PlaybackState.savePlaylists(this.preferences);
                    PlaybackState.incrementCounter(this.preferences, "__key.playlist");

                    HToast.Make(this, "Playlist created!");
                    return true;
                });
                break;
            case R.id.mniShare:
                if (YoutubeFragment.selectedVideo != null) {
                    LinkLauncher.shareText(this, "https://www.youtube.com/" + JsonUtils.getString(YoutubeFragment.selectedVideo, "code"));
                }
                break;
            case R.id.mniCollect:
                // The favorites array is parsed from its stored string, extended with the selected
                // video and written back whole.
                JSONArray videos = JsonUtils.parseJsonArray(this.preferences.getString("__key.favs", ""));

                videos.put(YoutubeFragment.selectedVideo);

                this.preferences.edit()
                        .putString("__key.favs", videos.toString())
                        .apply();

                // Bumps the "key.favs" counter, the key with its first two characters removed.
                PlaybackState.incrementCounter(this.preferences, "__key.favs");
                break;

            default:
                // Id 1 marks a playlist entry in the submenu; its order is that playlist's index
                // in PlaybackState.playlists, so order 2 targets playlists[2].
                if (item.getItemId() == 1) {

                    JSONObject playlist = JsonUtils.getJsonObjectAt(PlaybackState.playlists, item.getOrder());
                    JSONArray playlistVideos = JsonUtils.getJsonArray(playlist, "list");

                    // If the list already holds a video with the same code, a toast is shown and
                    // the method returns without saving.
                    for (int i = 0; i < playlistVideos.length(); i++) {
                        JSONObject jsonObject = JsonUtils.getJsonObjectAt(playlistVideos, i);
                        if (JsonUtils.getString(jsonObject, "code").equals(JsonUtils.getString(YoutubeFragment.selectedVideo, "code"))) {
                            HToast.Make(this, "This link has exist!");
                            return super.onContextItemSelected(item);
                        }
                    }

                    // put changes playlistVideos in place, and the same array is stored back
                    // under "list".
                    playlist = JsonUtils.put(playlist, "list", playlistVideos.put(YoutubeFragment.selectedVideo));

                    try {
                        // JSONArray.put(index, value) replaces the entry at that index; the
                        // declared JSONException is ignored.
                        PlaybackState.playlists = PlaybackState.playlists.put(item.getOrder(), playlist);
                    } catch (JSONException ignored) {

                    }

                    PlaybackState.savePlaylists(this.preferences);
                    PlaybackState.incrementCounter(this.preferences, "__key.playlist");

                    HToast.Make(this, "Video added!");
                }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Preferences must be set before castId and the playlists are read; the receivers built here
     * are only created, not registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fixLayout(R.id.drawer_layout);

        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Restores the cast target saved in onActivityResult; an empty string means none.
        PlaybackState.castId = this.preferences.getString("pref.cast.id", "");
        if (!PlaybackState.castId.equals("")) {
            HToast.Make(this, "Init cast to:" + PlaybackState.castId);
        }

        PlaybackState.loadCloudbaseData(this.preferences);
        PlaybackState.loadPlaylists(this.preferences);

        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        viewPager = findViewById(R.id.pager);

        // Page order must match the three navigation ids below and the index 2 used by the page
        // listener and the data-change handler.
        this.pagerAdapter = new LazyViewPagerAdaptor(getSupportFragmentManager(), new ArrayList<Fragment>() {{
            add(new YoutubeFragment());
            add(new LocalFragment());
            add(new PlaylistFragment());
        }});

        viewPager.setAdapter(this.pagerAdapter);


        HBinder.BindViewPagerWithBottomNavigationView(bottomNavigationView, viewPager, new int[]{
                R.id.navYoutube,
                R.id.navFollow,
                R.id.navPlaylist
        });

        // Shows the add-playlist menu item only on the playlist page, index 2.
        viewPager.addOnPageChangeListener(new PageChangeCallback(index ->
        {
            if (index == 2) {
                if (this.addPlaylistItem != null) {
                    this.addPlaylistItem.setVisible(true);
                }
            } else {
                if (this.addPlaylistItem != null) {
                    this.addPlaylistItem.setVisible(false);
                }
            }
        }));


        // The home button shows a mic; onOptionsItemSelected starts voice input when it is
        // pressed.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_mic);
        getSupportActionBar().setHomeActionContentDescription("Voice");

        voiceIntentReceiver = new IntentCallbackReceiver(intent -> {
            if (intent.getAction().equals("android.intent.action.ACTION_IOT_CAST_VOICE_BTN")) {
                startVoiceInput();
            }
        });

        dataChangedReceiver = new IntentCallbackReceiver(intent -> {

            // Reloads both stores written by the sync, refreshes the playlist page, then re-checks
            // whether the sync item should show.
            PlaybackState.loadCloudbaseData(this.preferences);
            PlaybackState.loadPlaylists(this.preferences);
            if (this.pagerAdapter != null) {

                // Index 2 is the PlaylistFragment handed to the adapter in onCreate.
                PlaylistFragment f = (PlaylistFragment) this.pagerAdapter.getItem(2);
                if (f != null) {
                    f.refreshPlaylists();
                }
            }

            if (this.syncItem != null) {
                this.syncItem.setVisible(!ApiClient.authKey.isLogout());
            }
        });

        // The receivers are registered in onResume and unregistered in onPause.
        startSync(this);
    }

    /**
     * Builds the long-press menu for YoutubeFragment.selectedVideo; for a video whose "type" is 1,
     * the add-to-playlist, watch-later and collect items are hidden.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Actions");

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_youtube_menu, menu);

        SubMenu playlistMenu = menu.findItem(R.id.mniAddPlaylist).getSubMenu();

        if (JsonUtils.getInt(YoutubeFragment.selectedVideo, "type") == 1) {
            menu.findItem(R.id.mniAddPlaylist).setVisible(false);
            menu.findItem(R.id.mniWatchLater).setVisible(false);
            menu.findItem(R.id.mniCollect).setVisible(false);
        }

        // Each playlist becomes a submenu entry with id 1 and order i, which onContextItemSelected
        // reads back to find the playlist.
        for (int i = 0; i < PlaybackState.playlists.length(); i++) {
            playlistMenu.add(R.id.mniAddPlaylist, 1, i, JsonUtils.getString(JsonUtils.getJsonObjectAt(PlaybackState.playlists, i), "name"));
        }
    }

    /**
     * Captures the search view, the add-playlist, sync and cast items used by other handlers, then
     * sets their initial state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem searchItem = menu.findItem(R.id.mniSearch);
        this.addPlaylistItem = menu.findItem(R.id.mniAddNewPlaylist);

        this.searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        this.searchView.findViewById(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);

        this.syncItem = menu.findItem(R.id.mniSync);

        this.syncItem.setVisible(!ApiClient.authKey.isLogout());

        // Each submitted query empties the YouTube list at once; results are added through
        // runOnUiThread, so the adapter is changed on the UI thread whatever thread the search
        // calls back on.
        this.searchView.setOnQueryTextListener(new QueryTextCallback(s ->
        {
            YoutubeFragment.youtubeAdapter.items.clear();
            YoutubeFragment.youtubeAdapter.notifyDataSetChanged();

            YoutubeSearch.search(s, jsonObjects -> {
                runOnUiThread(() -> {
                    YoutubeFragment.youtubeAdapter.items.addAll(jsonObjects);
                    YoutubeFragment.youtubeAdapter.notifyDataSetChanged();
                });
            });
        }));

        this.castMenuItem = menu.findItem(R.id.mnCast);
        // Must follow the line above, because updateCastIcon reads castMenuItem.
        updateCastIcon();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Left Ctrl starts voice input on key down and returns false; every other key goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CTRL_LEFT:
                startVoiceInput();
                return false;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Search, voice-assist and F12 start voice input on key release.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_VOICE_ASSIST:
            case KeyEvent.KEYCODE_F12:
                startVoiceInput();
                return false;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:

                startVoiceInput();
                return false;

            case R.id.mniSync:
                startSync(this);
                break;

            case R.id.mnCast:
                try {
                    // Request code 1000 ties the picker's answer to onActivityResult; any failure
                    // to launch the picker is swallowed.
                    this.startActivityForResult(NearbyDeviceLauncher.createDevicePickerIntent(), 1000);
                } catch (Exception ignored) {

                }
                break;

            case R.id.mniCloudbase:
                // Request code 10100 routes the login result to onActivityResult.
                this.startActivityForResult(new Intent(this, LoginActivity.class), 10100);
                break;

            case R.id.mnMain:
                this.startActivity(new Intent(this, Settings.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // unregisterReceiver throws for a receiver that is not registered; the exception is caught
        // so onPause still completes.
        try {
            unregisterReceiver(voiceIntentReceiver);
            unregisterReceiver(dataChangedReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume, so broadcasts reach this screen only while it is in front.
        registerReceiver(voiceIntentReceiver, new IntentFilter("android.intent.action.ACTION_IOT_CAST_VOICE_BTN"));
        registerReceiver(dataChangedReceiver, new IntentFilter("cloudsync.sync.DATA_CHANGE"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Sets SyncSettings.syncState back to 0 each time the screen stops.
        SyncSettings.syncState = 0;
    }
}
