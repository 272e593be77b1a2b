/*
 * Hosts a YouTube player view. onCreate inflates the layout and starts player initialisation with
 * the search API key. onInitializationSuccess then stores the player, a state listener and the
 * title view in static fields of PlaybackState before loading the link. If initialisation fails,
 * the reason is toasted and the screen closes.
 */
package miveren.hmedia.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import miveren.hlibs.android.display.HToast;
import miveren.hmedia.PlaybackState;
import miveren.hmedia.R;
import miveren.hmedia.search.YoutubeSearch;

/**
 * Plays the video ("watch?v=ID") or playlist ("playlist?list=ID") whose YouTube link comes as
 * EXTRA_TEXT.
 */
public class Youtube extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        // The title view is kept in static shared state so the listener created later can write
        // the loaded video id into it.
        PlaybackState.titleView = findViewById(R.id.textView);
        ((YouTubePlayerView) findViewById(R.id.youtubePlayer)).initialize(YoutubeSearch.apiKey, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        PlaybackState.youTubePlayer = player;
        // The listener sets PlaybackState.status when a video loads and again when it ends, and it
        // is also kept in PlaybackState.
        PlaybackState.playerListener = new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoaded(String videoId) {
                PlaybackState.titleView.setText(videoId);
                PlaybackState.status = 2;
            }

            @Override
            public void onVideoEnded() {
                PlaybackState.status = 0;
            }
        };
        player.setPlayerStateChangeListener(PlaybackState.playerListener);

        // The starting intent must carry the link as EXTRA_TEXT, because it is parsed without a
        // check.
        Uri link = Uri.parse(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        // A list parameter takes precedence over v. For example, watch?v=abc&list=xyz loads the
        // playlist xyz, not the video abc.
        if (link.getQueryParameter("list") != null) {
            player.loadPlaylist(link.getQueryParameter("list"));
        } else {
            player.loadVideo(link.getQueryParameter("v"));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // With no usable player, the reason is toasted and the screen is closed.
        HToast.Make(this, "Unable to play: " + result);
        finish();
    }
}
