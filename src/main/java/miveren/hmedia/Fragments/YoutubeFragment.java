/*
 * Shows video results in a list whose adapter is static, so the items and the last long-pressed
 * video outlive the fragment's views. A tap either plays the video in the local Youtube activity
 * or sends its URL to the device named by PlaybackState.castId. A long press records the video for
 * the context menu that the Main activity builds.
 */
package miveren.hmedia.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.recycler.ItemAdapter;
import app.service.NearbyDeviceLauncher;
import app.util2.BiCallback;
import app.util2.JsonUtils;

import miveren.hlibs.android.display.HBinder;
import miveren.hlibs.android.display.HFragment;
import miveren.hmedia.Activity.Main;
import miveren.hmedia.Activity.Youtube;
import miveren.hmedia.PlaybackState;
import miveren.hmedia.R;

import org.json.JSONObject;

public class YoutubeFragment extends HFragment {

    public RecyclerView youtubeRecycler;
    /**
     * Created only on the first onCreateView and reused afterwards, which is why the else branch
     * just reattaches it.
     */
    public static ItemAdapter<JSONObject> youtubeAdapter;
    public static JSONObject selectedVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_youtube, container, false);
        youtubeRecycler = rootView.findViewById(R.id.recyclerViewYoutube);
        HBinder.RecycleViewRotate(getContext(), youtubeRecycler);
        if (youtubeAdapter == null) {
            // Binds the "title" text and loads the "thumbnail" URL only when it is non-empty,
            // showing the YouTube icon as the placeholder.
            BiCallback<View, JSONObject> binder = (v, item) -> {
                TextView textView = v.findViewById(R.id.textView);
                ImageView thumbnail = v.findViewById(R.id.imgThumnail);
                textView.setText(JsonUtils.getString(item, "title"));
                String thumbnailUrl = JsonUtils.getString(item, "thumbnail");
                if(!thumbnailUrl.equals("")){
                    Picasso.with(v.getContext()).load(thumbnailUrl).placeholder(R.drawable.ic_youtube).into(thumbnail);
                }
                // The cast requires the row's context to be the Main activity, which supplies the
                // row's context menu.
                v.setOnCreateContextMenuListener((Main) v.getContext());
                v.setOnClickListener(view -> {
                    // An empty castId plays the video in the local Youtube activity.
                    // Otherwise the URL is sent to that device.
                    if(PlaybackState.castId.equals(""))
                    {
                        Intent intent = new Intent(v.getContext(), Youtube.class);
                        intent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/" + JsonUtils.getString(item, "code"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intent);
                    }
                    else {
                        NearbyDeviceLauncher.sendText(v.getContext(), "https://www.youtube.com/" + JsonUtils.getString(item, "code"), PlaybackState.castId);
                    }
                });
                v.setOnLongClickListener(view -> {
                    selectedVideo = item;
                    // Returning false leaves the long press unconsumed, so the context menu
                    // follows with selectedVideo already set.
                    return false;
                });
            };

            youtubeAdapter = new ItemAdapter<>(R.layout.item_youtube_video, binder);
            youtubeRecycler.setAdapter(youtubeAdapter);
        } else {
            youtubeRecycler.setAdapter(youtubeAdapter);
            // The reused adapter keeps its items, and this call redraws them in the new recycler.
            youtubeAdapter.notifyDataSetChanged();
        }

        return rootView;
    }
}
