/*
 * Lists three fixed playlists followed by the user playlists held in PlaybackState.playlists, and
 * lets the user open any of them and delete or rename the user ones. refreshPlaylists rebuilds
 * every row from scratch. It gives the fixed rows ids 1 to 3 and each stored playlist its array
 * index plus four, and the context actions turn an id back into an index the same way. A long
 * press records its row in selectedPlaylist before the context menu opens, so
 * onContextItemSelected acts on that row. Each change saves the array, bumps the "__key.playlist"
 * counter and rebuilds the list.
 */
package miveren.hmedia.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.recycler.ItemAdapter;
import app.core.register.storage.JsonEntry;
import app.util2.JsonUtils;

import miveren.hlibs.android.dialog.InputDialog;
import miveren.hlibs.android.display.HBinder;
import miveren.hlibs.android.display.HFragment;
import miveren.hlibs.android.display.HToast;
import miveren.hmedia.Activity.PlaylistView;
import miveren.hmedia.PlaybackState;
import miveren.hmedia.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistFragment extends HFragment {

    private RecyclerView playlistRecycler;
    private ItemAdapter<JSONObject> playlistAdapter;
    /**
     * Row of the last long press: set by the long-click listener, read by the context actions, and
     * cleared after a delete.
     */
    private JSONObject selectedPlaylist;
    /**
     * Default shared preferences, fetched in onCreateView and passed to PlaybackState whenever the
     * playlist array is saved.
     */
    private SharedPreferences prefs;

    /**
     * Handles Delete and Rename for the row chosen by the last long press. Ids 1 to 3 are the
     * fixed playlists and are left untouched. Handled or not, every case ends with the superclass
     * result.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mniDelete:
                if(selectedPlaylist == null){
                    break;
                }
                int playlistID = JsonUtils.getInt(selectedPlaylist, "id");
                // Only ids above 3 map into the stored array. Id 5, for example, removes index 1.
                if (playlistID > 3){
                    PlaybackState.playlists = JsonUtils.removeAt(PlaybackState.playlists, playlistID - 4);
                    // After the save and the counter bump, the rebuild renumbers the later
                    // playlists, so ids above the removed one shift down by one.
                    PlaybackState.savePlaylists(prefs);
                    PlaybackState.incrementCounter(prefs, "__key.playlist");
                    refreshPlaylists();
                    HToast.Make(getContext(),
                            "Playlist " +
                            JsonUtils.getString(selectedPlaylist, "name") +
                            " deleted!");
                    // Cleared so that another Delete without a fresh long press stops at the null
                    // check.
                    selectedPlaylist = null;
                }
                break;
            case R.id.mniRename:
                if(selectedPlaylist == null){
                    break;
                }
                playlistID = JsonUtils.getInt(selectedPlaylist, "id");
                if (playlistID > 3) {
                    // A separate final copy is needed because playlistID is assigned twice and so
                    // cannot be captured by the lambda.
                    final int targetID = playlistID;
                    InputDialog.show(getContext(),
                            "Rename playlist.",
                            JsonUtils.getString(selectedPlaylist, "name"),
                            text -> {
                                // The duplicate check is case-insensitive and covers the other
                                // user playlists only. The built-in names are not in this array.
                                // Returning false rejects the name.
                                for (int index = 0; index <  PlaybackState.playlists.length(); index++)
                                {
                                    // The row's own index is skipped, so a case-only change such
                                    // as "rock" to "Rock" is accepted. For id 6 the loop skips
                                    // index 2.
                                    if (index != targetID - 4 && JsonUtils.getString(JsonUtils.getJsonObjectAt(PlaybackState.playlists, index),
                                            "name").equalsIgnoreCase(text)){
                                        HToast.Make(getContext(), "This name is exist");
                                        return false;
                                    }
                                }

                                selectedPlaylist = JsonUtils.put(selectedPlaylist, "name", text);
                                PlaybackState.playlists =
                                        JsonUtils.putAt(PlaybackState.playlists, targetID - 4, selectedPlaylist);
                                PlaybackState.savePlaylists(prefs);
                                PlaybackState.incrementCounter(prefs, "__key.playlist");
                                refreshPlaylists();
                                HToast.Make(getContext(),
                                        "Playlist " +
                                                JsonUtils.getString(selectedPlaylist, "name") +
                                                " renamed!");
                                return true;
                            });
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds the header and items from context_playlist_menu for any row. onCreateView registers
     * this fragment as the recycler's context-menu listener.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Playlist");
        getActivity().getMenuInflater().inflate(R.menu.context_playlist_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_playlist, container, false);
        playlistRecycler = rootView.findViewById(R.id.recyclerViewPlaylist);
        HBinder.RecycleViewRotate(getContext(), playlistRecycler);
        // Each row shows its name and its icon when the icon is non-zero, and it stores the row
        // object as the view tag for the click listeners.
        this.playlistAdapter = new ItemAdapter<JSONObject>(R.layout.item_playlist,
                (convertView, item) -> {
                    TextView textView = convertView.findViewById(R.id.textView);
                    textView.setText(JsonUtils.getString(item, "name"));
                    int iconID = JsonUtils.getInt(item, "icon");
                    ImageView imageView = convertView.findViewById(R.id.imageView);
                    // Fixed rows carry a drawable id. User rows get 0 from refreshPlaylists, so
                    // their image is hidden and the text gets 20 px of left and bottom padding
                    // instead.
                    if (iconID != 0) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), iconID));
                    } else {
                        imageView.setVisibility(View.GONE);
                        textView.setPadding(20, 0, 0, 20);
                    }
                    // Both listeners read the row back from this tag rather than from the captured
                    // item.
                    convertView.setTag(item);
                    convertView.setOnClickListener(
                            v -> {
                                JSONObject playlist = (JSONObject) v.getTag();
                                Intent intent = new Intent(getContext(), PlaylistView.class);
                                // PlaylistView receives the playlist as JSON text, not as this
                                // object.
                                intent.putExtra(Intent.EXTRA_TEXT, playlist.toString());
                                startActivity(intent);
                            });
                    convertView.setOnLongClickListener(
                            v -> {
                                selectedPlaylist = (JSONObject) v.getTag();
                                // Returning false leaves the long press unconsumed, so Android
                                // goes on to show the context menu with selectedPlaylist already
                                // set.
                                return false;
                            });
                });
        playlistRecycler.setOnCreateContextMenuListener(this);
        playlistRecycler.setAdapter(this.playlistAdapter);
        // The first fill happens here, because any call made before the adapter existed returned
        // at the null check.
        refreshPlaylists();
        return rootView;
    }

    /**
     * Replaces every row. For example, with two stored playlists the rows get ids 1, 2, 3, 4 and
     * 5, and only ids 4 and 5 can be deleted or renamed.
     */
    public void refreshPlaylists(){
        if (this.playlistAdapter == null) return;
        this.playlistAdapter.items.clear();
        JSONArray rows = new JSONArray();
        JsonEntry jsonEntry = new JsonEntry();
        jsonEntry.put("id", 1);
        jsonEntry.put("name", "Favorites");
        jsonEntry.put("icon", R.drawable.ic_book);
        rows.put(jsonEntry);

        jsonEntry = new JsonEntry();
        jsonEntry.put("id", 2);
        jsonEntry.put("name", "Watch Later");
        jsonEntry.put("icon", R.drawable.ic_watch_later);
        rows.put(jsonEntry);

        jsonEntry = new JsonEntry();
        jsonEntry.put("id", 3);
        jsonEntry.put("name", "History");
        jsonEntry.put("icon", R.drawable.ic_history);
        rows.put(jsonEntry);

        // user playlists follow the three built-in ones, so their ids start at 4
        if (PlaybackState.playlists != null) {
            for (int index = 0; index < PlaybackState.playlists.length(); index++) {
                JSONObject playlist = JsonUtils.getJsonObjectAt(PlaybackState.playlists, index);
                // Ids are reassigned from the current index on every rebuild, so they stay
                // contiguous after a delete.
                playlist = JsonUtils.put(playlist, "id", index + 4);
                playlist = JsonUtils.put(playlist, "icon", 0);
                rows.put(playlist);
            }
        }

        this.playlistAdapter.items.addAll(JsonUtils.toList(rows));
        // Without this call the recycler keeps drawing the old rows.
        this.playlistAdapter.notifyDataSetChanged();
    }
}
