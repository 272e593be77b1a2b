/*
 * Shows the videos of one playlist, passed as JSON in the intent's EXTRA_TEXT and chosen by its
 * "id". Id 1 is the favorites array stored under __key.favs, ids 4 and up map to
 * PlaybackState.playlists at index id - 4, and other ids load nothing. Items sit in an UndoAdapter
 * whose removal callback runs deleteItem, which writes the change back to preferences and bumps
 * the sync counter. A tap plays the video in the Youtube activity or sends it to the cast target,
 * and a long-press records it for the context menu's delete and share actions.
 */
package miveren.hmedia.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.service.NearbyDeviceLauncher;
import app.recycler.UndoAdapter;
import app.core.android.share.LinkLauncher;
import app.util2.JsonUtils;

import miveren.hlibs.android.activity.HActivity;
import miveren.hlibs.android.display.HBinder;
import miveren.hmedia.PlaybackState;
import miveren.hmedia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistView extends HActivity {

    private UndoAdapter<JSONObject> adapter;
    /**
     * Holds "name" and "id"; for ids 4 and up it is replaced by the current entry from
     * PlaybackState.playlists.
     */
    private JSONObject playlist;
    private SharedPreferences preferences;

    /**
     * Set by an item's long-press before the context menu opens; null until the first long-press.
     */
    private JSONObject selectedItem;

    /**
     * Removes the first video with a matching code from the backing store; for id 6 it edits
     * PlaybackState.playlists[2] and saves it. Ids other than 1 and above 3 change nothing.
     */
    private void deleteItem(JSONObject jsonObject) {
        int id = JsonUtils.getInt(this.playlist, "id");

        if (id == 1) {
            JSONArray videos = JsonUtils.parseJsonArray(this.preferences.getString("__key.favs", ""));

            for (int i = 0; i < videos.length(); i++) {
                try {
                    // Each entry is handled in its own try, so an entry that is not an object is
                    // skipped and the scan goes on.
                    JSONObject currentVideo = (JSONObject) videos.get(i);
                    if (JsonUtils.getString(currentVideo, "code").equals(JsonUtils.getString(jsonObject, "code"))) {
                        videos = JsonUtils.removeAt(videos, i);

                        this.preferences.edit()
                                .putString("__key.favs", videos.toString())
                                .apply();

                        PlaybackState.incrementCounter(this.preferences, "__key.favs");
                        // Stops after the first match, so only one entry with that code is
                        // removed.
                        break;
                    }
                } catch (Exception ignored) {

                }
            }
        } else if (id > 3) {

            JSONArray videos = JsonUtils.getJsonArray(this.playlist, "list");

            for (int i = 0; i < videos.length(); i++) {
                try {
                    JSONObject currentVideo = (JSONObject) videos.get(i);
                    if (JsonUtils.getString(currentVideo, "code").equals(JsonUtils.getString(jsonObject, "code"))) {

                        videos = JsonUtils.removeAt(videos, i);

                        try {
                            // JSONObject.put replaces the old "list" with the shortened array
                            // before the playlist is written back at index id - 4.
                            this.playlist = this.playlist.put("list", videos);
                            PlaybackState.playlists = PlaybackState.playlists.put(id - 4, this.playlist);
                            PlaybackState.savePlaylists(this.preferences);
                            PlaybackState.incrementCounter(this.preferences, "__key.playlist");
                        } catch (JSONException ignored) {

                        }
                        break;
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Replaces the adapter's contents with the stored favorites and redraws.
     */
    private void loadFavorites() {
        JSONArray videos = JsonUtils.parseJsonArray(this.preferences.getString("__key.favs", ""));

        this.adapter.items.clear();
        this.adapter.items.addAll(JsonUtils.toList(videos));
        this.adapter.notifyDataSetChanged();
    }

    /**
     * With no cast target, the link goes to the system share; otherwise it is sent to the cast
     * device.
     */
    private void openVideo(JSONObject item) {
        if (PlaybackState.castId.equals("")) {
            LinkLauncher.shareText(this, "https://www.youtube.com/" + JsonUtils.getString(item, "code"));
        } else {
            NearbyDeviceLauncher.sendText(this, "https://www.youtube.com/" + JsonUtils.getString(item, "code"), PlaybackState.castId);
        }
    }

    /**
     * Replaces the adapter's contents with the playlist's "list" array and redraws.
     */
    private void loadPlaylistItems() {
        JSONArray videos = JsonUtils.getJsonArray(this.playlist, "list");

        this.adapter.items.clear();
        this.adapter.items.addAll(JsonUtils.toList(videos));
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Only for ids 4 and up: re-reads the stored playlist, shuffles its list, puts it back at id -
     * 4 in PlaybackState.playlists and redraws. savePlaylists is not called here.
     */
    private void shuffleItems() {
        int id = JsonUtils.getInt(this.playlist, "id");

        if (id >= 4) {
            this.playlist = JsonUtils.getJsonObjectAt(PlaybackState.playlists, id - 4);

            JSONArray videos = JsonUtils.getJsonArray(this.playlist, "list");
            videos = JsonUtils.shuffle(videos);

            this.playlist = JsonUtils.put(this.playlist, "list", videos);
            PlaybackState.playlists = JsonUtils.putAt(PlaybackState.playlists, id - 4, this.playlist);

            loadPlaylistItems();
        }
    }

    /**
     * Delete passes the selected item's position to adapter.removeItem; deleteItem is reached only
     * through the callback given to the adapter in onCreate.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mniDelete:
                if (this.selectedItem != null) {
                    this.adapter.removeItem(this.adapter.items.indexOf(this.selectedItem));
                }
                break;
            case R.id.mniShare:
                if (this.selectedItem != null) {
                    openVideo(this.selectedItem);
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_view);

        fixLayout(R.id.drawer);

        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        HBinder.RecycleViewRotate(this, recyclerView);

        this.adapter = new UndoAdapter<JSONObject>(this,
                R.layout.item_playlist_items,
                (holder, item) ->
                {
                    TextView titleTxv = holder.itemView.findViewById(R.id.textView);
                    titleTxv.setText(JsonUtils.getString(item, "title"));

                    holder.itemView.setTag(item);
                    // With no cast target, opens Youtube with the link in EXTRA_TEXT, and
                    // CLEAR_TOP removes any screens above an existing instance; otherwise the link
                    // goes to the cast device.
                    holder.itemView.setOnClickListener((View v) ->
                    {
                        JSONObject jsonObject = (JSONObject) v.getTag();

                        if (PlaybackState.castId.equals("")) {
                            Intent intent = new Intent(this, Youtube.class);
                            intent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/" + JsonUtils.getString(jsonObject, "code"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            NearbyDeviceLauncher.sendText(this, "https://www.youtube.com/" + JsonUtils.getString(jsonObject, "code"), PlaybackState.castId);
                        }
                    });

                    // Records the item and returns false, so the long-press is not consumed.
                    holder.itemView.setOnLongClickListener(v ->
                    {
                        this.selectedItem = item;
                        return false;
                    });
                }, item -> this.deleteItem(item));

        this.adapter.attachTo(recyclerView);

        recyclerView.setOnCreateContextMenuListener(this);

        // Parses the playlist JSON handed over in EXTRA_TEXT by the caller.
        this.playlist = JsonUtils.parseJsonObject(this.getIntent().getStringExtra(Intent.EXTRA_TEXT));

        this.setTitle(JsonUtils.getString(this.playlist, "name"));

        if (JsonUtils.getInt(this.playlist, "id") == 1) {
            loadFavorites();
        }

        // Stored playlists are found at id - 4, so id 4 is index 0; the intent's copy is swapped
        // for the current one.
        int id = JsonUtils.getInt(this.playlist, "id");

        if (id >= 4) {
            this.playlist = JsonUtils.getJsonObjectAt(PlaybackState.playlists, id - 4);
            loadPlaylistItems();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_playlist_view, menu);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playlist_view, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mniShuffle:
                this.shuffleItems();
                break;
            case R.id.mniSend:

                int id = JsonUtils.getInt(this.playlist, "id");

                if (PlaybackState.castId.equals("")) {
                    if (id == 1) {
                        LinkLauncher.shareText(this, "hmedia-l://" + this.preferences.getString("__key.favs", ""));
                    } else if (id > 3) {
                        LinkLauncher.shareText(this, "hmedia-l://" + JsonUtils.getJsonArray(JsonUtils.getJsonObjectAt(PlaybackState.playlists, id - 4), "list").toString());
                    }
                } else {
                    if (id == 1) {
                        NearbyDeviceLauncher.sendText(this, "hmedia-l://" + this.preferences.getString("__key.favs", ""), PlaybackState.castId);
                    } else if (id > 3) {
                        NearbyDeviceLauncher.sendText(this, "hmedia-l://" + JsonUtils.getJsonArray(JsonUtils.getJsonObjectAt(PlaybackState.playlists, id - 4), "list").toString(), PlaybackState.castId);
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
